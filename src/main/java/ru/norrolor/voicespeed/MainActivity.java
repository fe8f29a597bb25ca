/*
 * Shows a full-screen animated speedometer that reads GPS speed, speaks it through text-to-speech
 * and keeps the highest speed as a record. onCreate measures the screen, builds a self-redrawing
 * DrawView with an ad banner over it, starts the speech-data check and asks for location
 * permissions. onResume reloads the language, unit and notification settings and the record.
 * Tapping the drawn start button calls StartLocation, after which locationListener turns each fix
 * into shared speed strings; DrawView paints them every frame and speakWords voices them when the
 * rounded value changes. Tapping finish stops updates and announces a new record, while the static
 * English and kmh flags choose strings and units everywhere.
 */
package ru.norrolor.voicespeed;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own TextToSpeech init listener, so onInit runs once the engine created in
 * onActivityResult is ready.
 */
public class MainActivity extends AppCompatActivity implements
        TextToSpeech.OnInitListener {
    private static final String TAG = "MainActivity";

    private TextToSpeech myTTS;
    /**
     * Request code for the speech-data check started in onCreate; onActivityResult acts only on
     * this code.
     */
    private int MY_DATA_CHECK_CODE = 0;
    private LocationManager locationManager;
    DrawView drawview;
    Runnable drawrunnable;
    private Handler handler;
    ViewGroup.LayoutParams linLayoutParam;
    LinearLayout linLayout;
    final String LOG_TAG = "myLogs";

    /**
     * Current speed as shown on screen with one decimal, in km/h or mph; static and shared,
     * written by locationListener and read by DrawView, and reset to "0.0" when finish is tapped.
     */
    static String speedscreen = "0.0";
    /**
     * Unit flag from the measure preference: true means km/h, false means mph; read by
     * showLocation, loadRecord and all drawing.
     */
    static boolean kmh = true;
    /**
     * Language flag set in onResume: true picks the _eng strings and an English voice, false the
     * Russian ones.
     */
    static boolean English;

    Locale localerus;

    SharedPreferences sp;

    /**
     * Last GPS status announced by onStatusChanged; it starts at -1, outside the LocationProvider
     * status constants, so the first reported status always counts as a change.
     */
    int status_GPS = -1;
    /**
     * Minimum time between GPS updates in milliseconds, replaced in StartLocation by the interval
     * preference.
     */
    int interval = 1500;
    /**
     * Last rounded speed string that was spoken; compared with speedGPS so the same value is not
     * voiced twice in a row.
     */
    String current_speed = "-1";
    /**
     * Speed rounded to a whole number in the chosen unit, e.g. "36" for 10 m/s in km/h; set by
     * showLocation and reset to "0" by StopLocation.
     */
    String speedGPS = "0";
    /**
     * Last speedGPS value seen by drawSpeedometr.
     */
    String current_speed2 = "-1";
    String statusGPS;
    String enabledGPS;

    /**
     * Id passed to showDialog; onCreateDialog and onPrepareDialog act only on this id.
     */
    final int DIALOG_GPS_OFF = 1;

    /**
     * Screen size in pixels, filled in onCreate; it must be set before any DrawView is built,
     * because DrawView's field initializers scale fonts and offsets from it.
     */
    int screenwidth;
    int screenheight;

    /**
     * Record speed as display text with a dot separator in the current unit, converted by
     * loadRecord from the stored m/s value.
     */
    String saved_speed = "0.0";
    /**
     * Set when a fix beats the record during a run; the finish tap speaks the congratulation once
     * and clears it.
     */
    boolean newrecord = false;

    SharedPreferences sPref;
    /**
     * Preference key under which the record is stored as raw metres per second.
     */
    public static final String SAVED_SCORE = "saved_speed";

    /**
     * Paint for the record number; the DrawView constructor creates it on the activity, so
     * onCreate, onResume and the finish tap can re-measure saved_speed with it.
     */
    Paint painttextrecordspeed;
    float textwidthrecordspeed;
    /**
     * Raw speed of the latest GPS fix in metres per second, the value saveRecord stores.
     */
    float speedscreen2 = 0;

    /**
     * Becomes true once onCreate has built a DrawView, which marks that painttextrecordspeed
     * exists for onResume to use.
     */
    boolean alreadylaunched = false;
    /**
     * Mirrors the notify check box; onStatusChanged speaks status changes only when it is true.
     */
    boolean notifyStatusChanged= false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        localerus = new Locale("ru");
        // The screen size is read before any DrawView is created, since DrawView's fields are
        // computed from screenwidth and screenheight.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Получаем ширину экрана
        screenwidth = size.x;
        // Получаем высоту экрана
        screenheight = size.y;
        handler = new Handler();
        // Constructing a DrawView also creates painttextrecordspeed, so this must stay before the
        // measureText on the next line.
        drawview = new DrawView(this);
        // Width of the record text, used to centre it horizontally in drawscreen1.
        textwidthrecordspeed = painttextrecordspeed.measureText(saved_speed);
        alreadylaunched = true;
//// Создаем LinearLayout
        createLayout();


        setContentView(linLayout,linLayoutParam);
        handler.postDelayed(drawrunnable, 0);



        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);   //Ссылка на GPS

        // Asks the speech engine whether voice data is installed; the answer arrives in
        // onActivityResult, which creates myTTS, and until then speakWords says nothing.
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);


        // Location permissions are requested through Dexter; the location calls catch
        // SecurityException for the case where they are not granted.
        requestPermissionIfNeed();
    }


    /**
     * Builds a vertical LinearLayout that holds a full-size DrawView followed by an ad banner
     * whose negative top margin pulls it back up over the view.
     */
    void createLayout() {
        linLayout = new LinearLayout(this);
        linLayout.setOrientation(LinearLayout.VERTICAL);
        linLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams linLayoutParam2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // This DrawView, not the drawview field, is the one placed on screen.
        DrawView pane = new DrawView(this);


        // Ads are initialized before the banner below sends its request.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(AD_UNIT_ID);
        mAdView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The negative margin moves the banner up by 95% of the screen height, so a
        // 1920-pixel-tall screen gives -1824. A MATCH_PARENT pane leaves no room below it, so this
        // puts the banner near the top, over the view.
        float vert = -screenheight * 0.95f; // вертикальный сдвиг панели
        params.topMargin = (int) vert;

        linLayout.addView(pane,linLayoutParam2);
        linLayout.addView(mAdView,params);
    }

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    @Override
    protected void onResume() {         //При каждом возврате на экран
        super.onResume();
        // Preferences are read again on every resume, so changes made in PrefActivity take effect
        // on return.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // English is chosen only when the list value is exactly "English"; a missing value yields
        // "none" and so Russian.
        if (sp.getString(getResources().getString(R.string.list_languages), "none").equals("English")) English=true;
        else  English=false;

        // Any measure value other than "km/h" selects mph.
        if (sp.getString(getResources().getString(R.string.measure), "km/h").equals("km/h")) kmh = true;
        else kmh=false;

        if (sp.getBoolean(getResources().getString(R.string.checkBoxNotify_key),false)==true)  notifyStatusChanged=true;
        else {notifyStatusChanged=false;}

        checkEnabled();
        // Must follow the kmh update, because the record is converted into the unit just chosen.
        loadRecord(); //загружаем рекорд
        // Re-measures the record width, since the record text may have changed with the unit.
        if (alreadylaunched == true)
        textwidthrecordspeed = painttextrecordspeed.measureText(saved_speed);
    }

    /**
     * Stops GPS updates and releases the speech engine when the activity ends.
     */
    protected void onDestroy() {        //Выключение приложения
        try {
            locationManager.removeUpdates(locationListener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (myTTS != null) myTTS.shutdown();
        super.onDestroy();
    }

    public void StartLocation() //Активация слушателя
    {
        // Parses the interval preference as milliseconds, default "1500"; Integer.valueOf throws
        // NumberFormatException on a non-numeric value.
        interval = Integer.valueOf( sp.getString(getResources().getString(R.string.list_interval), "1500"));
        try {
            // A distance threshold of 0 means updates are limited only by the time interval.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, locationListener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops updates and resets the rounded speed to "0" for the next run.
     */
    public void StopLocation() //Деактивация слушателя
    {
        try {
            locationManager.removeUpdates(locationListener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        statusGPS ="";
        speedGPS = "0";
    }



    // +  Здесь производится проверка состояние GPS оборудования
    private boolean checkEnabled() {
        // True only when the GPS provider is switched on in system settings; used before starting
        // a run and to choose the greeting in onInit.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return true;
        else return false;
    }
    //******* Начало локации *********************
    //Активация слушателя
    private LocationListener locationListener = new LocationListener() {

        // Each fix refreshes the speed strings, speaks the rounded speed only when it differs from
        // the last spoken one, and raises the record when the shown speed beats it. For example,
        // 12.5 m/s in km/h gives speedGPS "45" and speedscreen "45.0".
        public void onLocationChanged(Location location) {
            showLocation(location);
            if (!speedGPS.equals(current_speed)) { // учитываем локацию при изменении показаний
                current_speed = speedGPS;
                speakWords(current_speed);
            }
            // String.format uses the default locale, which can write a comma decimal separator
            // such as "45,0"; Float.valueOf accepts only a dot, so commas are swapped first.
            speedscreen = speedscreen.replace(',', '.'); // переделываем запятые в точки
            // saved_speed already uses a dot (loadRecord replaces commas), so both sides parse.
            // The test is strictly greater, so equalling the record does not count.
            if (Float.valueOf(speedscreen) > Float.valueOf(saved_speed)) {
                // Stores raw m/s rather than display text, so the record can later be shown in
                // either unit.
                saveRecord(speedscreen2);
                saved_speed = speedscreen;
                newrecord = true;
            }
        }   //Обновление поля  текущей локации

        // Announces GPS loss by voice and shows the dialog that offers the location settings.
        public void onProviderDisabled(String provider) {
            if (English == true)
                speakWords(getResources().getString(R.string.gps_off_eng));
            else
                speakWords(getResources().getString(R.string.gps_off));
            showDialog(DIALOG_GPS_OFF);
        }

        public void onProviderEnabled(String provider) {
            if (English == true)
                speakWords(getResources().getString(R.string.gps_on_eng));
            else
                speakWords(getResources().getString(R.string.gps_on));
            try {
                // getLastKnownLocation can return null; showLocation returns early in that case.
                showLocation(locationManager.getLastKnownLocation(provider));
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

            // Speaks only for the GPS provider, only with notifications on, and only when the
            // status differs from the one last announced.
            if (provider.equals(LocationManager.GPS_PROVIDER)&&(notifyStatusChanged==true)&&(status_GPS!=status)) {
                status_GPS = status;
                switch (status) {
                    case LocationProvider.AVAILABLE:
                        if (English == true)
                            speakWords(getResources().getString(R.string.status_gps_2_eng));
                        else
                            speakWords(getResources().getString(R.string.status_gps_2));
                        break;
                    case LocationProvider.OUT_OF_SERVICE:
                        if (English == true)
                            speakWords(getResources().getString(R.string.status_gps_0_eng));
                        else
                            speakWords(getResources().getString(R.string.status_gps_0));
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        if (English == true)
                            speakWords(getResources().getString(R.string.status_gps_1_eng));
                        else
                            speakWords(getResources().getString(R.string.status_gps_1));
                        break;
                }
            }
        }
    };


    /**
     * Converts the fix speed from m/s, using 3.6 for km/h and 2.23694 for mph. For 10 m/s, km/h
     * gives speedGPS "36" and speedscreen "36.0", while mph gives "22" and "22.4". Fixes from
     * other providers are ignored.
     */
    private void showLocation(Location location) {  //Заполнение поля текущей локации
        if (location == null)
            return;
        if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            if (kmh == true) {
                speedGPS = String.format("%1$.0f", location.getSpeed() * 3.6f);
                speedscreen = String.format("%1$.1f", location.getSpeed() * 3.6f);
                speedscreen2 = location.getSpeed();
            } else {
                speedGPS = String.format("%1$.0f", location.getSpeed() * 2.23694f);
                speedscreen = String.format("%1$.1f", location.getSpeed() * 2.23694f);
                speedscreen2 = location.getSpeed();
            }
        }
    }



    //******** Конец локации  ********************************************************************
    //******* Начало речи ************************************************************************

    private void speakWords(String speech) {
        // Without a speech engine (voice data missing or not created yet) nothing is spoken.
        if (myTTS == null) return;
        // The voice language is set before every utterance because English may have changed in
        // onResume; it tries English, then US, then UK, then the device default.
        if (English == true) { //Выставляем английский язык
            if (myTTS.isLanguageAvailable(Locale.ENGLISH) == TextToSpeech.LANG_AVAILABLE)
                myTTS.setLanguage(Locale.ENGLISH);
            else if (myTTS.isLanguageAvailable(Locale.US) == TextToSpeech.LANG_AVAILABLE)
                myTTS.setLanguage(Locale.US);
            else if (myTTS.isLanguageAvailable(Locale.UK) == TextToSpeech.LANG_AVAILABLE)
                myTTS.setLanguage(Locale.UK);
            else myTTS.setLanguage(Locale.getDefault());
        } else { //Выставляем русский язык
            myTTS.setLanguage(localerus);
        }
        // QUEUE_ADD places the text after anything still being spoken rather than cutting it off.
        myTTS.speak(speech, TextToSpeech.QUEUE_ADD, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Проверка наличия данных синтеза речи
        if (requestCode == MY_DATA_CHECK_CODE) {
            // If voice data is present, the engine is created and onInit runs when it is ready.
            // Otherwise the installer screen opens, and myTTS stays null, so speakWords stays
            // silent.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                myTTS = new TextToSpeech(this, this);
            }
            else {
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }
    /**
     * On success, sets the initial voice language and announces whether GPS is currently on or
     * off; on ERROR it only shows a toast.
     */
    public void onInit(int initStatus) { //Инициализация системы синтеза речи
        if (initStatus == TextToSpeech.SUCCESS) {
            if (English == true) { //Изначальный выбор сообщений англ/руc
                if (myTTS.isLanguageAvailable(Locale.ENGLISH) == TextToSpeech.LANG_AVAILABLE)
                    myTTS.setLanguage(Locale.ENGLISH);
                else if (myTTS.isLanguageAvailable(Locale.US) == TextToSpeech.LANG_AVAILABLE)
                    myTTS.setLanguage(Locale.US);
                else if (myTTS.isLanguageAvailable(Locale.UK) == TextToSpeech.LANG_AVAILABLE)
                    myTTS.setLanguage(Locale.UK);
                else myTTS.setLanguage(Locale.getDefault());
            } else {
                myTTS.setLanguage(localerus);
            }

            if (checkEnabled() == true) {
                if (English == true)
                    speakWords(getResources().getString(R.string.gps_on_eng));
                else
                    speakWords(getResources().getString(R.string.gps_on));

            } else {

                if (English == true)
                    speakWords(getResources().getString(R.string.gps_off_eng));
                else
                    speakWords(getResources().getString(R.string.gps_off));
            }
        }
        else if (initStatus == TextToSpeech.ERROR) Toast.makeText(this, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
    }
    //********* конец речи ***********************************************************************
    //************ Начало меню активация GPS ... *************************************
    protected Dialog onCreateDialog(int id) {   //Создание диалога
        // The dialog is built once for DIALOG_GPS_OFF with texts in the current language, and both
        // buttons share myClickListener.
        if (id == DIALOG_GPS_OFF) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (English == true) builder.setTitle(R.string.gps_is_turnedoff__eng);
            else builder.setTitle(R.string.gps_is_turned_off);
            if (English == true)
                builder.setMessage(R.string.message_gps_is_turned_off_eng);
            else
                builder.setMessage(R.string.message_gps_is_turned_off);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            if (English == true) builder.setPositiveButton(R.string.go_to_settings_eng, myClickListener);
            else builder.setPositiveButton(R.string.go_to_settings, myClickListener);
            if (English == true)
                builder.setNegativeButton(R.string.no_eng, myClickListener);
            else
                builder.setNegativeButton(R.string.no, myClickListener);
            return builder.create();
        }

        return super.onCreateDialog(id);
    }
    /**
     * The positive button opens the system location settings; the negative one shows a toast
     * asking to turn GPS on.
     */
    DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    break;
                case Dialog.BUTTON_NEGATIVE:
                    if (English == true) {
                        Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.please_turn_on_gps_eng), Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.please_turn_on_gps), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
            }
        }
    };
    //******* Подготовка диалога к показу ********************************************
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every showing of the cached dialog, so title, message and button labels are
        // reset to the current language even if it changed after the dialog was first built.
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_GPS_OFF) {
            if (English == true) dialog.setTitle(R.string.gps_is_turnedoff__eng);
            else dialog.setTitle(R.string.gps_is_turned_off);
            if (English == true)
                ((AlertDialog) dialog).setMessage(this.getResources().getString(R.string.message_gps_is_turned_off_eng));
            else
                ((AlertDialog) dialog).setMessage(this.getResources().getString(R.string.message_gps_is_turned_off));
            ((AlertDialog) dialog).setIcon(android.R.drawable.ic_dialog_info);
            if (English == true)
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setText(this.getResources().getString(R.string.go_to_settings_eng));
            else
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setText(this.getResources().getString(R.string.go_to_settings));
            if (English == true)
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setText(this.getResources().getString(R.string.no_eng));
            else
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setText(this.getResources().getString(R.string.no));
        }
    }
    //*********** конец доп функции для меню ****************************************************

    // ********** Сохранение рекорда *********************************************************
    void saveRecord(float speed) {
        // Writes the record synchronously with commit; the value is in m/s.
        sPref = getSharedPreferences("VoiceSpeedPref", MODE_PRIVATE); // Пока всё в частном регистре
        SharedPreferences.Editor ed = sPref.edit();     //Сохранение скорости записи
        ed.putFloat(SAVED_SCORE, speed);
        ed.commit();
        Log.d(LOG_TAG, "record=" + String.valueOf(speed));
    }
    /**
     * Converts the stored m/s record into display text. For example, 12.5 gives "45.0" in km/h and
     * "28.0" in mph, and a missing key reads as 0, giving "0.0".
     */
    void loadRecord() {
        sPref = getSharedPreferences("VoiceSpeedPref", MODE_PRIVATE); // Пока всё в частном регистре
        if (kmh == true)
            saved_speed = String.format("%1$.1f", sPref.getFloat(SAVED_SCORE, 0) * 3.6f);
        else
            saved_speed = String.format("%1$.1f", sPref.getFloat(SAVED_SCORE, 0) * 2.23694f);
        // Replaces a locale comma so onLocationChanged can parse saved_speed with Float.valueOf.
        saved_speed = saved_speed.replace(',', '.');
    }
    // ********** конец сохранения рекорда   ******************************************************
    // ********** начало обработки методов Дексера  ********************************************

    private void requestPermissionIfNeed() {
        // Requests both coarse and fine location through Dexter, with a listener for the result
        // and one for request errors.
        Dexter.withActivity(this).
                withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // проверяем все ли разрешения получены
                        if (report.areAllPermissionsGranted()) {

                        }
                    }
                    // When Android wants a rationale shown, the request simply continues, so the
                    // system permission prompt appears again.
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Пользователь уже запрещал доступ, просто продолжаем запрос
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) { }
        }).check();
    }
    // ********** конец обработки методов Дексера  ********************************************


