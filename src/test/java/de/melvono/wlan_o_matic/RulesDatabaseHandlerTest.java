/*
 * Exercises the rules database on Robolectric, with a new handler opened before each test. Two
 * rules are stored and then found by SSID, by their exact cell string and by one cell id inside a
 * space-separated list. One rule is then updated and the other deleted, and each step is checked
 * against the counts and lookups that follow it.
 */
package de.melvono.wlan_o_matic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import java.io.File;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesDatabaseHandlerTest {

    private RulesDatabaseHandler db;

    @Before
    public void openAsTheAppDoes() {
        db = new RulesDatabaseHandler(RuntimeEnvironment.getApplication(), null, null, 1);
    }

    @Test
    public void storesFindsUpdatesAndDeletesRules() {
        db.addRules(new Rules("Home", "4711", "homenet", "1", "", "", "", "", "1", "1*0*0*0"));
        db.addRules(new Rules("Night", "", "", "2", "1320", "360*1*1*1*1*1*1*1*3", "", "", "0", "1*1*0*0"));
        assertEquals(2, db.getRulesCount());
        assertEquals(2, db.getAllEntries().size());
        // kept in the app's private database folder, not on shared storage
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("rulesdata.db").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Wlanomatic/Databases/rulesdata.db").exists());

        Rules home = db.findSSID("homenet");
        assertEquals("Home", home.getRuleName());
        assertEquals("4711", db.findCellID("4711").getCellid());
        // containsCellID finds the same row as the exact lookup when the stored cell string holds
        // a single id.
        assertEquals(home.getID(), db.containsCellID("4711").getID());
        assertNull(db.findSSID("othernet"));
        assertNull(db.findCellID("999"));
        assertNull(db.containsCellID("999"));
        // Unknown SSIDs, cells and ids return null rather than throwing, and each of these four
        // assertions relies on that.
        assertNull(db.getRules(999));

        List<Rules> all = db.getAllEntries();
        // Rows come back in insertion order here, so index 1 is the "Night" rule added second.
        Rules night = all.get(1);
        assertEquals("360*1*1*1*1*1*1*1*3", night.getEndTime());
        night.setActivated("1");
        night.setCellid("4711 0815");
        // Only the activated flag and the cell id change; the asserts below confirm that start
        // time and nets survive the update unchanged.
        db.updateRules(night);
        Rules read = db.getRules(night.getID());
        assertEquals("1", read.getActivated());
        assertEquals("1*1*0*0", read.getNets());
        assertEquals("1320", read.getStartTime());
        // findCellID matches the whole stored string "4711 0815", while containsCellID, in the
        // last assertion, matches a single id within it.
        assertEquals(night.getID(), db.findCellID("4711 0815").getID());

        db.deleteResult(home);
        assertEquals(1, db.getRulesCount());
        assertNull(db.findSSID("homenet"));
        // After "Home" is deleted, the one remaining row is found by "0815", one of its two
        // space-separated cell ids.
        assertEquals("4711 0815", db.containsCellID("0815").getCellid());
    }
}
