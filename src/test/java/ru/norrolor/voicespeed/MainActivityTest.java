/*
 * Robolectric tests of the main screen. Each test builds MainActivity through the controller and
 * may answer the speech engine's voice-data check and init callback. It then drives the activity
 * with taps on the drawing pane, simulated GPS fixes and provider changes, and checks what was
 * drawn, spoken, stored and shown. Language, unit and displayed speed are static fields of
 * MainActivity, so setUp resets them before each test. The record lives in the VoiceSpeedPref
 * preferences in metres per second, while settings go to the default preferences under keys taken
 * from string resources. Call the helpers in order: start, then answerVoiceCheck, then onInit,
 * before anything reads speech.
 */
package ru.norrolor.voicespeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;

import com.google.android.gms.ads.AdView;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both location permissions: setUp grants them for every test, and only the Dexter test denies
     * them to see them requested.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Child 0 of the activity's layout, the view that draws the screen and takes taps; child 1 is
     * the banner.
     */
    private MainActivity.DrawView pane;
    private LocationManager locationManager;
    /**
     * Null until answerVoiceCheck runs, and still null after a failed check, since no TextToSpeech
     * is created then.
     */
    private TextToSpeech speech;

    @Before
    public void setUp() {
        // These statics outlive one test's activity, so each test starts from Russian, km/h and a
        // zero display.
        MainActivity.English = false;
        MainActivity.kmh = true;
        MainActivity.speedscreen = "0.0";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
    }

    private void start() {
        // setup() runs create, start, resume and visible, so onResume has already read whatever
        // preferences were stored before this call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pane = (MainActivity.DrawView) activity.linLayout.getChildAt(0);
        locationManager = activity.getSystemService(LocationManager.class);
    }

    /** Answers the speech engine's voice-data check, as the engine would. */
    private void answerVoiceCheck(int result) {
        Intent check;
        // Other activities may be started for result before the check, so the loop skips them; it
        // expects the check intent to be among them.
        do {
            check = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(check.getAction()));
        // receiveResult hands the result code to the activity as an activity result; with PASS the
        // activity is expected to create a TextToSpeech, which the next line picks up.
        shadowOf(activity).receiveResult(check, result, new Intent());
        speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    private void startWithSpeech() {
        start();
        answerVoiceCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        // Simulates the engine finishing its start-up; the tests expect the GPS announcement to be
        // spoken at this point.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private List<String> spoken() {
        // Every phrase passed to speak, in order, including the GPS announcement from start-up.
        return shadowOf(speech).getSpokenTextList();
    }

    private String lastSpoken() {
        return shadowOf(speech).getLastSpokenText();
    }

    private void setting(int key, String value) {
        // List settings are stored as strings under the resource's text; commit writes at once, so
        // the next create or resume reads the value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(key), value).commit();
    }

    private void notifySetting() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.checkBoxNotify_key),
                        true).commit();
    }

    private void storeRecord(float metresPerSecond) {
        // The record is a float in metres per second, for example 10, which shows as 36.0 km/h or
        // 22.4 mph.
        RuntimeEnvironment.getApplication().getSharedPreferences("VoiceSpeedPref",
                Context.MODE_PRIVATE).edit().putFloat("saved_speed", metresPerSecond).commit();
    }

    private float storedRecord() {
        // The default of -1 tells a missing record apart from a reset one, which is stored as 0.
        return activity.getSharedPreferences("VoiceSpeedPref", Context.MODE_PRIVATE)
                .getFloat("saved_speed", -1);
    }

    /** About two seconds of frames, as a user sees the screen before tapping it. */
    private void drawFrames(Canvas canvas) {
        // Each draw advances the pane's animation, as the speedometer test shows, so 120 draws
        // bring moving parts to their resting place.
        for (int frame = 0; frame < 120; frame++) {
            pane.draw(canvas);
        }
    }

    private void tap(float x, float y) {
        // Draws first so the element the tap aims at has moved into place; this canvas has no
        // bitmap and only drives the animation.
        drawFrames(new Canvas());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a click.
        pane.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the tap posted to the main looper, such as a dialog or a started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapStartFinish() {
        // Bottom centre, at 95% of the screen height, where the start and finish button is tapped.
        tap(activity.screenwidth / 2f, activity.screenheight * 0.95f);
    }

    /** One GPS fix; then the update interval passes, so the next fix is delivered too. */
    private void fix(float metresPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Speed is in metres per second: 10 gives 36.0 km/h.
        location.setSpeed(metresPerSecond);
        // Wall-clock and elapsed-realtime stamps mark the fix as taken now.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // activity.interval is the update period in milliseconds, read from settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.interval));
    }

    private LocationListener gpsListener() {
        // Takes the first GPS listener, so a start tap must have registered one before this is
        // called.
        return shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER)
                .get(0);
    }

    private void gpsEnabled(boolean enabled) {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        // Idling delivers the provider change to the activity's listeners before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog shownDialog() {
        // The latest dialog built in this test; the assertion fails unless it is on screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    // Job 2
    @Test
    public void mainScreenDrawsRecordBikeLineStartButtonAndSettings() {
        start();
        final List<String> texts = new ArrayList<>();
        final List<Bitmap> bitmaps = new ArrayList<>();
        // The line count sits in an array because an anonymous class may only capture effectively
        // final locals.
        final int[] lines = {0};
        // This Canvas records the text, bitmaps and lines the pane draws instead of painting them.
        drawFrames(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                bitmaps.add(bitmap);
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY,
                                 Paint paint) {
                lines[0]++;
            }
        });

        assertFalse(activity.getSupportActionBar().isShowing());
        // The pane must draw the record label, the 0.0 set in setUp, the km/h unit and the start
        // label, both bitmaps, at least one line, and the bike must have moved right of x = 0.
        assertTrue(texts.containsAll(Arrays.asList(activity.getString(R.string.your_record),
                "0.0", "км/ч", activity.getString(R.string.start))));
        assertTrue(bitmaps.contains(pane.bitmapvelo));
        assertTrue(bitmaps.contains(pane.bitmapsettings));
        assertTrue(lines[0] > 0);
        assertTrue(pane.pointvelo.x > 0);
        // The banner is the layout's second child, after the pane.
        assertTrue(activity.linLayout.getChildAt(1) instanceof AdView);
    }

    // Job 3
    @Test
    public void passedVoiceCheckCreatesSpeechThatAnnouncesGpsInRussian() {
        startWithSpeech();

        // Only the GPS-on phrase is spoken, in Russian, since setUp left English off and the
        // provider is enabled.
        assertEquals(Arrays.asList(activity.getString(R.string.gps_on)), spoken());
        assertEquals(new Locale("ru"), shadowOf(speech).getCurrentLanguage());
    }

    @Test
    public void englishSpeechAnnouncesDisabledGps() {
        // Stored before start so that the first onResume reads English.
        setting(R.string.list_languages, "English");
        start();
        // GPS is turned off before the engine is ready, so the init callback announces it as off.
        gpsEnabled(false);
        answerVoiceCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals(activity.getString(R.string.gps_off_eng), lastSpoken());
        assertEquals("en", shadowOf(speech).getCurrentLanguage().getLanguage());
    }

    @Test
    public void speechInitErrorShowsToast() {
        start();
        answerVoiceCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.ERROR);

        // The toast text is a fixed literal, not a resource; after an init error nothing is
        // spoken.
        assertEquals("Sorry! Text To Speech failed...", ShadowToast.getTextOfLatestToast());
        assertTrue(spoken().isEmpty());
    }

    @Test
    public void failedVoiceCheckOpensInstallScreen() {
        start();
        // Missing voice data leads to the engine's install screen instead of a TextToSpeech.
        answerVoiceCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA);

        assertNull(speech);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
                shadowOf(activity).getNextStartedActivity().getAction());

        // With no speech engine, a start with GPS off still shows the dialog, silently.
        gpsEnabled(false);
        tapStartFinish();
        assertEquals(activity.getString(R.string.gps_is_turned_off),
                shadowOf(shownDialog()).getTitle());
    }

    // Job 4
    @Test
    public void dexterAsksForLocationPermissions() {
        // With location denied before start, the activity asks through Dexter, which opens its own
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        start();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), asked.getComponent().getClassName());

        // Dexter's activity is built from the recorded intent, because Robolectric only records
        // the start and does not run it.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, asked).setup().get();
        String[] requested = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(LOCATION), Arrays.asList(requested));
        // The user allows both, so that Dexter's request ends.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // 0 is PERMISSION_GRANTED, given for each of the two requested permissions.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                requested, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 5
    @Test
    public void startTapRequestsGpsUpdatesAtIntervalAndSlidesSpeedometerIn() {
        // The location request must carry this 3000 ms interval.
        setting(R.string.list_interval, "3000");
        startWithSpeech();
        // The position before the start tap, kept so the slide can be measured.
        float hidden = pane.speedometry;
        tapStartFinish();

        assertEquals(3000, shadowOf(locationManager)
                .getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
        // screen2 marks the riding screen; further frames must move the speedometer in from where
        // it was.
        assertTrue(pane.screen2);
        drawFrames(new Canvas());
        assertTrue(pane.speedometry > hidden);
    }

    // Job 6
    @Test
    public void gpsFixShowsSpeaksAndRecordsSpeed() {
        startWithSpeech();
        tapStartFinish();
        fix(10);

        // 10 m/s × 3.6 = 36.0 km/h on screen and 36 spoken; the record keeps the raw 10 m/s, and
        // with no earlier record newrecord is set.
        assertEquals("36.0", MainActivity.speedscreen);
        assertEquals("36", lastSpoken());
        assertEquals(10f, storedRecord(), 0f);
        assertTrue(activity.newrecord);
    }

    @Test
    public void mphShowsAndSpeaksSpeedInMiles() {
        setting(R.string.measure, "mph");
        startWithSpeech();
        tapStartFinish();
        fix(10);

        // 10 m/s ≈ 22.37 mph, shown to one decimal as 22.4 and spoken as 22.
        assertEquals("22.4", MainActivity.speedscreen);
        assertEquals("22", lastSpoken());
    }

    @Test
    public void slowerRideKeepsRecordWithoutCongratulation() {
        // A stored 10 m/s beats the 5 m/s ride (18.0 km/h), so finishing keeps it and no
        // congratulation follows 18.
        storeRecord(10);
        startWithSpeech();
        tapStartFinish();
        fix(5);
        assertEquals("18.0", MainActivity.speedscreen);
        tapStartFinish();

        assertEquals(10f, storedRecord(), 0f);
        assertEquals("18", lastSpoken());
    }

    @Test
    public void wholeSpeedSpokenOnlyWhenItChanges() {
        startWithSpeech();
        tapStartFinish();
        // 10 gives 36. Then 10.05 gives 36.18, still 36, so nothing new is spoken. Last, 11 gives
        // 39.6, spoken as 40, so the number is rounded, not cut.
        fix(10);
        fix(10.05f);
        fix(11);

        assertEquals(Arrays.asList(activity.getString(R.string.gps_on), "36", "40"), spoken());
    }

    @Test
    public void fixesFromOtherProvidersIgnored() {
        startWithSpeech();
        tapStartFinish();
        fix(10);
        // A 20 m/s network fix handed straight to the GPS listener must change neither the
        // display, the record nor the speech.
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setSpeed(20);
        gpsListener().onLocationChanged(network);

        assertEquals("36.0", MainActivity.speedscreen);
        assertEquals(10f, storedRecord(), 0f);
        assertEquals("36", lastSpoken());
    }

    // Job 7
    @Test
    public void finishTapStopsUpdatesCongratulatesAndShowsNewRecord() {
        startWithSpeech();
        tapStartFinish();
        fix(10);
        tapStartFinish();

        // Finishing removes every location listener, congratulates because 10 m/s beat the empty
        // record, resets the display to 0.0 and shows the new record as 36.0.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertEquals(activity.getString(R.string.congratulation), lastSpoken());
        assertEquals("0.0", MainActivity.speedscreen);
        assertFalse(pane.screen2);
        assertEquals("36.0", activity.saved_speed);
    }

    // Jobs 5 and 8
    @Test
    public void startWithGpsOffSpeaksAndShowsDialogInChosenLanguageEachTime() {
        startWithSpeech();
        gpsEnabled(false);
        tapStartFinish();
        // With GPS off, a start tap speaks the warning, registers no updates and stays on the
        // first screen.
        assertEquals(activity.getString(R.string.gps_off), lastSpoken());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertFalse(pane.screen2);
        AlertDialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.gps_is_turned_off), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.no),
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The No button closes the dialog and asks, by toast, to turn GPS on.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.please_turn_on_gps),
                ShadowToast.getTextOfLatestToast());

        setting(R.string.list_languages, "English");
        // Pausing and resuming rereads the language, so the same tap must now show the English
        // title, message and button.
        controller.pause().resume();
        tapStartFinish();
        dialog = shownDialog();
        assertEquals(activity.getString(R.string.gps_is_turnedoff__eng),
                shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.message_gps_is_turned_off_eng),
                shadowOf(dialog).getMessage());
        assertEquals(activity.getString(R.string.go_to_settings_eng),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button opens the system location settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    // Job 9
    @Test
    public void gpsEventsSpeakShowDialogAndLastLocation() {
        // Notify on makes GPS status changes spoken.
        notifySetting();
        startWithSpeech();
        tapStartFinish();

        gpsEnabled(false);
        assertEquals(activity.getString(R.string.gps_off), lastSpoken());
        assertEquals(activity.getString(R.string.gps_is_turned_off),
                shadowOf(shownDialog()).getTitle());

        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setSpeed(10);
        // With a last known GPS fix of 10 m/s, turning GPS back on shows 36.0 without any new fix.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        gpsEnabled(true);
        assertEquals(activity.getString(R.string.gps_on), lastSpoken());
        assertEquals("36.0", MainActivity.speedscreen);

        int before = spoken().size();
        // The same status twice in a row is spoken once, so only changes are announced.
        gpsListener().onStatusChanged(LocationManager.GPS_PROVIDER,
                LocationProvider.TEMPORARILY_UNAVAILABLE, null);
        gpsListener().onStatusChanged(LocationManager.GPS_PROVIDER,
                LocationProvider.TEMPORARILY_UNAVAILABLE, null);
        assertEquals(Arrays.asList(activity.getString(R.string.status_gps_1)),
                spoken().subList(before, spoken().size()));
    }

    @Test
    public void gpsStatusSilentWithNotifyOff() {
        startWithSpeech();
        tapStartFinish();
        gpsListener().onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE,
                null);

        // With notify off the status change is silent; the one phrase is the GPS-on announcement.
        assertEquals(1, spoken().size());
    }

    // Job 11: the settings screen opens from the icon
    @Test
    public void settingsIconTapOpensSettings() {
        start();
        // Five pixels in from the left and just above 40% of the height lands on the settings
        // icon.
        tap(5, activity.screenheight * 0.4f - 5);

        assertEquals(PrefActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 10
    @Test
    public void resumeReadsSettingsAndLoadsRecordInChosenUnit() {
        start();
        setting(R.string.list_languages, "English");
        setting(R.string.measure, "mph");
        notifySetting();
        storeRecord(10);
        // Settings written after start take effect only when pause and resume reread them; the 10
        // m/s record then shows as 22.4 mph.
        controller.pause().resume();

        assertTrue(MainActivity.English);
        assertFalse(MainActivity.kmh);
        assertTrue(activity.notifyStatusChanged);
        assertEquals("22.4", activity.saved_speed);
    }

    @Test
    public void englishOnlyOnExactValue() {
        // Lower-case english is not the exact value, so Russian stays on and the 10 m/s record
        // shows in km/h as 36.0.
        setting(R.string.list_languages, "english");
        storeRecord(10);
        start();

        assertFalse(MainActivity.English);
        assertEquals("36.0", activity.saved_speed);
    }
}