// *********** ВНУТРЕННИЙ КЛАСС  DrawView **************************************************************************************************************
    class DrawView extends View implements View.OnTouchListener{
        /**
         * Width of the current speed text, measured each frame in drawSpeedometr and reused by
         * drawscreen2translateback to centre the fading text.
         */
        float textwidthspeed;
        /**
         * Pixels the bike moves per frame; during a run it rises from 1 to 3% of the screen width,
         * e.g. 32 on a 1080-pixel screen, and it falls back to 1 afterwards.
         */
        int movebike = 1; // движение велосипедиста
        /**
         * True while a run is active, from the start tap to the finish tap; it decides which
         * screen onDraw animates toward.
         */
        boolean screen2 = false; // нажатие второго экрана
        Typeface tf;
        Typeface tf2;
        Paint paintshrift, paintshrift2;
        Bitmap bitmapvelo, bitmapspeedometr, bitmapsettings;
        Paint paintvelo, paintline, paintscreen1, paintspeedometr, paintsettings, painttextrecord;
        Paint painttextspeed, paintmeasure, painttextstart, paintstart, measurespeedpaint;// Краска для текстов, кнопок, скорости рекорда . рек измеритель
        Path pathstart;
        Matrix matrix;
        Point pointvelo, pointsettings, offsetdot, pointline; // Точка анимации велика,  меню настроек смещение точки для анимации кнопки старт
        /**
         * Text baselines; textyrecord moves up during a run and back to 0.2 of the height
         * afterwards.
         */
        float textyrecord, textystart, textyspeed; // Исходные точки для вывода текста
        /**
         * Top y of the speedometer bitmap; it starts at minus the bitmap height, fully above the
         * screen.
         */
        float speedometry; // вертикальное смещение спидометра
        float textwidthstart_eng, textwidthstart, textwidthfinish, textwidthfinish_eng, textwidthrecord, textwidthrecord_eng;
        float textwidthmeasurekmheng, textwidthmeasurempheng, textwidthmeasurekmh, textwidthmeasuremph;
        float textwidthmeasurespeedkmh, textwidthmeasurespeedmph;
        /**
         * Touch area of the start/finish button, recomputed every frame in drawStartFinish from
         * the curve's bounds.
         */
        RectF RectButton; // область захвата касания на кнопку старт.
        /**
         * Direction of offsetdot: false for x means moving right, and false for y means moving
         * down.
         */
        boolean directionoffsetx, directionoffsety;
        /**
         * True from a press inside the button until any release; while it is set, onDraw calls
         * drawtempcolor.
         */
        boolean tempcoloring = false;
        /**
         * ARGB channels of the button colour, starting green; onDraw steps them by 15 per frame
         * toward red during a run and back to green otherwise.
         */
        int Acsf = 255;
        int Rcsf = 0;
        int Gcsf = 255;
        int Bcsf = 0;

        /**
         * Sizes scale with the screen. On a 1080x1920 screen the record label is 153 px, the
         * record number 336, the speed 373, the record unit 82 and the speed unit 125.
         */
        int fontSizetext = (int) (screenheight * 0.08f);
        int fontSizetextspeed = (int) (screenwidth * 0.312f);
        int fontSizespeedtext = (int) (screenwidth * 0.346f);
        int fontSizemeasure = (int) (screenwidth * 0.076f);
        int fontSizemeasurespeed = (int) (screenwidth * 0.116f);
        /**
         * On a 1080x1920 screen the resting wave rises 96 px above the line, dips 144 px below it,
         * and moves 8 px sideways per frame.
         */
        int deltaoffsety = (int) (screenheight * 0.05f); //Высота анимации кнопки старт
        int deltaoffsetx = (int) (screenwidth * 0.0083f); // Шаг анимации кнопки старт по горизонтали
        int deltaoffsety2 = (int) (screenheight * 0.075f); // Нижняя граница анимации кнопки старт
        /**
         * Vertical step of the curve's control point per frame: 1 at rest, and 0.0055 of the
         * height during a run (10 px on a 1920 screen).
         */
        int deltaoffsety3 = 1; // Регулировка скорости анимации отображения текста старт финиш.

        public DrawView(Context context) {
            super(context);

            setOnTouchListener(this);
            textyrecord = screenheight*0.2f;
            tf = Typeface.createFromAsset(context.getAssets(), "shrift.ttf");
            paintshrift = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintshrift.setSubpixelText(true);
            paintshrift.setTypeface(tf);
            tf2 =  Typeface.createFromAsset(context.getAssets(), "shrift2.ttf"); // Шрифт для скорости
            paintshrift2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintshrift2.setSubpixelText(true);
            paintshrift2.setTypeface(tf2);
            textystart = screenheight*0.9f;
            textyspeed = screenheight*0.47f;
            directionoffsetx = false;  // направление анимации по горизонтали
            directionoffsety = false;  //Изначальное движение
            bitmapvelo = BitmapFactory.decodeResource(getResources(),R.mipmap.velo);
            // Builds the speedometer background as a black RGB_565 band as wide as the screen and
            // a quarter of it tall, e.g. 1080x480, or 518400 ints, on a 1080x1920 screen.
            int [] rgb = new int[screenwidth*screenheight/4];
            Arrays.fill(rgb, 1, (screenwidth*screenheight/4) -1, Color.rgb(0, 0, 0)); // Заполнение массива
            bitmapspeedometr=Bitmap.createBitmap(rgb, screenwidth, screenheight/4, Bitmap.Config.RGB_565);
            bitmapsettings = BitmapFactory.decodeResource(getResources(), R.mipmap.settings);
            paintvelo = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintline = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintscreen1 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintline.setColor(Color.GREEN);
            paintline.setStrokeWidth(8);

            // The bike starts fully off the left edge at mid-height.
            pointvelo = new Point(0 - bitmapvelo.getWidth(), (int)(screenheight*0.5f));
            paintspeedometr = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintsettings = new Paint(Paint.ANTI_ALIAS_FLAG);

            painttextrecord =  new Paint(Paint.ANTI_ALIAS_FLAG);     //Краска для текстов, кнопок, скорости рекорда и анимации
            painttextrecord.setTextSize(fontSizetext);
            painttextrecord.setStyle(Paint.Style.STROKE);
            painttextrecord.setColor(Color.BLACK);

            // Assigns the activity's painttextrecordspeed field, which onCreate measures right
            // after constructing the view.
            painttextrecordspeed =  new Paint(Paint.ANTI_ALIAS_FLAG);
            painttextrecordspeed.setTextSize(fontSizetextspeed);
            painttextrecordspeed.setStyle(Paint.Style.STROKE);
            painttextrecordspeed.setColor(Color.BLACK);
            painttextrecordspeed.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            textwidthrecordspeed = painttextrecordspeed.measureText(saved_speed); // ДЛинна скорости рекорда

            // Hides the speedometer above the top edge until a run starts.
            speedometry=-bitmapspeedometr.getHeight();

            // The settings icon sits at the left edge with its bottom at 40% of the height.
            pointsettings = new Point(0, (int) (screenheight * 0.4f-bitmapsettings.getHeight()));
            // The start curve's control point and the road line both start on the horizontal line
            // through the bike's centre.
            offsetdot = new Point(0, pointvelo.y+bitmapvelo.getHeight()/2);
            pathstart = new Path();

            paintstart = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintstart.setStrokeWidth(3);
            paintstart.setARGB(Acsf, Rcsf, Gcsf, Bcsf);

            pointline = new Point(0, pointvelo.y+bitmapvelo.getHeight()/2);
            painttextstart = new Paint(Paint.ANTI_ALIAS_FLAG);
            painttextstart.setTextSize(fontSizetext);
            painttextstart.setStyle(Paint.Style.STROKE);
            painttextstart.setColor(Color.WHITE);
            painttextstart.setTypeface(tf);

            textwidthfinish_eng = painttextstart.measureText(getResources().getString(R.string.finish_eng));
            textwidthfinish = painttextstart.measureText(getResources().getString(R.string.finish));
            textwidthstart_eng = painttextstart.measureText(getResources().getString(R.string.start_eng));
            textwidthstart = painttextstart.measureText(getResources().getString(R.string.start));

            RectButton = new RectF();
            painttextspeed =  new Paint(Paint.ANTI_ALIAS_FLAG);
            painttextspeed.setTextSize(fontSizespeedtext);
            painttextspeed.setARGB(255, 72, 145, 46);
            // Speed text and its unit start fully transparent; drawscreen2translate fades them in.
            painttextspeed.setAlpha(0);
            painttextspeed.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paintmeasure =  new Paint(Paint.ANTI_ALIAS_FLAG);
            paintmeasure.setTextSize(fontSizemeasure);
            paintmeasure.setColor(Color.BLACK);
            textwidthmeasurekmheng = paintmeasure.measureText("km/h"); // ДЛинна измерителя рекорда
            textwidthmeasurempheng = paintmeasure.measureText("mph"); // ДЛинна измерителя рекорда
            textwidthmeasurekmh = paintmeasure.measureText("км/ч"); // ДЛинна измерителя рекорда
            textwidthmeasuremph = paintmeasure.measureText("миль/ч"); // ДЛинна измерителя рекорда

            painttextrecord.setTypeface(tf);
            painttextspeed.setTypeface(tf);
            painttextrecordspeed.setTypeface(tf);
            // This runs after the tf assignment just above it, so the speed text ends up in the
            // second font.
            painttextspeed.setTypeface(tf2);

            measurespeedpaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
            measurespeedpaint.setTypeface(tf2);
            measurespeedpaint.setTextSize(fontSizemeasurespeed);
            measurespeedpaint.setARGB(255, 72, 145, 46);
            textwidthrecord_eng = painttextrecord.measureText(getResources().getString(R.string.your_record_eng)); // ДЛинна надписи Ваш рекорд
            textwidthrecord = painttextrecord.measureText(getResources().getString(R.string.your_record)); // ДЛинна надписи Ваш рекорд
            measurespeedpaint.setAlpha(0);
            paintmeasure.setTypeface(tf);
            textwidthmeasurespeedkmh = measurespeedpaint.measureText("km/h"); // ДЛинна измерителя скорости
            textwidthmeasurespeedmph = measurespeedpaint.measureText("mph"); // ДЛинна измерителя скорости

        }
// Слушатели событий ************************************************************************
        @Override
        public boolean onTouch (View v, MotionEvent event) {
            // Presses only start the highlight; actions happen on release.
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: // касание
                    // A press inside the button turns on the colour highlight.
                    if (RectButton.contains(event.getX(), event.getY()))
                        tempcoloring = true;
                    break;

                case MotionEvent.ACTION_UP: // отпускание

                    boolean ahref1, ahref2, ahref3;      //Нажатие меню
                    // Hit test for the settings icon: left of its right edge and within a span
                    // starting at its top, with the bitmap width used for both extents.
                    ahref1 = event.getX()<=pointsettings.x+bitmapsettings.getWidth();
                    ahref2 = event.getY()<=pointsettings.y+bitmapsettings.getWidth();
                    ahref3 = event.getY()>=pointsettings.y;

                    if (ahref1 & ahref2 & ahref3) //нажатие на меню
                        startActivity(new Intent(MainActivity.this, PrefActivity.class));



                    // This if governs the whole start/finish if-else that follows; the
                    // tempcoloring reset after it sits outside, so any release clears the
                    // highlight.
                    if (RectButton.contains(event.getX(), event.getY()))  // Нажатие на кнопку старт/финиш
                        if (screen2 == false) {
                            // Starts only when GPS is enabled: updates begin, and the wave rises
                            // so the control point oscillates between 0.3 and 0.33 of the height
                            // above the line (576 and 633 px on a 1920 screen) in larger steps.
                            if (checkEnabled()==true) {
                                StartLocation();
                                screen2 = true;
                                deltaoffsety = (int) (screenheight * 0.33f);
                                directionoffsety = true;
                                deltaoffsety2 =  (int) (-screenheight * 0.3f);//крайнее вверх
                                deltaoffsety3 = (int) (screenheight * 0.0055);
                            }
                            else {
                                if (English == true)
                                    speakWords(getResources().getString(R.string.gps_off_eng));
                                else
                                    speakWords(getResources().getString(R.string.gps_off));
                                showDialog(DIALOG_GPS_OFF);
                            }
                        }
                        else {
                            // Finish stops updates, restores the resting wave limits, re-measures
                            // the record (which may have changed), congratulates once when a
                            // record was set, and clears the shown speed.
                            StopLocation();
                            screen2 = false;
                            deltaoffsety = (int) (screenheight * 0.05f);
                            deltaoffsety2 = (int) (screenheight * 0.075f);
                            textwidthrecordspeed = painttextrecordspeed.measureText(saved_speed); // ДЛинна скорости рекорда
                            if (newrecord==true) {
                                newrecord = false;
                                if (English == true){
                                    speakWords(getResources().getString(R.string.congratulation_eng));
                                }else speakWords(getResources().getString(R.string.congratulation));
                            }
                            speedscreen = "0.0";
                        }
                        tempcoloring = false;
                    break;
                default:
                    break;

            }
            return true;
        }





    // ВСе отрисовки **************************************************************************

        void drawscreen1(Canvas canvas) {       //Первый экран

            // Draws the record label centred at textyrecord, the record number one large font size
            // below it, and the unit shifted right by 15% of the width and 5% of the height below
            // the number.
            if (English ==true){
                canvas.drawText(getResources().getString(R.string.your_record_eng), screenwidth/2-textwidthrecord_eng/2, textyrecord, painttextrecord);
            }
            else {
                canvas.drawText(getResources().getString(R.string.your_record), screenwidth/2-textwidthrecord/2, textyrecord, painttextrecord);
            }
            canvas.drawText(saved_speed, screenwidth/2-textwidthrecordspeed/2, textyrecord+fontSizetextspeed, painttextrecordspeed);
            if (English ==true) {
                if (kmh==true)
                    canvas.drawText("km/h", screenwidth/2-textwidthmeasurekmheng/2+screenwidth*0.15f, textyrecord+fontSizetextspeed+screenheight*0.05f, paintmeasure);
                else
                    canvas.drawText("mph", screenwidth/2-textwidthmeasurempheng/2+screenwidth*0.15f, textyrecord+fontSizetextspeed+screenheight*0.05f, paintmeasure);
            }
            else {
                if (kmh == true)
                    canvas.drawText("км/ч", screenwidth / 2 - textwidthmeasurekmh / 2 + screenwidth * 0.15f, textyrecord + fontSizetextspeed + screenheight * 0.05f, paintmeasure);
                else
                    canvas.drawText("миль/ч", screenwidth / 2 - textwidthmeasuremph / 2 + screenwidth * 0.15f, textyrecord + fontSizetextspeed + screenheight * 0.05f, paintmeasure);
            }
            // The bike is drawn first, then green lines on both sides of it at its vertical
            // centre, so it appears to ride along a line.
            canvas.drawBitmap(bitmapvelo, pointvelo.x, pointvelo.y, paintvelo);
            canvas.drawLine(0, pointvelo.y+bitmapvelo.getHeight()/2, pointvelo.x, pointline.y, paintline);
            canvas.drawLine(pointvelo.x+bitmapvelo.getWidth(), pointline.y, screenwidth, pointvelo.y+bitmapvelo.getHeight()/2, paintline);
            drawStartFinish(canvas);
        }
        /**
         * During a run, the second screen is just the speedometer.
         */
        void drawscreen2(Canvas canvas) {      //Второй экран
            drawSpeedometr(canvas);
        }
        /**
         * Lifts the record block by 0.016 of the height per frame (30 px on a 1920 screen) until
         * its bottom, estimated as baseline plus number size plus two unit sizes, passes above the
         * top edge.
         */
        void drawscreen1translate() {       //Первый экран
            if (textyrecord+fontSizetextspeed+fontSizemeasure*2>0)textyrecord=(int)(textyrecord-screenheight*0.016);
        }
        /**
         * Moves the record block back down in the same steps until it reaches 0.2 of the height.
         */
        void drawscreen1translateback() {       //Первый экран
            if (textyrecord<screenheight*0.2f)textyrecord=(int)(textyrecord+screenheight*0.016);
        }
        /**
         * Slides the speedometer down until its bottom passes mid-screen, then fades in the speed
         * and unit by 5 alpha per frame, taking 51 frames from 0 to 255.
         */
        void drawscreen2translate() {           //второй экран
            if (speedometry+bitmapspeedometr.getHeight() < screenheight *0.5)
                speedometry = (int)(speedometry + screenheight * 0.016);
            else {        // Alpha появления цифры скорости
                if (painttextspeed.getAlpha()<255) {
                    painttextspeed.setAlpha(painttextspeed.getAlpha() + 5);
                    measurespeedpaint.setAlpha(measurespeedpaint.getAlpha() + 5);
                }
            }
        }
        /**
         * Reverses the run animation: it first fades the text out, then slides the speedometer up
         * while moving the record back down, and once the bitmap is fully above the screen it
         * resets the curve step to 1. It is called every frame at rest, so afterwards it only
         * redraws transparent text and the off-screen bitmap.
         */
        void drawscreen2translateback(Canvas canvas) {           //второй экран
            canvas.drawText(speedscreen, screenwidth/2-textwidthspeed/2, textyspeed, painttextspeed);
            drawscreen2(canvas);
            if (painttextspeed.getAlpha()>0) {
                painttextspeed.setAlpha(painttextspeed.getAlpha() - 5);
                measurespeedpaint.setAlpha(measurespeedpaint.getAlpha() - 5);
            }
            else {
                if (speedometry+bitmapspeedometr.getHeight() > 0){
                    speedometry = (int)(speedometry - screenheight * 0.016);
                    drawscreen1translateback();
                }
                else {
                    deltaoffsety3 = 1; // Регулировка скорости анимации отображения текста старт финиш.

                }
            }
        }




        /**
         * The control point bounces horizontally between 0 and the screen width in deltaoffsetx
         * steps, and vertically between pointline.y minus deltaoffsety and pointline.y plus
         * deltaoffsety2. The filled quadratic curve runs from half a screen left of the
         * bottom-left corner to half a screen right of the bottom-right corner and forms the
         * button hill.
         */
        void drawStartFinish(Canvas canvas) {
        if( directionoffsetx == false) offsetdot.x+= deltaoffsetx; // Ширина анимации для скорости
        else offsetdot.x-= deltaoffsetx; // Ширина анимации для скорости
        if (offsetdot.x>=screenwidth) directionoffsetx = true;
        if (offsetdot.x<=0) directionoffsetx = false;
        if( directionoffsety == false) offsetdot.y+= deltaoffsety3; // Высота анимации для скорости
        else offsetdot.y-= deltaoffsety3; // Высота анимации для скорости
        if (offsetdot.y>= pointline.y + deltaoffsety2) directionoffsety = true;
        if (offsetdot.y <= pointline.y - deltaoffsety) directionoffsety = false;
        pathstart.reset();
        pathstart.moveTo(-(screenwidth/2), screenheight); // used for first point
        pathstart.quadTo(offsetdot.x, offsetdot.y, screenwidth+(screenwidth/2), screenheight);// Здесь последняя точка
        paintstart.setStyle(Paint.Style.FILL);
        canvas.drawPath(pathstart, paintstart);
            // The curve's bounds become the touch area, with the top pushed down by 0.37 of the
            // height in a run or 0.2 at rest, so only the lower body of the hill responds.
            pathstart.computeBounds(RectButton,true);
            if (screen2==true)RectButton.top = (float)(RectButton.top + screenheight * 0.37);
            else RectButton.top = (float)(RectButton.top + screenheight * 0.2);

            if (screen2==false) {
                if (English == true)
                    canvas.drawText(getResources().getString(R.string.start_eng), screenwidth/2-textwidthstart_eng/2, textystart, painttextstart);
                else canvas.drawText(getResources().getString(R.string.start), screenwidth/2-textwidthstart/2, textystart, painttextstart);
            }
        else {
            if (English == true)
                canvas.drawText(getResources().getString(R.string.finish_eng), screenwidth/2-textwidthfinish_eng/2, textystart, painttextstart);
            else canvas.drawText(getResources().getString(R.string.finish), screenwidth/2-textwidthfinish/2, textystart, painttextstart);
        }
    }
        /**
         * While the button is pressed, the colour moves toward yellow in steps of 30, raising
         * green when red is full or red when green is full, clamped at 255. Because onDraw first
         * steps it 15 the other way, the net drift is 15 per frame; at rest red goes 30, 45, 60.
         */
        void drawtempcolor() { //временная подсветка кнопки при касании в onTouch
            if (Rcsf == 255) {
                if (Gcsf < 255) { // от красного к желтому
                    Gcsf = Gcsf + 30;
                    paintstart.setARGB(Acsf, Rcsf, Gcsf, Bcsf);
                }
                if (Gcsf > 255){
                    Gcsf = 255;
                    paintstart.setARGB(Acsf, Rcsf, Gcsf, Bcsf);
                }
            }
            else
            if (Gcsf == 255) {
                if (Rcsf < 255) { // от зеленого к желтому
                    Rcsf = Rcsf + 30;
                    paintstart.setARGB(Acsf, Rcsf, Gcsf, Bcsf);
                }
                if (Rcsf > 255) {
                    Rcsf = 255;
                    paintstart.setARGB(Acsf, Rcsf, Gcsf, Bcsf);
                }
            }
        }
        /**
         * The speed number is right-aligned so it ends where the unit begins at the right edge;
         * its width is measured every frame because the text changes.
         */
        void drawSpeedometr(Canvas canvas) { // Спидометр
        if( speedGPS.equals(current_speed2)== false) { // учитываем локацию при изменении показаний
            current_speed2 = speedGPS;
        }
        canvas.drawBitmap(bitmapspeedometr, screenwidth/2-bitmapspeedometr.getWidth()/2, speedometry, paintspeedometr);
        textwidthspeed = painttextspeed.measureText(speedscreen); // ДЛинна текущей скорости
        // измеритель
        if (kmh == true) {
            canvas.drawText("km/h", screenwidth - textwidthmeasurespeedkmh, textyspeed, measurespeedpaint);
            canvas.drawText(speedscreen, screenwidth - textwidthmeasurespeedkmh - textwidthspeed, textyspeed, painttextspeed);
        }
        else{
            canvas.drawText("mph", screenwidth - textwidthmeasurespeedmph, textyspeed, measurespeedpaint);
            canvas.drawText(speedscreen, screenwidth - textwidthmeasurespeedmph - textwidthspeed, textyspeed, painttextspeed);
        }
    }

        /**
         * Every frame, draws the first screen and advances the bike, then runs the rest or run
         * animations and colour steps, and draws the settings icon last so it stays on top. The
         * invalidate at the end schedules the next frame, so the view redraws continuously.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            drawscreen1(canvas);
            // Once the bike reaches the right edge it wraps to just off the left edge.
            if (pointvelo.x >= screenwidth) pointvelo.x = (0 - bitmapvelo.getWidth());
            if (pointvelo.x <screenwidth)pointvelo.x+=movebike;    //движение байка

            if(screen2 == false) {
                drawscreen2translateback(canvas);
                if (movebike>1) movebike--;
                // At 15 per frame, a full change between green and red takes 17 frames.
                if (Rcsf > 0) { // переход от красного к зеленому
                    Rcsf = Rcsf - 15;
                    paintstart.setARGB(Acsf, Rcsf, Gcsf, Bcsf);
                }
                if (Gcsf <255) {
                    Gcsf = Gcsf + 15;
                    paintstart.setARGB(Acsf, Rcsf, Gcsf, Bcsf);
                }
            }
            else {
                drawscreen1translate();
                drawscreen2(canvas);
                drawscreen2translate();
                // The bike speeds up by 1 pixel per frame until it reaches 3% of the screen width.
                if (movebike<(int)(screenwidth*0.03f))movebike++;
                if (Gcsf > 0) { // переход от зеленого к красному
                    Gcsf = Gcsf - 15;
                    paintstart.setARGB(Acsf, Rcsf, Gcsf, Bcsf);
                }
                if (Rcsf <255) {
                    Rcsf = Rcsf + 15;
                    paintstart.setARGB(Acsf, Rcsf, Gcsf, Bcsf);
                }
            }
            if (tempcoloring) drawtempcolor();
            canvas.drawBitmap(bitmapsettings, pointsettings.x, pointsettings.y, paintsettings);
            invalidate();
        }



    }  //***************************************************************************************************





}
