/*
 * Checks the first start of the activity and a second start after it. The first start seeds three
 * rules in a fixed order, shows them as three rows on a three-page pager and shows a welcome
 * dialog that closes once its "don't show" toggle is checked. The second start keeps the database
 * and that choice, so it adds no rules and opens no dialog.
 */
package de.melvono.wlan_o_matic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartSeedsTheRulesAndWelcomesOnce() {
        WLAN_o_MaticActivity activity = Launch.start().get();

        assertTrue(activity.getActionBar().isShowing());
        assertEquals("Status", ((TextView) activity.findViewById(R.id.button_tab_status)).getText().toString());
        assertEquals(0, WLAN_o_MaticActivity.mViewPager.getCurrentItem());
        // The pager has three pages and opens on the first.
        assertEquals(3, WLAN_o_MaticActivity.mViewPager.getAdapter().getCount());

        List<String> names = new ArrayList<>();
        for (Rules rule : WLAN_o_MaticActivity.rules_database.getAllEntries()) {
            names.add(rule.getRuleName());
        }
        assertEquals("[Screen on/off, Go online, Night shutdown]", names.toString());
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.linear_layout_rules_liste);
        assertEquals(3, list.getChildCount());

        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        ((ToggleButton) welcome.findViewById(R.id.togglebutton_dont_show)).setChecked(true);
        // The welcome dialog is expected to be closed only after 300 ms of looper time have run.
        Launch.idleFor(300);
        assertTrue(!welcome.isShowing());

        // A second start finds the database and the "don't show" choice.
        ShadowDialog.reset();
        // The shadow's dialog record was cleared just before, so a null latest dialog afterwards
        // shows that the second start opened none.
        Launch.start();
        assertEquals(3, WLAN_o_MaticActivity.rules_database.getRulesCount());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
