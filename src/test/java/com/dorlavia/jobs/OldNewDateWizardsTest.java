/*
 * Drives two older new-date wizards through their screens. The first test signs in, opens the
 * step-2 screen with date type 2 and presses Next after each choice. It checks that the error
 * dialog names the next missing field, in this order: relationship type, payer, ideal date, time,
 * place. Time and place are picked on child screens, and the choice shows back on the wizard. The
 * second test clicks through the step screens without signing in.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.ui.NewDateStep1YangActivity;
import com.dorlavia.ui.NewDateStep2YangActivity;
import com.dorlavia.ui.NewDateStep3YangActivity;
import com.dorlavia.ui.new_date.NewDateStep2Activity;
import com.dorlavia.ui.new_date.NewDateStep2TimeActivity;
import com.dorlavia.ui.new_date.yang.NewDateStep2PlaceActivity;
import com.dorlavia.util.TransferParamsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The older new-date wizards, started from their own screens. */
@RunWith(RobolectricTestRunner.class)
public class OldNewDateWizardsTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void stop() {
        host.close();
    }

    @Test
    public void olderWizardCollectsChoicesAndTime() {
        host.signIn("852", "91234567", "secret1");
        host.settle();
        host.launch(NewDateStep2Activity.class, new Intent().putExtra(NewDateStep2Activity.INTENT_KEY_DATE_TYPE_ID, 2));
        host.settle();

        // Nothing is chosen yet, so the first refusal must be for the relationship type. Each
        // later call expects the field after the one just filled.
        refuses("Please select a relationship type");
        tag(R.id.new_date_step_2_tag_group_relationship_types, "Friendship");
        assertTrue(host.texts().contains("Friendship costs 2 date tickets"));
        refuses("Please select who pays");
        tag(R.id.new_date_step_2_tag_group_date_payers, "We split the bill");
        refuses("Please select your ideal date");
        tag(R.id.new_date_step_2_tag_group_genders, "Women");
        refuses("Please select a time");

        host.click(R.id.new_date_step_2_relative_layout_time);
        host.until("the time picker", () -> host.top() instanceof NewDateStep2TimeActivity);
        // Aims at the 20th of next month. Adding one month to today and then setting day 20 always
        // lands after today, whatever today's day of the month is.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 1);
        ((DatePicker) host.view(R.id.new_date_step2_time_date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 20);
        TimePicker time = (TimePicker) host.view(R.id.new_date_step2_time_time_picker);
        time.setCurrentHour(12);
        time.setCurrentMinute(30);
        host.click(R.id.new_date_step2_time_btn_done);
        host.until("the wizard", () -> host.top() instanceof NewDateStep2Activity);
        String shown = ((TextView) host.view(R.id.new_date_step_2_text_time)).getText().toString();
        // %tb formats the month of day as its short name in the default locale, so a date in March
        // must end with Mar 20 12:30PM. endsWith allows any prefix the screen adds, and the shown
        // text is the failure message.
        assertTrue(shown, shown.endsWith(String.format("%tb 20 12:30PM", day)));
        refuses("Please select a place");

        TransferParamsUtil.clearNewDateParams(); // no district chosen on another screen
        host.click(R.id.new_date_step_2_relative_layout_place);
        host.until("the venues", () -> host.top() instanceof NewDateStep2PlaceActivity);
        host.settle();
        ListView venues = (ListView) host.view(R.id.new_date_step_2_place_list_view_merchants);
        // Robolectric builds the list rows only when asked, so without populateItems getChildAt(0)
        // would have no row to click.
        shadowOf(venues).populateItems();
        // Selects the first venue row, whose name the wizard's place text must then show.
        venues.getChildAt(0).findViewById(R.id.new_date_step_4_merchant_list_row_btn_select).performClick();
        host.until("the wizard", () -> host.top() instanceof NewDateStep2Activity);
        assertEquals("Harbour Grill", ((TextView) host.view(R.id.new_date_step_2_text_place)).getText().toString());
    }

    @Test
    public void yangWizardMockUpRuns() {
        host.launch(NewDateStep1YangActivity.class, new Intent());
        host.click(R.id.new_date_step);
        // Only checks that the click leaves the first step. Which screen it opens is not asserted.
        assertFalse(host.top() instanceof NewDateStep1YangActivity);

        host.launch(NewDateStep1YangActivity.class, new Intent());
        host.click(R.id.new_date_step12);
        host.until("step 2", () -> host.top() instanceof NewDateStep2YangActivity);
        // Clicking the third row after the second must leave cb3 checked and cb2 unchecked, so the
        // later choice replaces the earlier one.
        host.click(R.id.new_date_step2_rl2);
        host.click(R.id.new_date_step2_rl3);
        assertFalse(((CheckBox) host.view(R.id.item_select_cb2)).isChecked());
        assertTrue(((CheckBox) host.view(R.id.item_select_cb3)).isChecked());
        host.click(R.id.new_date_step2_done);
        host.until("step 3", () -> host.top() instanceof NewDateStep3YangActivity);
        // Back returns to step 2, whose image button then closes it. A null top means no activity
        // is left.
        host.back();
        host.click(R.id.new_date_step2_iv);
        assertTrue(host.top() == null);
    }

    /** Next stops on an error dialog with this title, which the user closes. */
    private void refuses(String title) {
        host.click(R.id.new_date_step_2_btn_next);
        // The collected screen text doubles as the failure message, so a wrong or missing dialog
        // shows what was on screen instead.
        assertTrue(host.texts(), host.texts().contains(title));
        host.back();
    }

    /**
     * Clicks the first child of the tag group whose text equals the given text. Every child is
     * cast to TextView, so any other view type in the group fails with ClassCastException.
     */
    private void tag(int group, String text) {
        ViewGroup g = (ViewGroup) host.view(group);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (((TextView) g.getChildAt(i)).getText().toString().equals(text)) {
                g.getChildAt(i).performClick();
                host.pump(100);
                return;
            }
        }
        // No child matched. The error lists the group's texts so the expected tag can be compared
        // with what is there.
        throw new AssertionError("no tag " + text + " in " + Host.texts(g));
    }
}
