/*
 * Exercises DatabaseManager on a real SQLite file under Robolectric. Before each test the
 * singleton is cleared and set up again the way the splash screen does it. Most tests save Station
 * objects through the helpers and check what the query methods return. The upgrade tests instead
 * write an old-version file with raw SQL, then expect the next call through the manager to bring
 * it to version 15 and clean up the data. That works only because databaseFile names the same file
 * the manager opens.
 */
package com.soldelia.baseradio.utils.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldelia.baseradio.R;
import com.soldelia.baseradio.models.Station;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The station database, through DatabaseManager as the app sets it up. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private Context context;
    private DatabaseManager db;

    /**
     * Runs before every test, so each test starts from a new manager.
     */
    @Before
    public void freshDatabase() throws Exception {
        // The singleton outlives each test's application, so drop it before the app sets it up again.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Passing null as the target works here because set ignores the object for a static field.
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        // init has to come before getInstance, which is how SplashScreenActivity orders them too.
        DatabaseManager.init(context);
        db = DatabaseManager.getInstance();
    }

    private File databaseFile() {
        // The name is the db_name resource plus ".sql"; if the manager used another name,
        // writeOldDatabase would write a file it never reads.
        return context.getDatabasePath(context.getString(R.string.db_name) + ".sql");
    }

    /**
     * refresh_search_text is called last, after name and description are set, so search_text
     * reflects both.
     */
    private static Station station(int nid, String name, String description, int status) {
        Station s = new Station();
        s.setNid(nid);
        s.setName(name);
        s.setDescription(description);
        s.setStatus(status);
        s.refresh_search_text();
        return s;
    }

    /**
     * Stations are saved in argument order, so a later one with the same nid replaces an earlier
     * one.
     */
    private void save(Station... stations) {
        for (Station s : stations) {
            db.station_save(s);
        }
    }

    private static List<String> names(List<Station> stations) {
        List<String> names = new ArrayList<>();
        for (Station s : stations) {
            names.add(s.getName());
        }
        return names;
    }

    @Test
    public void newDatabaseHasBothTablesAtVersion15() {
        // Goes through the manager once before opening the file directly, so the raw read sees the
        // file as the manager set it up.
        db.variable_get("last_update", "");
        try (SQLiteDatabase file = SQLiteDatabase.openDatabase(databaseFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor tables = file.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN (?, ?)", new String[]{"Station", "Variable"})) {
            // getVersion reads SQLite's user_version, the number Android compares when choosing to
            // upgrade.
            assertEquals(15, file.getVersion());
            assertEquals(2, tables.getCount());
        }
    }

    @Test
    public void saveIsAnUpsertKeyedByNid() {
        // Both share nid 7; the test expects one row holding the second name.
        save(station(7, "First", "", 1), station(7, "Second", "", 1));
        assertEquals("Second", db.station_load(7).getName());
        assertEquals(1, db.station_load_all().size());
        db.station_delete(db.station_load(7));
        assertFalse(db.station_exists(7));
        assertNull(db.station_load(7));
    }

    @Test
    public void loadAllGivesPublishedStationsByName() {
        Station flagged = station(4, "Beta", "", 1);
        flagged.setUnpublish_once(1);
        // Gamma is excluded by status 0 and Beta by unpublish_once 1, leaving Alpha and Zeta
        // sorted by name although Zeta was saved first.
        save(station(1, "Zeta", "", 1), station(2, "Alpha", "", 1), station(3, "Gamma", "", 0), flagged);
        assertEquals(Arrays.asList("Alpha", "Zeta"), names(db.station_load_all()));
    }

    @Test
    public void onlyPublishedStationsBecomeFavorites() {
        save(station(1, "One", "", 1), station(2, "Two", "", 1), station(3, "Three", "", 0));
        // An empty list yields an empty result and marks nothing.
        assertTrue(db.station_set_favorite_multiple(new ArrayList<>()).isEmpty());
        assertFalse(db.station_there_are_favorites());
        // Of 1 and 3, only the published One comes back; Three has status 0.
        assertEquals(1, db.station_set_favorite_multiple(Arrays.asList(1, 3)).size());
        assertEquals(Arrays.asList("One"), names(db.station_load_favorites()));
        assertTrue(db.station_there_are_favorites());
        // Checks only that Three did not get "Y", so null or any other value passes.
        assertFalse("Y".equals(db.station_load(3).getFavorite()));
    }

    @Test
    public void searchIgnoresCaseAndAccentsAndKeepsToFavorites() {
        save(station(1, "Café Lounge", "Jazz", 1), station(2, "Rock FM", "Guitars", 1));
        // "CAFE" matches "Café Lounge" because search_text is stored without case or accents.
        assertEquals(Arrays.asList("Café Lounge"), names(db.station_searching("CAFE", "all")));
        // The description is searched too, since search_text includes it.
        assertEquals(Arrays.asList("Rock FM"), names(db.station_searching("guitars", "all")));
        db.station_set_favorite_multiple(Arrays.asList(2));
        // Café Lounge matches the text but is not a favorite, so the favorites scope returns
        // nothing.
        assertTrue(db.station_searching("café", "favorites").isEmpty());
        // An empty query in the favorites scope lists every favorite.
        assertEquals(Arrays.asList("Rock FM"), names(db.station_searching("", "favorites")));
    }

    @Test
    public void loadUnpublishedGivesStatusZero() {
        save(station(1, "On", "", 1), station(2, "Off", "", 0));
        assertEquals(Arrays.asList("Off"), names(db.station_load_unpublished()));
    }

    @Test
    public void resetUnpublishOnceBringsStationsBack() {
        Station flagged = station(1, "Flagged", "", 1);
        flagged.setUnpublish_once(1);
        save(flagged);
        // A station with unpublish_once set stays hidden from station_load_all until the reset.
        assertTrue(db.station_load_all().isEmpty());
        db.station_reset_unpublish_once();
        assertEquals(Arrays.asList("Flagged"), names(db.station_load_all()));
    }

    @Test
    public void variablesGetSetAndDelete() {
        assertEquals("none", db.variable_get("last_update", "none"));
        db.variable_set("last_update", "1");
        // The second set overwrites the first instead of adding a row, since name is the key.
        db.variable_set("last_update", "2");
        assertEquals("2", db.variable_get("last_update", "none"));
        db.variable_del("last_update");
        assertEquals("none", db.variable_get("last_update", "none"));
    }

    /** Writes a database file as the given version had it, one published and one unpublished station. */
    private void writeOldDatabase(int version) {
        // The shape before version 8: status lives in `_status`, and no version has
        // unpublish_once, so the upgrade has to add it.
        String columns = "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `nid` INTEGER, `name` VARCHAR, `description` VARCHAR,"
                + " `favorite` VARCHAR, `_status` INTEGER, `search_text` VARCHAR, `last_check` INTEGER, `relay` VARCHAR";
        if (version >= 8) {
            columns += ", `status` INTEGER, `frequency` VARCHAR, `long_description` VARCHAR, `website` VARCHAR, `facebook` VARCHAR";
        }
        if (version >= 11) {
            columns += ", `logo_webp` VARCHAR";
        }
        // A fresh Robolectric app may not have the databases directory yet, and SQLite cannot
        // create a file without it.
        databaseFile().getParentFile().mkdirs();
        try (SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(databaseFile(), null)) {
            file.execSQL("CREATE TABLE `Station` (" + columns + ")");
            file.execSQL("CREATE TABLE `Variable` (`name` VARCHAR PRIMARY KEY, `value` VARCHAR)");
            for (int nid = 1; nid <= 2; nid++) {
                ContentValues row = new ContentValues();
                row.put("nid", nid);
                // The HTML tags are there so the upgrade can be checked for stripping them, giving
                // "Rock FM 1".
                row.put("name", "<b>Rock</b> FM " + nid);
                row.put("description", "<i>Hits</i>");
                // nid 1 is published and nid 2 is not, written to whichever status column that
                // version has.
                row.put(version >= 8 ? "status" : "_status", nid == 1 ? 1 : 0);
                if (version >= 11) {
                    // A full URL; after the upgrade the test expects only the path,
                    // "/files/1.webp".
                    row.put("logo_webp", "https://host.example/files/" + nid + ".webp");
                }
                file.insert("Station", null, row);
            }
            ContentValues variable = new ContentValues();
            variable.put("name", "last_update");
            variable.put("value", "2020");
            file.insert("Variable", null, variable);
            // Stamping the old version is what makes the manager treat the file as needing an
            // upgrade.
            file.setVersion(version);
        }
    }

    private void checkUpgradeFrom(int version) {
        writeOldDatabase(version);
        // The first call after writing the file is the one that triggers the upgrade.
        List<Station> published = db.station_load_all();
        assertEquals(1, published.size());
        Station rock = published.get(0);
        assertEquals("Rock FM 1", rock.getName());
        assertEquals("Hits", rock.getDescription());
        // Rebuilt from the cleaned fields: "Rock FM 1" + " " + "Hits" normalized gives "rock fm 1
        // hits".
        assertEquals("rock fm 1 hits", rock.getSearch_text());
        assertEquals(version >= 11 ? "/files/1.webp" : null, rock.getLogo_webp());
        List<Station> unpublished = db.station_load_unpublished();
        assertEquals(Arrays.asList(2), Arrays.asList(unpublished.get(0).getNid()));
        // The added unpublish_once column must read 0 for old rows.
        assertEquals(0, unpublished.get(0).getUnpublish_once());
        // From version 7 the expected last_update is "", while from 8 on the stored "2020" is
        // kept.
        assertEquals(version < 8 ? "" : "2020", db.variable_get("last_update", null));
        try (SQLiteDatabase file = SQLiteDatabase.openDatabase(databaseFile().getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(15, file.getVersion());
        }
    }

    @Test
    public void upgradesFromVersion12() {
        // Version 12 has all three column groups, including logo_webp.
        checkUpgradeFrom(12);
    }

    @Test
    public void upgradesFromVersion7() {
        // Version 7 is the oldest shape: status only in `_status` and no logo_webp.
        checkUpgradeFrom(7);
    }
}
