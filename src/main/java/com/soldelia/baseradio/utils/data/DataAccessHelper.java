/*
 * Sets up the app's SQLite database through OrmLite: it creates the Station and Variable tables on
 * first install, brings older databases up to the current schema version, and hands out DAOs for
 * both tables to DatabaseManager. Each DAO is fetched lazily on first request and then cached
 * until close(). The upgrade path calls back into the DatabaseManager singleton to load and save
 * stations, so it relies on DatabaseManager.getInstance() already being set when an upgrade runs;
 * if it is not, the general catch logs the failure.
 */
package com.soldelia.baseradio.utils.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.soldelia.baseradio.models.Station;
import com.soldelia.baseradio.models.Variable;
import com.soldelia.baseradio.utils.misc.Misc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataAccessHelper extends OrmLiteSqliteOpenHelper {

    // DB
    private final static int DATABASE_VERSION = 15;

    // DAO's
    private Dao<Station, Integer> StationDao;
    /**
     * Both DAO fields stay null until their accessor is first called, and close() resets them to
     * null.
     */
    private Dao<Variable, String> VariableDao;

    public DataAccessHelper(Context context, String database_name) {
        super(context, database_name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Any failure is only logged, so a failed create can leave the database without one or
            // both tables.
            TableUtils.createTable(connectionSource, Station.class);
            TableUtils.createTable(connectionSource, Variable.class);
        } catch (SQLException e) {
            Log.e(DataAccessHelper.class.getName(), "SQL exception.", e);
        } catch (Exception e) {
            Log.e(DataAccessHelper.class.getName(), "General exception.", e);
        }
    }

    /**
     * Steps are cumulative: a database at version 5 runs every block from 6 to 15, the queued SQL
     * ones first and the station rewrites of 13 and 14 after them. Any
     * failure is logged and swallowed, so a partial upgrade still leaves the database at the new
     * version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int old_version, int current_version) {
        try {
            List<String> queries = new ArrayList<>();
            // Start updating schema (old_version < current_version)
            if (old_version < 6) {
                queries.add("ALTER TABLE `Station` ADD COLUMN `last_check` INTEGER;");
            }
            if (old_version < 7) {
                queries.add("ALTER TABLE `Station` ADD COLUMN `relay` VARCHAR;");
                queries.add("UPDATE `Variable` SET `value` = '' WHERE `name` = 'last_update';");
            }
            if (old_version < 8) {
                queries.add("ALTER TABLE `station` ADD COLUMN `status` INTEGER;");
                queries.add("ALTER TABLE `station` ADD COLUMN `frequency` VARCHAR;");
                queries.add("ALTER TABLE `station` ADD COLUMN `long_description` VARCHAR;");
                queries.add("ALTER TABLE `station` ADD COLUMN `website` VARCHAR;");
                // Copies the old `_status` value into the new `status` column for rows with nid
                // above 0, and only then clears `_status`; doing it the other way round would copy
                // zeros.
                queries.add("UPDATE `station` SET `status` = `_status` WHERE `nid` > 0;");
                queries.add("UPDATE `station` SET `_status` = 0 WHERE `_status` <> 0;");
                queries.add("UPDATE `variable` SET `value` = '' WHERE `name` = 'last_update';");
            }
            if (old_version < 9) {
                queries.add("ALTER TABLE `station` ADD COLUMN `facebook` VARCHAR;");
            }
            if(old_version < 11) {
                queries.add("ALTER TABLE `station` ADD COLUMN `logo_webp` VARCHAR;");
            }
            if(old_version < 15){
                queries.add("ALTER TABLE `station` ADD COLUMN `unpublish_once` INTEGER DEFAULT 0 NOT NULL;");
                queries.add("UPDATE `station` SET `unpublish_once` = 0 WHERE `nid` > 0;");

            }
            // The queued statements run here, so that the steps below, which load and save stations
            // through the DAO, find every column of Station.
            for (String query : queries) {
                database.execSQL(query);
            }
            if(old_version < 13){
                List<Station> stations = DatabaseManager.getInstance().station_load_all();
                for(Station station:stations){
                    // Rewrites each logo_webp value through Misc.remove_domain. station_save then
                    // matches the row by nid, so the row is updated in place and no new row is
                    // added.
                    station.setLogo_webp(Misc.remove_domain(station.getLogo_webp()));
                    DatabaseManager.getInstance().station_save(station);
                }
            }
            if(old_version < 14){
                // station_load_all returns only rows with status 1 and unpublish_once 0, so only
                // those rows get the rewrites of steps 13 and 14.
                List<Station> stations = DatabaseManager.getInstance().station_load_all();
                for(Station station:stations){
                    // Turns HTML markup and entities in name and description into plain text, then
                    // rebuilds the search text from the new values before saving.
                    station.setName(Html.fromHtml(station.getName()).toString());
                    station.setDescription(Html.fromHtml(station.getDescription()).toString());
                    station.refresh_search_text();
                    DatabaseManager.getInstance().station_save(station);
                }
            }
            // End updating schema
        } catch (android.database.SQLException e) {
            Log.e(DataAccessHelper.class.getName(), "SQL exception during onUpgrade.", e);
        } catch (Exception e) {
            Log.e(DataAccessHelper.class.getName(), "General exception during onUpgrade.", e);
        }
    }

    @Override
    public void close() {
        super.close();
        // With the cached DAOs cleared, the next accessor call fetches fresh ones rather than
        // reusing DAOs bound to the closed helper.
        StationDao = null;
        VariableDao = null;
    }

    // Return our DAO objects to DatabaseManager
    public Dao<Station, Integer> StationDao() {
        // If getDao fails, the error is logged and the field stays null, so callers get null back
        // and the next call tries again.
        if (StationDao == null) {
            try {
                StationDao = getDao(Station.class);
            } catch (SQLException e) {
                Log.e(DataAccessHelper.class.getName(), "SQL exception.", e);
            } catch(Exception e){
                Log.e(DataAccessHelper.class.getName(), "General exception.", e);
            }
        }
        return StationDao;
    }

    public Dao<Variable, String> VariableDao() {
        if (VariableDao == null) {
            try {
                VariableDao = getDao(Variable.class);
            } catch (SQLException e) {
                Log.e(DataAccessHelper.class.getName(), "SQL exception.", e);
            } catch(Exception e){
                Log.e(DataAccessHelper.class.getName(), "General exception.", e);
            }
        }
        return VariableDao;
    }

}
