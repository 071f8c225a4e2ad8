/*
 * Maps one row of the ORMLite table Station: each field marked @DatabaseField is a column, and id
 * is filled in by the database rather than by callers. Most fields are plain values that the app
 * reads and writes through the getters and setters. search_text is the one derived field:
 * refresh_search_text rebuilds it from name and description, so it must be called again after
 * either of them changes, or searches will match the old text.
 */
package com.soldelia.baseradio.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.soldelia.baseradio.utils.misc.Misc;

@DatabaseTable(tableName = "Station")
public class Station {

    /**
     * With generatedId, ORMLite leaves this at 0 on a new Station and writes the key the database
     * assigned back into it on insert.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int nid;
    @DatabaseField
    private String name;
    @DatabaseField
    private String description;
    @DatabaseField
    private String favorite;
    @DatabaseField
    private int status;
    @DatabaseField
    private int _status;
    /**
     * The column is created NOT NULL with default 0, so rows inserted without a value, such as
     * rows from an older table that gains this column, read back as 0 rather than null.
     */
    @DatabaseField(defaultValue = "0", canBeNull = false)
    private int unpublish_once;
    @DatabaseField
    private String search_text;
    @DatabaseField
    private String logo_webp;
    @DatabaseField
    private long last_check;
    @DatabaseField
    private String relay;
    @DatabaseField
    private String frequency;
    @DatabaseField
    private String long_description;
    @DatabaseField
    private String website;
    @DatabaseField
    private String facebook;

    /**
     * Rebuilds search_text from the name and the description, in the form Misc.normalize_string
     * gives, so that station_searching can match it.
     */
    public void refresh_search_text() {
        // For example, name "Café Lounge" and description "Jazz" give "cafe lounge jazz"; a null
        // description is appended as the text "null" by Java string concatenation.
        search_text = Misc.normalize_string(name + " " + description);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUnpublish_once() {
        return unpublish_once;
    }

    public void setUnpublish_once(int unpublish_once) {
        this.unpublish_once = unpublish_once;
    }

    public String getSearch_text() {
        return search_text;
    }

    public String getLogo_webp() {
        return logo_webp;
    }

    public void setLogo_webp(String logo_webp) {
        this.logo_webp = logo_webp;
    }
}
