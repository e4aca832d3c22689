/*
 * Works the rule rows of the rules list and the new rule form of a freshly launched activity, and
 * checks after each click what rules_database stores. Views in a row carry no distinct ids, so nth
 * picks them by exact class and order from the depth-first walk in collect. pick drives a time
 * picker to OK, and proDialogShows looks for the pro version dialog. The list starts with three
 * rules at positions 0, 1 and 2 (screen, online, night), and later rules are appended, which
 * rule(index) relies on.
 */
package de.melvono.wlan_o_matic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RuleJobsTest {

    /** The n-th view of exactly this class in a row (the rows give all their views the row index as id). */
    private static <T extends View> T nth(View root, Class<T> type, int n) {
        List<View> found = new ArrayList<>();
        collect(root, type, found);
        return type.cast(found.get(n));
    }

    private static void collect(View view, Class<?> type, List<View> into) {
        // Comparing getClass instead of using instanceof keeps ToggleButton out of a search for
        // Button, and EditText and Button out of a search for TextView, so each index counts one
        // class only.
        if (view.getClass() == type) into.add(view);
        if (view instanceof ViewGroup) {
            // A parent is visited before its children, in child order, so index n follows the
            // row's layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
        }
    }

    private static Rules rule(int index) {
        // The entries are read anew on each call, so every assert sees what the last click stored.
        return WLAN_o_MaticActivity.rules_database.getAllEntries().get(index);
    }

    /** Opens a time picker with its button, sets the time and taps OK. */
    private static void pick(View button, int hour, int minute) {
        button.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker, and OK hands the time to the activity's listener.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
    }

    private static boolean proDialogShows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        Launch.texts(dialog.getWindow().getDecorView(), texts);
        // The latest dialog may be an older one that is already closed, so isShowing is checked
        // along with the text.
        return dialog.isShowing() && texts.toString().contains("WLAN-o-Matic Pro");
    }

    @Test
    public void ruleRowsSaveEveryChange() {
        WLAN_o_MaticActivity activity = Launch.start().get();
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.linear_layout_rules_liste);
        View screen = list.getChildAt(0), online = list.getChildAt(1), night = list.getChildAt(2);

        // Time rule: activate, deactivate.
        ToggleButton nightActive = nth(night, ToggleButton.class, 0);
        nightActive.performClick();
        // Activation is stored as the string "1" or "0".
        assertEquals("1", rule(2).getActivated());
        nightActive.performClick();
        assertEquals("0", rule(2).getActivated());

        // Weekdays: all seven shown checked; Sunday off.
        for (int day = 2; day <= 8; day++) assertTrue(nth(night, ToggleButton.class, day).isChecked());
        nth(night, ToggleButton.class, 8).performClick();
        // The end time field packs the end in milliseconds, one flag per day, then the number of
        // days set: 21600000 is 06:00, six ones and Sunday's zero follow, and 6 is the count.
        assertEquals("21600000*1*1*1*1*1*1*0*6", rule(2).getEndTime());

        // Start and end pickers.
        pick(nth(night, Button.class, 1), 7, 30);
        // 7:30 is stored as milliseconds since midnight: (7 × 60 + 30) × 60000 = 27000000.
        assertEquals("27000000", rule(2).getStartTime());
        assertEquals("07:30 h", nth(night, TextView.class, 4).getText().toString());
        pick(nth(night, Button.class, 2), 17, 0);
        // 17:00 becomes 61200000 and replaces only the leading part; the day flags and the count
        // are kept.
        assertEquals("61200000*1*1*1*1*1*1*0*6", rule(2).getEndTime());

        // Nets and the expand arrow.
        nth(night, ToggleButton.class, 1).performClick();
        // Each net toggle changes its own digit of the nets string; toggle 10 turns the 2 into a
        // 0.
        assertEquals("80004321", rule(2).getNets());
        nth(night, ToggleButton.class, 10).performClick();
        assertEquals("80004301", rule(2).getNets());

        // Screen rule: last net off, then activation refused.
        nth(screen, ToggleButton.class, 9).performClick();
        assertEquals(activity.getString(R.string.str_disable_rule), ShadowToast.getTextOfLatestToast());
        assertEquals("80000000", rule(0).getNets());
        ToggleButton screenActive = nth(screen, ToggleButton.class, 0);
        screenActive.performClick();
        assertEquals(activity.getString(R.string.str_no_condition), ShadowToast.getTextOfLatestToast());
        // The toggle must be unchecked again, not merely left unsaved.
        assertTrue(!screenActive.isChecked());
        assertEquals("0", rule(0).getActivated());

        // Go-online rule: activation asks for the pro version and stays off.
        ToggleButton onlineActive = nth(online, ToggleButton.class, 0);
        onlineActive.performClick();
        assertTrue(proDialogShows());
        assertTrue(!onlineActive.isChecked());
        assertEquals("0", rule(1).getActivated());

        // Go-online interval and duration buttons move the sliders and are saved.
        nth(online, ImageButton.class, 1).performClick();
        // Image buttons 1 and 2 each step one slider. This rule's start and end time fields store
        // the slider values 130 and 9 as plain numbers.
        nth(online, ImageButton.class, 2).performClick();
        assertEquals(130, nth(online, SeekBar.class, 0).getProgress());
        assertEquals(9, nth(online, SeekBar.class, 1).getProgress());
        assertEquals("130", rule(1).getStartTime());
        assertEquals("9", rule(1).getEndTime());

        // Clearing the last weekday switches the rule off; Monday last, then Saturday on and off.
        nightActive.performClick();
        // Days 7 down to 2 are cleared after Sunday, so Monday at index 2 is the last day cleared,
        // and that click turns the active rule off.
        for (int day = 7; day >= 2; day--) nth(night, ToggleButton.class, day).performClick();
        assertTrue(!nightActive.isChecked());
        assertEquals("0", rule(2).getActivated());
        ToggleButton saturday = nth(night, ToggleButton.class, 7);
        saturday.performClick();
        // Setting Saturday and clearing it again leaves the rule off; the day on its own does not
        // activate it.
        saturday.performClick();
        assertEquals("0", rule(2).getActivated());
        // With every day flag at 0, the count at the end is 0.
        assertEquals("61200000*0*0*0*0*0*0*0*0", rule(2).getEndTime());

        // A rule saved without nets can still be switched off.
        WLAN_o_MaticActivity.rules_database.addRules(new Rules("Bare", "-1", "-1", "3", "-1", "-1", "13.4", "52.5", "1", "0"));
        shadowOf(activity).clickMenuItem(R.id.refresh);
        Launch.idle();
        // Row 3 is the one Refresh built for the Bare rule.
        nth(list.getChildAt(3), ToggleButton.class, 0).performClick();
        assertEquals("0", rule(3).getActivated());
    }

    @Test
    public void renameAndDeleteRules() {
        WLAN_o_MaticActivity activity = Launch.start().get();
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.linear_layout_rules_liste);
        View night = list.getChildAt(2);
        nth(night, ToggleButton.class, 10).performClick(); // Bluetooth off: the rename keeps it

        nth(night, Button.class, 0).performClick();
        // Item 0 of the row's menu renames the rule and item 1 deletes it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) rename.findViewById(R.id.edittext_newname);
        assertEquals(activity.getString(R.string.str_night_shutdown), name.getText().toString());
        // A name of one space is refused like an empty one, and the dialog stays open.
        name.setText(" ");
        rename.findViewById(R.id.button_yes).performClick();
        assertEquals(activity.getString(R.string.str_please_enter_a_name), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        name.setText("Nights");
        rename.findViewById(R.id.button_yes).performClick();
        assertTrue(!rename.isShowing());
        // The rename keeps the nets as changed above, 4301, and the row's title updates at once.
        assertEquals("Nights 4301", rule(2).getRuleName() + " " + rule(2).getNets());
        assertEquals("Nights", nth(night, TextView.class, 1).getText().toString());

        // Rows 0 and 1 refuse deletion with a toast.
        for (int row = 0; row < 2; row++) {
            ShadowToast.reset();
            nth(list.getChildAt(row), Button.class, 0).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            assertEquals(activity.getString(R.string.str_cannot_delete), ShadowToast.getTextOfLatestToast());
        }
        nth(night, Button.class, 0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The database drops the rule at once, while the row leaves the list only after 600 ms of
        // looper time.
        assertEquals(2, WLAN_o_MaticActivity.rules_database.getRulesCount());
        Launch.idleFor(600);
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void newTimeRuleIsCheckedSavedAndLimited() {
        WLAN_o_MaticActivity activity = Launch.start().get();
        // A look at a rule row's start picker leaves the new rule's times alone.
        nth(((LinearLayout) activity.findViewById(R.id.linear_layout_rules_liste)).getChildAt(2), Button.class, 1).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // The rules tab button leads to the form on page 1, where the custom action bar stays
        // hidden until a mode is chosen.
        activity.findViewById(R.id.button_tab_rules).performClick();
        Launch.idle();
        View bar = activity.getActionBar().getCustomView();
        View done = bar.findViewById(R.id.actionbar_done);
        EditText name = (EditText) activity.findViewById(R.id.edittext_rulename);
        ToggleButton timeMode = (ToggleButton) activity.findViewById(R.id.togglebutton_rule_time);
        TextView start = (TextView) activity.findViewById(R.id.textview_starttime);
        assertEquals(1, WLAN_o_MaticActivity.mViewPager.getCurrentItem());
        assertTrue(!bar.isShown());

        // Choosing the time mode shows the Done and Cancel bar.
        timeMode.performClick();
        assertTrue(bar.isShown());
        // Done checks the name, start time, end time and days in that order. Each missing piece
        // gives its own toast and saves nothing, so three rules stay stored.
        done.performClick();
        assertEquals(activity.getString(R.string.str_please_enter_a_name), ShadowToast.getTextOfLatestToast());
        name.setText("Work");
        done.performClick();
        assertEquals(activity.getString(R.string.str_no_starttime), ShadowToast.getTextOfLatestToast());
        pick(activity.findViewById(R.id.button_starttime), 22, 0);
        assertEquals("22:00 h", start.getText().toString());
        done.performClick();
        assertEquals(activity.getString(R.string.str_no_endtime), ShadowToast.getTextOfLatestToast());
        pick(activity.findViewById(R.id.button_endtime), 6, 30);
        done.performClick();
        assertEquals(activity.getString(R.string.str_choose_a_day), ShadowToast.getTextOfLatestToast());
        assertEquals(3, WLAN_o_MaticActivity.rules_database.getRulesCount());

        activity.findViewById(R.id.togglebutton_monday).performClick();
        activity.findViewById(R.id.togglebutton_wlan_01).performClick();
        done.performClick();
        Launch.idleFor(1000);
        Rules saved = rule(3);
        // 22:00 is 79200000 ms and 6:30 is 23400000 ms. Monday alone gives a 1 followed by six 0
        // flags and a count of 1, the net toggle gives nets "1", and the rule is saved active.
        assertEquals("Work 2 79200000 23400000*1*0*0*0*0*0*0*1 1 1", saved.getRuleName() + " " + saved.getRuleType() + " "
                + saved.getStartTime() + " " + saved.getEndTime() + " " + saved.getNets() + " " + saved.getActivated());
        // After saving, the pager goes back to page 0, the list grows to four rows and the form's
        // start time is cleared.
        assertEquals(0, WLAN_o_MaticActivity.mViewPager.getCurrentItem());
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.linear_layout_rules_liste)).getChildCount());
        assertEquals("--:-- h", start.getText().toString());
        assertTrue(!bar.isShown());

        // Done and Cancel clear the form and the times behind it.
        name.setText("Temp");
        timeMode.performClick();
        done.performClick();
        assertEquals(activity.getString(R.string.str_no_starttime), ShadowToast.getTextOfLatestToast());
        pick(activity.findViewById(R.id.button_starttime), 8, 0);
        pick(activity.findViewById(R.id.button_endtime), 8, 0);
        assertEquals(activity.getString(R.string.str_time_are_equal),
                ((TextView) activity.findViewById(R.id.textview_startendtime)).getText().toString());
        bar.findViewById(R.id.actionbar_cancel).performClick();
        assertEquals("", name.getText().toString());
        assertTrue(!timeMode.isChecked());
        assertTrue(!bar.isShown());

        // With five rules stored, a sixth asks for the pro version and is not saved.
        WLAN_o_MaticActivity.rules_database.addRules(new Rules("Fifth", "-1", "-1", "2", "0", "0*1*1*1*1*1*1*1*7", "-1", "-1", "0", "1"));
        name.setText("Sixth");
        timeMode.performClick();
        done.performClick();
        assertEquals(activity.getString(R.string.str_no_starttime), ShadowToast.getTextOfLatestToast());
        pick(activity.findViewById(R.id.button_starttime), 8, 0);
        pick(activity.findViewById(R.id.button_endtime), 9, 0);
        done.performClick();
        Launch.idleFor(1000);
        assertTrue(proDialogShows());
        assertEquals(5, WLAN_o_MaticActivity.rules_database.getRulesCount());
    }
}
