/*
 * Robolectric tests of the settings screen. Each test builds PrefActivity, changes a list
 * preference or taps the reset item, then checks MainActivity's static flags, the stored record,
 * dialogs and toasts. setUp fixes those statics, so titles start in Russian, km/h is on and 36.0
 * is on display, which lets the reset tests see whether the display changes.
 */
package ru.norrolor.voicespeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrefActivityTest {
    private PrefActivity activity;

    @Before
    public void setUp() {
        // The statics are shared with MainActivity and outlive each test, so they are reset; 36.0
        // is a shown speed that a reset should clear.
        MainActivity.English = false;
        MainActivity.kmh = true;
        MainActivity.speedscreen = "36.0";
    }

    private void start() {
        activity = Robolectric.buildActivity(PrefActivity.class).setup().get();
    }

    private Preference item(int key) {
        return activity.findPreference(activity.getString(key));
    }

    /** Picks a value in a list, as the list's dialog does. */
    private void choose(int key, String value) {
        ((ListPreference) item(key)).setValue(value);
        // setValue persists the value; idling then runs whatever the change posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences record() {
        return activity.getSharedPreferences("VoiceSpeedPref", Context.MODE_PRIVATE);
    }

    /** Taps the reset item in the list, then the dialog's button. */
    private void reset(int button) {
        // A 10 m/s record is stored first, so each button's effect on it shows.
        record().edit().putFloat("saved_speed", 10).commit();
        ListView list = activity.getListView();
        PreferenceScreen screen = activity.getPreferenceScreen();
        // The reset item is the last of the screen's preferences, and its list position is that
        // index.
        int position = screen.getPreferenceCount() - 1;
        // performItemClick needs a row view, taken from the adapter, to route the click to the
        // preference.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.reset_dialog), shadowOf(dialog).getTitle());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 11
    @Test
    public void listsFiveItemsTitledInChosenLanguageWithChosenEntries() {
        MainActivity.English = true;
        start();

        // Five items; with English on, every item but the language list takes an _eng title.
        assertEquals(5, activity.getPreferenceScreen().getPreferenceCount());
        assertEquals(activity.getString(R.string.language_title), item(R.string.list_languages).getTitle());
        assertEquals(activity.getString(R.string.interval_title_eng), item(R.string.list_interval).getTitle());
        assertEquals(activity.getString(R.string.measure_title_eng), item(R.string.measure).getTitle());
        assertEquals(activity.getString(R.string.checkBoxNotify_eng), item(R.string.checkBoxNotify_key).getTitle());
        assertEquals(activity.getString(R.string.reset_record_eng), item(R.string.reset_button).getTitle());
        choose(R.string.list_interval, "3000");
        // The interval summary shows the chosen entry: 3000 ms reads as 3 s.
        assertEquals("3 s", item(R.string.list_interval).getSummary());
    }

    @Test
    public void languageChangeSetsFlagAndRestartsScreen() {
        start();
        choose(R.string.list_languages, "English");

        assertTrue(MainActivity.English);
        // Choosing English sets the flag, finishes this screen and starts a new PrefActivity in
        // its place.
        assertTrue(activity.isFinishing());
        assertEquals(PrefActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void measureChangeSetsKmhOnlyForKmh() {
        start();
        choose(R.string.measure, "mph");
        // Any value but km/h clears the flag, and choosing km/h sets it again.
        assertFalse(MainActivity.kmh);
        choose(R.string.measure, "km/h");
        assertTrue(MainActivity.kmh);
    }

    @Test
    public void intervalChangeShowsWarning() {
        start();
        choose(R.string.list_interval, "3000");

        // Changing the interval must put up a warning dialog at once.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.warning), shadowOf(dialog).getTitle());
    }

    // Job 12
    @Test
    public void resetYesStoresZeroAndToasts() {
        start();
        reset(AlertDialog.BUTTON_POSITIVE);

        // Yes stores 0, clears the display to 0.0 and confirms with a toast.
        assertEquals(0f, record().getFloat("saved_speed", -1), 0f);
        assertEquals("0.0", MainActivity.speedscreen);
        assertEquals(activity.getString(R.string.record_was_reset), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetNoChangesNothing() {
        start();
        reset(AlertDialog.BUTTON_NEGATIVE);

        // No keeps the 10 m/s record and the 36.0 display, and shows no toast.
        assertEquals(10f, record().getFloat("saved_speed", -1), 0f);
        assertEquals("36.0", MainActivity.speedscreen);
        assertEquals(null, ShadowToast.getLatestToast());
    }
}
