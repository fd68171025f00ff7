/*
 * Exercises the dates filter opened from Home. Each of four editors ticks one row and returns. The
 * filter screen then shows the picks, and its own save button writes them to app preferences and
 * sends at least one server request. Setup clears the static filter held by PersonUtil, signs in
 * afresh and opens the filter. The second test takes the other path: backing out of an editor, or
 * out of the filter itself, must leave both the screen and the stored preferences unchanged.
 */
package com.dorlavia.jobs;

import static com.dorlavia.jobs.DateFlow.click;
import static com.dorlavia.jobs.DateFlow.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.model_v2.unique.DateFilterModel;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.find_dates.FindDatesFilterActivity;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.PersonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dates filter from Home, with its four editors. */
@RunWith(RobolectricTestRunner.class)
public class DatesFilterTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        // the filter is static: forget the one the last test of this JVM chose
        PersonUtil.setFilter(new DateFilterModel());
        DateFlow.signIn(host, "91234567", "secret1");
        // Opens the filter from Home, and until waits for it to be on top before any test step
        // runs.
        host.click(R.id.find_dates_btn_filter);
        host.until("the filter", () -> host.top() instanceof FindDatesFilterActivity);
    }

    @After
    public void stop() {
        host.close();
    }

    /** Opens an editor from its filter row, ticks the row at this position and leaves with the given button. */
    private void edit(int filterRow, int list, int position, int button) {
        // Opens the editor; the tick is a click on the row's layout view, found in the row at this
        // adapter position.
        host.click(filterRow);
        host.settle();
        click(host, row(host, list, position), R.id.text_check_box_list_row_relative_layout);
        // The given button decides whether the tick is kept; until then waits for the editor to
        // close and the filter to be on top again.
        host.click(button);
        host.until("the filter", () -> host.top() instanceof FindDatesFilterActivity);
    }

    private String saved() {
        // Returns the filter params stored in app preferences as one string, so tests can compare
        // before and after or search for picked labels.
        return new AppPreferences(RuntimeEnvironment.getApplication()).getFilterParams();
    }

    @Test
    public void chooseEachPreferenceAndSave() {
        // Ticks row 1 in each of the four editors; the filter screen is then expected to show the
        // four matching labels.
        edit(R.id.find_dates_filter_relative_layout_preferred_date_types, R.id.edit_want_date_type_list_view, 1, R.id.edit_want_date_type_btn_save);
        edit(R.id.find_dates_filter_relative_layout_preferred_date_intentions, R.id.edit_want_relationship_type_list_view, 1, R.id.edit_want_relationship_type_btn_save);
        edit(R.id.find_dates_filter_relative_layout_preferred_gender, R.id.edit_want_gender_list_view, 1, R.id.edit_want_gender_btn_save);
        edit(R.id.find_dates_filter_relative_layout_preferred_ethnicities, R.id.edit_want_ethnicity_list_view, 1, R.id.edit_want_ethnicity_btn_save);
        String text = host.texts();
        assertTrue(text, text.contains("Drinks") && text.contains("Friendship") && text.contains("Female") && text.contains("Japanese"));

        // Counts server requests before saving, so the save must be seen to send at least one
        // more.
        long before = host.server.requests();
        host.click(R.id.find_dates_filter_btn_save);
        // Waits for Home, then settles so pending work finishes before the preferences are read.
        host.until("Home", () -> host.top() instanceof MainYangActivity);
        host.settle();
        String saved = saved();
        assertTrue(saved, saved.contains("Drinks") && saved.contains("Friendship") && saved.contains("Female") && saved.contains("Japanese"));
        assertTrue(host.server.requests() > before);
    }

    @Test
    public void leavingAnEditorOrTheFilterSavesNothing() {
        // Baseline of the stored params; it must be the same at the end, because the filter screen
        // was never saved.
        String before = saved();
        host.click(R.id.find_dates_filter_relative_layout_preferred_gender);
        host.settle();
        click(host, row(host, R.id.edit_want_gender_list_view, 0), R.id.text_check_box_list_row_relative_layout);
        // Back on the editor drops the tick, so the gender text on the filter stays empty.
        host.click(R.id.edit_want_gender_btn_back);
        host.until("the filter", () -> host.top() instanceof FindDatesFilterActivity);
        assertEquals("", ((android.widget.TextView) host.view(R.id.find_dates_filter_text_preferred_gender)).getText().toString());

        // Saving inside the editor only updates the filter screen; leaving the filter by back must
        // neither store the choice nor keep it.
        edit(R.id.find_dates_filter_relative_layout_preferred_gender, R.id.edit_want_gender_list_view, 0, R.id.edit_want_gender_btn_save);
        assertTrue(host.texts().contains("Male"));
        host.back();
        host.until("Home", () -> host.top() instanceof MainYangActivity);
        assertEquals(before, saved());
        // Reopening the filter checks that the gender text is empty again, so the editor's save
        // did not outlive the filter screen.
        host.click(R.id.find_dates_btn_filter);
        host.until("the filter", () -> host.top() instanceof FindDatesFilterActivity);
        assertEquals("", ((android.widget.TextView) host.view(R.id.find_dates_filter_text_preferred_gender)).getText().toString());
    }
}
