/*
 * Wraps DataAccessHelper in a process-wide singleton that offers simple reads and writes for
 * stations and for name/value variables. init must be called before the no-argument getInstance
 * returns anything other than null. A station is matched by its nid rather than by its row id, so
 * saving upserts by nid. Every method swallows its exceptions and returns a fallback instead:
 * false, null, an empty list, the caller's default, or nothing at all. Because of this, callers
 * cannot tell a failed write from a successful one.
 */
package com.soldelia.baseradio.utils.data;

import android.content.Context;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.soldelia.baseradio.models.Station;
import com.soldelia.baseradio.models.Variable;
import com.soldelia.baseradio.utils.misc.Misc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    /**
     * Set once by init and never cleared, so any later Context passed in is ignored.
     */
    private static DatabaseManager instance;
    private DataAccessHelper helper;

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one instance.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public static DatabaseManager getInstance(Context context) {
        init(context);
        return instance;
    }


    private DatabaseManager(Context context) {
        // The string resource is looked up by name at runtime; if "db_name" is missing,
        // getIdentifier returns 0 and getString throws.
        String file_name = context.getString(context.getResources().getIdentifier("db_name", "string", context.getPackageName()));
        // For example, a db_name of "radio" gives a database file named "radio.sql".
        helper = new DataAccessHelper(context, file_name+".sql");
    }

    private DataAccessHelper getHelper() {
        return helper;
    }

    /*************************************
     *             Stations
     *************************************/

    /**
     * Station checkers and getters
     */

    public boolean station_exists(int nid) {
        try {
            // Any exception, including a null DAO from the helper, ends up as false.
            if (getHelper().StationDao().queryForEq("nid", nid).size() > 0) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Station writers
     */

    public void station_insert(Station s) {
        try {
            getHelper().StationDao().create(s);
        } catch (Exception e) {
            // No problem, skip it
        }

    }

    public void station_update(Station s) {
        try {
            getHelper().StationDao().update(s);
        } catch (Exception e) {
            // No problem, skip it
        }
    }

    public void station_save(Station s) {
        // Upsert by nid: for an incoming station with nid 42 whose stored row has id 7, s gets id
        // 7 and update writes over that row; with no stored match it is inserted instead. The
        // lookup does not filter by status, so unpublished rows match too.
        Station f = station_load(s.getNid());
        if (f != null) {
            s.setId(f.getId());
            station_update(s);
        } else {
            station_insert(s);
        }
    }

    public Station station_load(int nid){
        try{
            List<Station> stations = getHelper().StationDao().queryForEq("nid", nid);
            // If several rows share the nid, the first one returned wins.
            if(stations.size() > 0){
                return stations.get(0);
            }
        }
        catch (Exception e){
            // No problem, skip it
        }
        return null;
    }

    public void station_delete(Station s){
        try{
            // OrmLite deletes by the object's id field, so s needs its id set, for example from
            // station_load.
            getHelper().StationDao().delete(s);
        }
        catch(Exception e){
            // No problem, skip it
        }
    }

    /**
     * Station loaders
     */

    public List<Station> station_load_all() {
        List<Station> stations;

        try {
            QueryBuilder<Station, Integer> query_builder = getHelper().StationDao().queryBuilder();
            // Only published rows (status 1) that are not flagged unpublish_once, sorted by name
            // ascending.
            query_builder.where().eq("status", 1).and().eq("unpublish_once", 0);
            query_builder.orderBy("name", true);
            stations = query_builder.query();
        } catch (SQLException e) {
            stations = new ArrayList<>();
        } catch (Exception e) {
            stations = new ArrayList<>();
        }

        return stations;
    }

    public List<Station> station_load_favorites(){
        List<Station> stations;

        try {
            QueryBuilder<Station, Integer> query_builder = getHelper().StationDao().queryBuilder();
            // Favorites are stored as the string "Y" in the favorite column.
            query_builder.where().eq("status", 1).and().eq("favorite", "Y").and().eq("unpublish_once", 0);
            query_builder.orderBy("name", true);
            stations = query_builder.query();
        } catch (SQLException e) {
            stations = new ArrayList<>();
        } catch (Exception e) {
            stations = new ArrayList<>();
        }

        return stations;
    }

    public List<Station> station_searching(String keyword, String filter){

        // Wrapping in % lets LIKE match the keyword anywhere in search_text; "jazz" becomes
        // "%jazz%" before Misc.normalize_string runs on it.
        keyword = Misc.normalize_string("%"+keyword+"%"); // prepare for LIKE condition
        List<Station> stations;

        try {
            QueryBuilder<Station, Integer> query_builder = getHelper().StationDao().queryBuilder();
            Where<Station, Integer> w = query_builder.where();
            w.eq("status", 1).and().eq("unpublish_once", 0).and().like("search_text", keyword);
            // Any filter other than exactly "all" limits results to favorites; a null filter
            // throws here and comes back as an empty list.
            if(!filter.equals("all")){
                w.and().eq("favorite", "Y");
            }
            query_builder.orderBy("name", true);
            stations = query_builder.query();
        } catch (SQLException e) {
            stations = new ArrayList<>();
        } catch (Exception e) {
            stations = new ArrayList<>();
        }

        return stations;
    }

    public List<Station> station_load_unpublished() {
        List<Station> stations;

        try {
            // Only status 0 is checked, whatever the value of unpublish_once, and the result is
            // not ordered.
            stations = getHelper().StationDao().queryForEq("status", 0);
        } catch (SQLException e) {
            stations = new ArrayList<>();
        } catch (Exception e) {
            stations = new ArrayList<>();
        }

        return stations;
    }

    public List<Station> station_load_multiple(List<Integer> sids) {
        List<Station> stations;
        // An empty id list returns an empty result without touching the database.
        if (!sids.isEmpty()) {
            try {
                QueryBuilder<Station, Integer> query_builder = getHelper().StationDao().queryBuilder();
                // Unlike the other loaders, this one does not exclude stations flagged
                // unpublish_once.
                query_builder.where().eq("status", 1).and().in("nid", sids);
                PreparedQuery<Station> query = query_builder.prepare();
                stations = getHelper().StationDao().query(query);
            } catch (SQLException e) {
                stations = new ArrayList<>();
            } catch (Exception e) {
                stations = new ArrayList<>();
            }
        } else {
            stations = new ArrayList<>();
        }
        return stations;
    }

    public List<Station> station_set_favorite_multiple(List<Integer> sids) {
        // Only nids that match a published row are flagged, and unknown nids are silently skipped;
        // each station_save runs another lookup by nid.
        List<Station> stations = station_load_multiple(sids);
        for (Station station : stations) {
            station.setFavorite("Y");
            station_save(station);
        }
        return stations;
    }

    public void station_reset_unpublish_once() {
        try {
            UpdateBuilder<Station, Integer> updateBuilder = getHelper().StationDao().updateBuilder();
            // Clears the flag on every flagged row in a single UPDATE statement.
            updateBuilder.where().eq("unpublish_once", 1);
            updateBuilder.updateColumnValue("unpublish_once", 0);
            updateBuilder.update();
        } catch (Exception e) {
            // No problem, skip it
        }
    }

    public boolean station_there_are_favorites() {
        // Loads the full favorites list just to test whether it is empty.
        return station_load_favorites().size() > 0;
    }

    /*************************************
     *             Variables
     *************************************/

    /**
     * Variable checkers and getters
     */

    public String variable_get(String name, String default_value){
        try{
            List<Variable> vars = getHelper().VariableDao().queryForEq("name", name);
            if(vars.size() > 0){
                // The first row with that name wins, and default_value comes back when there is no
                // row or the lookup fails.
                return vars.get(0).getValue();
            }
        }
        catch(Exception e){
            // No problem, skip it
        }
        return default_value;
    }

    /**
     * Variable writers
     */

    public void variable_set(String name, String value) {
        List<Variable> vars;
        try {
            vars = getHelper().VariableDao().queryForEq("name", name);
        } catch (SQLException e) {
            vars = new ArrayList<>();
        } catch (Exception e) {
            vars = new ArrayList<>();
        }

        // A failed lookup counts as "not found" and falls through to an insert.
        if (vars.size() > 0) {
            vars.get(0).setValue(value);
            variable_update(vars.get(0));
        } else {
            variable_insert(new Variable(name, value));
        }
    }

    public void variable_del(String name){
        try{
            List<Variable> vars = getHelper().VariableDao().queryForEq("name", name);
            // Deletes every row with that name, not just the first.
            for(int i=0;i<vars.size();i++){
                getHelper().VariableDao().delete(vars.get(i));
            }
        }
        catch(Exception e){
            // No problem, skip it
        }
    }

    public void variable_insert(Variable v) {
        try {
            getHelper().VariableDao().create(v);
        } catch (Exception e) {
            // No problem, skip it
        }
    }

    public void variable_update(Variable v) {
        try {
            getHelper().VariableDao().update(v);
        } catch (Exception e) {
            // No problem, skip it
        }
    }

}
