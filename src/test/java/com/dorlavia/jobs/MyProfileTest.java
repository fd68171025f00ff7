/*
 * Drives, with Robolectric, the profile editor that opens from the Me page's photo edit button,
 * against the fake server and Store that each Host carries. Most tests start with open(), then act
 * through the host (clicks, typing, Back) or launch an editor activity directly and read the
 * result intent it sets. Intents sent to other apps are answered by hand through answer(), and the
 * Media provider stands in for the media store. Checks compare screen texts, toasts, field errors
 * and dialogs with the Store record of user 101, which is mostly read while holding the store's
 * monitor.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.model.BodyTypeModel;
import com.dorlavia.model.DescriptiveWordModel;
import com.dorlavia.model.EducationLevelModel;
import com.dorlavia.model.RelationshipStatusModel;
import com.dorlavia.model.ReligiousBeliefModel;
import com.dorlavia.model.resource.UserResModel;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.me.my_profile.MyProfileActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserBirthdateActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserCurrentLocationActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserGenderActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserNameActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserResidenceTypeActivity;
import com.dorlavia.ui.me.my_profile.basics.EditUserSpokenLanguagesActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantAgeActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantBodyTypeActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantEducationLevelActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantHeightActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantPersonalityActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantRelationshipStatusActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantReligiousBeliefActivity;
import com.dorlavia.util.AppDirectoryManager;
import com.dorlavia.util.PersonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

/** The Me page's profile editor; the preference editors and the dead basics editors start over it. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
    /**
     * Built anew in start() and closed in stop(), so each test gets its own Host instance.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void stop() {
        host.close();
    }

    private void signIn() {
        // The credentials every test signs in with; the Store record checked afterwards is the one
        // alex() reads under id 101.
        host.signIn("852", "91234567", "secret1");
    }

    /** Alex signs in, goes to the Me page and taps the photo's edit button. */
    private MyProfileActivity open() {
        signIn();
        ((MainYangActivity) host.top()).switchFragment(0);
        host.settle();
        host.click(R.id.me_photo_edit);
        host.until("my profile", () -> host.top() instanceof MyProfileActivity);
        // Settling again lets the profile screen's pending work run before tests read its views
        // and fields.
        host.settle();
        return (MyProfileActivity) host.top();
    }

    private Store.User alex() {
        // Looks up user 101 in the fake server's users map on each call, so callers see the record
        // as it is now; callers take the store's monitor around reads.
        return host.server.store.users.get(101);
    }

    private List<Integer> photos() {
        // The ids are copied into a new list under the store's monitor, so later changes to the
        // record's photo list do not alter what a caller holds.
        synchronized (host.server.store) {
            List<Integer> ids = new ArrayList<>();
            for (Store.Photo p : alex().photos) {
                ids.add(p.id);
            }
            return ids;
        }
    }

    /** Answers the last intent the app sent to another app, as that app would. */
    private Intent answer(Activity a, Intent data) {
        // Precondition: the app has sent at least one intent out, or index -1 throws. The result
        // reaches activity a as RESULT_OK with data for the request that intent was started with,
        // and the sent intent is returned so the caller can check what was asked, as with the crop
        // request.
        Intent sent = host.outside.get(host.outside.size() - 1);
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, data);
        host.settle();
        return sent;
    }

    private static File picture(File f) throws Exception {
        // Parent folders are made first so the write also works for a path whose folder is
        // missing, such as the camera's output file.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real 40 by 40 PNG is written so the file decodes as an image wherever the app
            // reads it.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The device's media store: the camera's output file is scanned into it (targetSdk 23). */
    public static class Media extends ContentProvider {
        /**
         * The only provider method that answers: it turns the path passed as arg into a file Uri
         * under EXTRA_STREAM; the other methods return null, 0 or true and do nothing.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void photosAddReorderDelete() throws Exception {
        // Registered before the profile opens, so calls the app makes to the MediaStore authority
        // are handled by Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MyProfileActivity a = open();
        // from the gallery into slot 2, then the crop app hands back the cropped picture
        host.click(R.id.my_profile_photos_btn_add_2);
        assertTrue(host.texts().contains("How do you want to upload your photo?"));
        // The upload dialog's positive button picks the gallery; its negative button, used for
        // slot 3 below, picks the camera.
        host.click(R.id.dorlavia_dialog_btn_positive);
        File g = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "g.png"));
        // Two answers in turn: the gallery returns g, which makes the app send a crop request, and
        // that request is answered with a 30 by 30 bitmap in the data extra.
        answer(a, new Intent().setData(Uri.fromFile(g)));
        Intent crop = answer(a, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(g), crop.getData());
        // Slot 2 adds a second photo while the photo with id 1000 stays first.
        assertEquals(2, photos().size());
        assertEquals(1000, (int) photos().get(0));
        // the camera into slot 3; the crop app writes over the camera's file
        host.click(R.id.my_profile_photos_btn_add_3);
        host.click(R.id.dorlavia_dialog_btn_negative);
        // The camera intent names the file it should write in EXTRA_OUTPUT; a picture is written
        // there, then the camera is answered with no data, as a camera writing to EXTRA_OUTPUT
        // does.
        Uri out = host.outside.get(host.outside.size() - 1).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(out.getPath()));
        answer(a, null);
        // The crop request is answered with its own data Uri, which is the camera's file.
        answer(a, new Intent().setData(host.outside.get(host.outside.size() - 1).getData()));
        assertEquals(3, photos().size());
        // Slot 3's delete button shows once that slot holds a photo.
        assertEquals(View.VISIBLE, host.view(R.id.my_profile_photos_btn_delete_3).getVisibility());
        // long-press slot 2 and drop it on slot 1: the gallery picture becomes primary
        View target = host.view(R.id.my_profile_photos_img_photo_1);
        // The long press starts the drag from slot 2; the drop on slot 1 is made by hand:
        // DragEvent is built reflectively with ACTION_DROP and a plain-text clip labelled
        // indexImageA holding "1", and slot 1's listener, kept by setOnDragListener in
        // mListenerInfo.mOnDragListener, is called with it.
        host.view(R.id.my_profile_photos_img_photo_2).performLongClick();
        DragEvent drop = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(drop, "mClipData", ClipData.newPlainText("indexImageA", "1"));
        View.OnDragListener l = ReflectionHelpers.getField(ReflectionHelpers.getField(target, "mListenerInfo"), "mOnDragListener");
        l.onDrag(target, drop);
        host.settle();
        // Still three photos, with 1000 moved to second place by the drop.
        assertEquals(3, photos().size());
        assertEquals(1000, (int) photos().get(1));
        // The Store's primary photo and the photo of the user PersonUtil holds in the app match
        // after the reorder.
        synchronized (host.server.store) {
            assertEquals(alex().photo(), PersonUtil.getUser().getPhoto());
        }
        // delete slot 1: the old primary is first again
        host.click(R.id.my_profile_photos_btn_delete_1);
        host.settle();
        assertEquals(2, photos().size());
        assertEquals(1000, (int) photos().get(0));
        assertTrue(PersonUtil.getUser().getPhoto().endsWith("/alex.png"));
    }

    @Test
    public void photoChecks() throws Exception {
        open();
        // the only photo cannot be deleted
        host.click(R.id.my_profile_photos_btn_delete_1);
        host.settle();
        assertEquals("You must keep at least one photo", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1000), photos());
        // no place for the camera's file: an error instead of the camera
        File root = new File(AppDirectoryManager.APP_PUBLIC_ROOT_DIRECTORY_PATH);
        delete(root);
        root.getParentFile().mkdirs();
        assertTrue(root.createNewFile());
        host.click(R.id.my_profile_photos_btn_add_2);
        // Choosing the camera now shows an error and sends nothing out, which an empty
        // host.outside confirms.
        host.click(R.id.dorlavia_dialog_btn_negative);
        assertTrue(host.texts().contains("Could not create a file for the photo."));
        assertTrue(host.outside.isEmpty());
        // Removes the blocking file so the public root can be made again.
        delete(root);
    }

    private static void delete(File f) {
        // listFiles gives null for a plain file or a missing path, so those are deleted without
        // recursing; directories are emptied child first, because File.delete removes only empty
        // folders. Results of delete are not checked.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Taps the list row (or other view) showing this text on the top screen. */
    private void tap(String text) {
        // Searches the top screen only, not a dialog in front, and matches whole texts; the view
        // found is walked up to the nearest ancestor with a click listener, such as the list row
        // around a TextView.
        View v = find(host.top().getWindow().getDecorView(), text);
        assertTrue("no " + text + " on " + host.top(), v != null);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // A short pump lets the click's posted work run before the next tap.
        host.pump(100);
    }

    private static View find(View v, String text) {
        // populateItems makes the ListView lay out its rows, so their texts are present for the
        // search.
        if (v instanceof ListView) {
            shadowOf((ListView) v).populateItems();
        }
        // The first match in depth-first child order wins, so a text shown twice resolves to the
        // earlier one.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Opens a basics row's editor, taps the texts and goes back. */
    private void edit(int row, String... picks) {
        // The profile instance is remembered so the wait below ends only when that same screen is
        // back on top.
        Activity profile = host.top();
        host.click(row);
        host.settle();
        for (String p : picks) {
            tap(p);
        }
        // These editors are left by Back rather than a save button.
        host.back();
        host.until("back on my profile", () -> host.top() == profile);
    }

    private String error(int id) {
        // null when the field shows no error, so callers can compare it with assertEquals.
        CharSequence e = ((EditText) host.view(id)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void singleValueBasicsSavedOnLeaving() {
        open();
        edit(R.id.my_profile_basics_relative_layout_ethnicity, "Korean");
        host.click(R.id.my_profile_basics_relative_layout_height);
        // An empty height and then 0 are refused with field errors, and the editor stays open so
        // the next value is typed into the same field.
        host.type(R.id.edit_user_height_edit_height, "");
        host.back();
        assertEquals("Please enter your height", error(R.id.edit_user_height_edit_height));
        host.type(R.id.edit_user_height_edit_height, "0");
        host.back();
        assertEquals("Please enter a valid height", error(R.id.edit_user_height_edit_height));
        // 181 passes, so Back now returns to the profile.
        host.type(R.id.edit_user_height_edit_height, "181");
        host.back();
        host.until("back on my profile", () -> host.top() instanceof MyProfileActivity);
        edit(R.id.my_profile_basics_relative_layout_religious_belief, "Buddhist");
        edit(R.id.my_profile_basics_relative_layout_relationship_status, "Divorced");
        edit(R.id.my_profile_basics_relative_layout_body_type, "Slim");
        edit(R.id.my_profile_basics_relative_layout_annual_income_level, "HKD 800k - 1.5M");
        edit(R.id.my_profile_basics_relative_layout_smoking_frequency, "Socially");
        edit(R.id.my_profile_basics_relative_layout_drinking_frequency, "Often");
        edit(R.id.my_profile_basics_relative_layout_exercise_frequency, "Daily");
        // Appending a newline makes each check match a whole shown text rather than the start of a
        // longer one.
        String texts = host.texts();
        for (String t : new String[] {"Korean", "181", "Buddhist", "Divorced", "Slim", "HKD 800k - 1.5M", "Often", "Daily"}) {
            assertTrue(t, texts.contains(t + "\n"));
        }
        // While the profile is still open the Store keeps the old ethnicity 1; the edits are only
        // sent on leaving it.
        synchronized (host.server.store) {
            assertEquals(1, (int) alex().ethnicity);
        }
        // The profile's back button sends the edits; afterwards the Store holds all eight chosen
        // ids and the height as the string "181".
        host.click(R.id.my_profile_btn_back);
        host.settle();
        assertTrue(host.top() instanceof MainYangActivity);
        synchronized (host.server.store) {
            Store.User u = alex();
            assertEquals(Arrays.asList(3, 2, 2, 1, 4, 2, 3, 4), Arrays.asList(u.ethnicity, u.religion, u.relStatus, u.bodyType, u.income, u.smoking, u.drinking, u.exercise));
            assertEquals("181", u.height);
        }
    }

    @Test
    public void educationAndPersonality() {
        open();
        edit(R.id.my_profile_basics_relative_layout_education_levels, "Master's degree");
        // Both words are tapped in one editor visit, so the personality editor keeps several
        // picks.
        edit(R.id.my_profile_basics_relative_layout_personality, "Kind", "Funny");
        assertTrue(host.texts().contains("Master's degree\n"));
        // System Back from the profile also saves: the Store then holds the chosen education and
        // both words.
        host.back();
        host.settle();
        assertTrue(host.top() instanceof MainYangActivity);
        synchronized (host.server.store) {
            assertEquals(4, (int) alex().education);
            assertEquals(Arrays.asList(7, 4), alex().words);
        }
    }

    private void select(int spinner, String text) {
        // Each row is built fresh by the adapter's getView with no recycled view, and its text is
        // read from custom_spinner_normal_text; the first row whose text equals the given one is
        // selected, and a missing text fails with an AssertionError naming it.
        Spinner sp = (Spinner) host.view(spinner);
        for (int i = 0; i < sp.getCount(); i++) {
            TextView row = (TextView) sp.getAdapter().getView(i, null, sp).findViewById(R.id.custom_spinner_normal_text);
            if (text.equals(row.getText().toString())) {
                sp.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The error dialog's text, after which the user confirms it. */
    private String dialogText() {
        // Precondition: a dialog is in front. Its texts are read before the positive button closes
        // it, so the message survives the click.
        String t = Host.texts(host.dialog().getWindow().getDecorView());
        host.click(R.id.dorlavia_dialog_btn_positive);
        return t;
    }

    @Test
    public void schools() {
        open();
        host.click(R.id.my_profile_basics_btn_add_school);
        host.settle();
        // Done is refused first for a missing degree, then for a missing school name, each time
        // with a dialog that dialogText also dismisses.
        host.click(R.id.add_edit_user_school_btn_done);
        assertTrue(dialogText().contains("Please select a degree"));
        select(R.id.add_edit_user_school_spinner_degree, "Master's degree");
        host.click(R.id.add_edit_user_school_btn_done);
        assertTrue(dialogText().contains("Please enter the school name"));
        host.type(R.id.add_edit_user_school_edit_school_name, "City University");
        // With name, degree and end year set, the new row shows the name, three spaces, "Graduated
        // - " and the year on one line and the degree on the next.
        select(R.id.add_edit_user_school_spinner_years_attends_to, "2015");
        host.click(R.id.add_edit_user_school_btn_done);
        host.settle();
        assertTrue(host.texts().contains("City University   Graduated - 2015\nMaster's degree\n"));
        // Tapping that row reopens the editor on it; the new name replaces the old one instead of
        // adding a school, so the Store has the existing school plus the edited one at index 1.
        tap("City University   Graduated - 2015");
        host.settle();
        host.type(R.id.add_edit_user_school_edit_school_name, "CityU");
        host.click(R.id.add_edit_user_school_btn_done);
        host.settle();
        synchronized (host.server.store) {
            assertEquals(2, alex().schools.size());
            Store.School s = alex().schools.get(1);
            assertEquals(Arrays.asList("CityU", "Master's degree", "2015"), Arrays.asList(s.name, s.degree, s.end));
        }
        // The school the account already had is opened and deleted, leaving the profile on top
        // with one school.
        tap("University of Hong Kong   Graduated - 2012");
        host.settle();
        host.click(R.id.add_edit_user_school_btn_delete);
        host.settle();
        assertTrue(host.top() instanceof MyProfileActivity);
        assertFalse(host.texts().contains("University of Hong Kong"));
        synchronized (host.server.store) {
            assertEquals(1, alex().schools.size());
        }
    }

    @Test
    public void jobs() {
        open();
        host.click(R.id.my_profile_basics_btn_add_job);
        host.settle();
        // The fields are checked in the order company, title, location, each missing one with its
        // own toast.
        host.click(R.id.add_edit_user_job_btn_done);
        assertEquals("Please enter the company", ShadowToast.getTextOfLatestToast());
        host.type(R.id.add_edit_user_company_name, "Globex");
        host.click(R.id.add_edit_user_job_btn_done);
        assertEquals("Please enter the job title", ShadowToast.getTextOfLatestToast());
        host.type(R.id.add_edit_user_job_edit_job_title, "Designer");
        host.click(R.id.add_edit_user_job_btn_done);
        assertEquals("Please enter the company location", ShadowToast.getTextOfLatestToast());
        host.type(R.id.add_edit_user_job_edit_job_location, "Kowloon");
        // An end year before the start year is refused with a dialog; Present as the end is
        // accepted.
        select(R.id.add_edit_user_job_spinner_years_worked_from, "2018");
        select(R.id.add_edit_user_job_spinner_years_worked_to, "2015");
        host.click(R.id.add_edit_user_job_btn_done);
        assertTrue(dialogText().contains("Your period selection is incorrect"));
        select(R.id.add_edit_user_job_spinner_years_worked_to, "Present");
        host.click(R.id.add_edit_user_job_btn_done);
        host.settle();
        // Job rows read company, " - ", start year, " to ", end year or Present, then the title on
        // the next line.
        assertTrue(host.texts().contains("Globex - 2018 to Present\nDesigner\n"));
        // The existing job is edited in place: its row keeps the same period and shows the new
        // title.
        tap("Acme Ltd - 2013 to 2016");
        host.settle();
        host.type(R.id.add_edit_user_job_edit_job_title, "Lead engineer");
        host.click(R.id.add_edit_user_job_btn_done);
        host.settle();
        assertTrue(host.texts().contains("Acme Ltd - 2013 to 2016\nLead engineer\n"));
        tap("Globex - 2018 to Present");
        host.settle();
        // The new job's end spinner comes back on Present, which getSelectedItem returns as that
        // String.
        assertEquals("Present", ((Spinner) host.view(R.id.add_edit_user_job_spinner_years_worked_to)).getSelectedItem());
        // Deleting the new job leaves only the edited one in the Store.
        host.click(R.id.add_edit_user_job_btn_delete);
        host.settle();
        assertFalse(host.texts().contains("Globex"));
        synchronized (host.server.store) {
            assertEquals(1, alex().jobs.size());
            assertEquals("Lead engineer", alex().jobs.get(0).title);
        }
    }

    /** Starts a dead editor with these extras, taps the texts, leaves by done (or Back) and returns its result. */
    private Intent run(Class<? extends Activity> cls, Intent extras, int done, String... picks) {
        // The editor is started by the host rather than from the profile, so its result is read
        // from its shadow instead of reaching onActivityResult.
        Activity e = host.launch(cls, extras);
        host.settle();
        for (String p : picks) {
            tap(p);
        }
        // A done id of 0 means the editor is left by Back, as the basics editors are.
        if (done == 0) {
            host.back();
        } else {
            host.click(done);
        }
        // Leaving must finish the editor with RESULT_OK; the returned intent carries its choice.
        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        return shadowOf(e).getResultIntent();
    }

    @SuppressWarnings("unchecked")
    private Intent range(Class<? extends Activity> cls, String lower, String upper, int bar, int save, int... values) {
        // values must hold four numbers: the starting lower and upper bounds passed as extras,
        // then the new lower and upper; fewer throws an index error.
        Activity e = host.launch(cls, new Intent().putExtra(lower, values[0]).putExtra(upper, values[1]));
        RangeSeekBar<Integer> seekBar = (RangeSeekBar<Integer>) host.view(bar);
        // The seek bar must start on the values passed in, showing the editor reads both extras.
        assertEquals(Arrays.asList(values[0], values[1]), Arrays.asList(seekBar.getSelectedMinValue(), seekBar.getSelectedMaxValue()));
        int min = values[2], max = values[3];
        // The thumbs are set through the bar's API rather than dragged, then Save sets the result.
        seekBar.setSelectedMinValue(min);
        seekBar.setSelectedMaxValue(max);
        host.click(save);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        return shadowOf(e).getResultIntent();
    }

    /** The editors' results reach the profile's signed-in user as its onActivityResult sets them; Save sends them. */
    @Test
    public void preferenceEditors() {
        MyProfileActivity profile = open();
        // The user the profile is editing; each editor's result is copied into it in turn.
        UserResModel me = profile.mUpdatingUser;
        // Age starts at 20 to 40 and is set to 25 to 35; height 155 to 200 becomes 160 to 180, the
        // four values checked in the Store at the end.
        Intent r = range(EditWantAgeActivity.class, EditWantAgeActivity.INTENT_KEY_AGE_RANGE_LOWER, EditWantAgeActivity.INTENT_KEY_AGE_RANGE_UPPER,
                R.id.edit_want_age_range_seek_bar, R.id.edit_want_age_btn_save, 20, 40, 25, 35);
        me.attributes.wantAgeRangeLower = r.getIntExtra(EditWantAgeActivity.INTENT_KEY_RESULT_AGE_RANGE_LOWER, 0);
        me.attributes.wantAgeRangeUpper = r.getIntExtra(EditWantAgeActivity.INTENT_KEY_RESULT_AGE_RANGE_UPPER, 0);
        r = range(EditWantHeightActivity.class, EditWantHeightActivity.INTENT_KEY_HEIGHT_RANGE_LOWER, EditWantHeightActivity.INTENT_KEY_HEIGHT_RANGE_UPPER,
                R.id.edit_want_height_range_seek_bar, R.id.edit_want_height_btn_save, 155, 200, 160, 180);
        me.attributes.wantHeightRangeLower = r.getIntExtra(EditWantHeightActivity.INTENT_KEY_RESULT_HEIGHT_RANGE_LOWER, 0);
        me.attributes.wantHeightRangeUpper = r.getIntExtra(EditWantHeightActivity.INTENT_KEY_RESULT_HEIGHT_RANGE_UPPER, 0);

        // The religious-belief editor starts with one belief preselected from JSON; after tapping
        // a second belief and then the preselected one, the Store ends with a single id, so that
        // second tap clears the preselected entry.
        r = run(EditWantReligiousBeliefActivity.class, new Intent().putExtra(EditWantReligiousBeliefActivity.INTENT_KEY_RELIGIOUS_BELIEFS_JSON,
                "[{\"religious_belief_id\":1,\"description\":\"No religion\"}]"), R.id.edit_want_religious_belief_btn_save, "Buddhist", "No religion");
        me.relationships.userWantReligiousBeliefs = list(r, EditWantReligiousBeliefActivity.INTENT_KEY_RESULT_RELIGIOUS_BELIFS_JSON, ReligiousBeliefModel.class);
        // Two statuses picked yield two ids; body type and education take one pick each.
        r = run(EditWantRelationshipStatusActivity.class, new Intent(), R.id.edit_want_relationship_status_btn_save, "Single", "Divorced");
        me.relationships.userWantRelationshipStatuses = list(r, EditWantRelationshipStatusActivity.INTENT_KEY_RESULT_RELATIONSHIP_STATUSES_JSON, RelationshipStatusModel.class);
        r = run(EditWantBodyTypeActivity.class, new Intent(), R.id.edit_want_body_type_btn_save, "Curvy");
        me.relationships.userWantBodyTypes = list(r, EditWantBodyTypeActivity.INTENT_KEY_RESULT_BODY_TYPES_JSON, BodyTypeModel.class);
        r = run(EditWantEducationLevelActivity.class, new Intent(), R.id.edit_want_education_level_btn_save, "Doctorate");
        me.relationships.userWantEducationLevels = list(r, EditWantEducationLevelActivity.INTENT_KEY_RESULT_EDUCATION_LEVELS_JSON, EducationLevelModel.class);
        // The personality editor's preselected word, id 3, stays checked beside the new pick,
        // giving ids 3 and 10 in the Store.
        r = run(EditWantPersonalityActivity.class, new Intent().putExtra(EditWantPersonalityActivity.INTENT_KEY_DESCRIPTIVE_WORDS_JSON,
                "[{\"descriptive_word_id\":3,\"description\":\"Funny\"}]"), R.id.edit_want_personality_btn_save, "Honest");
        me.relationships.userWantDescriptiveWords = list(r, EditWantPersonalityActivity.INTENT_KEY_RESULT_DESCRIPTIVE_WORDS_JSON, DescriptiveWordModel.class);

        // Each run() editor has finished, so the profile is on top again.
        assertTrue(host.top() == profile);
        // performUpdatePreferences sends the filled-in user; the saved message from the string
        // resource then appears.
        profile.performUpdatePreferences();
        host.settle();
        assertTrue(host.texts(), host.texts().contains(profile.getString(R.string.my_profile_basics_your_preferences_information_is_saved_successfully)));
        Store.User alex = alex();
        assertEquals(Arrays.asList(25, 35, 160, 180), Arrays.asList(alex.wantAgeLo, alex.wantAgeHi, alex.wantHeightLo, alex.wantHeightHi));
        assertEquals(Arrays.asList(2), alex.wantReligions);
        assertEquals(Arrays.asList(1, 2), alex.wantRelStatuses);
        assertEquals(Arrays.asList(4), alex.wantBodyTypes);
        assertEquals(Arrays.asList(5), alex.wantEducations);
        assertEquals(Arrays.asList(3, 10), alex.wantWords);
    }

    private static <T> List<T> list(Intent result, String extra, Class<T> type) {
        // TypeToken.getParameterized gives Gson the List<T> type, so elements come back as T
        // rather than generic maps; a missing extra is null, and fromJson returns null for it.
        return new Gson().fromJson(result.getStringExtra(extra), TypeToken.getParameterized(List.class, type).getType());
    }

    @Test
    public void nameBirthdateGenderLocationResidenceLanguages() {
        MyProfileActivity profile = open();
        // The name editor is launched alone with both names as extras.
        EditUserNameActivity name = host.launch(EditUserNameActivity.class, new Intent()
                .putExtra(EditUserNameActivity.INTENT_KEY_FIRST_NAME, "Alex").putExtra(EditUserNameActivity.INTENT_KEY_LAST_NAME, "Chan"));
        // Back with an empty first name, then with an empty last name, is refused with a field
        // error each time; the editor's result then carries the new first name.
        host.type(R.id.edit_user_name_edit_first_name, "");
        host.back();
        assertEquals("Please enter your first name", error(R.id.edit_user_name_edit_first_name));
        host.type(R.id.edit_user_name_edit_first_name, "Alexander");
        host.type(R.id.edit_user_name_edit_last_name, "");
        host.back();
        assertEquals("Please enter your last name", error(R.id.edit_user_name_edit_last_name));
        host.type(R.id.edit_user_name_edit_last_name, "Chan");
        host.back();
        assertEquals("Alexander", shadowOf(name).getResultIntent().getStringExtra(EditUserNameActivity.INTENT_KEY_RESULT_FIRST_NAME));

        // the editor's result reaches the profile's signed-in user
        profile.startActivityForResult(new Intent(profile, EditUserBirthdateActivity.class).putExtra(EditUserBirthdateActivity.INTENT_KEY_BIRTHDATE_STR, "1990-04-12"),
                MyProfileActivity.ACTIVITY_REQUEST_CODE_EDIT_USER_BIRTHDATE);
        host.until("the birth date editor", () -> host.top() instanceof EditUserBirthdateActivity);
        DatePicker picker = (DatePicker) host.view(R.id.edit_user_birthdate_date_picker);
        // DatePicker counts months from zero, so getMonth() is one less than the month in the
        // passed string; the result string uses one-based, two-digit months, as the check below
        // shows.
        assertEquals(Arrays.asList(1990, 3, 12), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
        picker.updateDate(1991, 2, 5);
        host.back();
        host.until("my profile", () -> host.top() instanceof MyProfileActivity);
        assertEquals("1991-03-05", profile.mUpdatingUser.attributes.birthDate);

        Intent r = run(EditUserGenderActivity.class, new Intent().putExtra(EditUserGenderActivity.INTENT_KEY_GENDER_ID, 1), 0, "Female");
        assertEquals(2, r.getIntExtra(EditUserGenderActivity.INTENT_KEY_RESULT_GENDER_ID, 0));
        assertEquals("Female", r.getStringExtra(EditUserGenderActivity.INTENT_KEY_RESULT_GENDER_DESCRIPTION));

        // The location editor is only opened and closed with Back; nothing is read from it.
        host.launch(EditUserCurrentLocationActivity.class, new Intent());
        assertTrue(host.top() instanceof EditUserCurrentLocationActivity);
        host.back();

        r = run(EditUserResidenceTypeActivity.class, new Intent(), 0, "Rented");
        assertEquals(2, r.getIntExtra(EditUserResidenceTypeActivity.INTENT_KEY_RESULT_RESIDENCE_TYPE_ID, 0));
        assertEquals("Rented", r.getStringExtra(EditUserResidenceTypeActivity.INTENT_KEY_RESULT_RESIDENCE_TYPE_DESCRIPTION));

        // English is preselected; Cantonese is tapped twice and so ends unchecked, and the
        // resulting JSON keeps English, holds an entry with spoken_language_id 3 and has no
        // Cantonese.
        r = run(EditUserSpokenLanguagesActivity.class, new Intent().putExtra(EditUserSpokenLanguagesActivity.INTENT_KEY_SPOKEN_LANGUAGES_JSON,
                "[{\"language\":\"English\"}]"), 0, "Cantonese", "Mandarin", "Cantonese");
        String json = r.getStringExtra(EditUserSpokenLanguagesActivity.INTENT_KEY_RESULT_SPOKEN_LANGUAGES_JSON);
        assertTrue(json, json.contains("\"English\"") && json.contains("\"spoken_language_id\":3") && !json.contains("Cantonese"));
    }
}
