/*
 * Settings screen that loads its preferences from an XML resource and titles each item in English
 * or the other language, chosen by the static MainActivity.English flag. List items show their
 * chosen entry as the summary. While the screen is resumed it listens for changes. A language
 * change updates the flag and restarts the screen so the titles are set again. A measure change
 * sets MainActivity.kmh, and an interval change shows a warning. Clicking the reset item opens a
 * confirm dialog whose yes button zeroes the stored record speed.
 */
package ru.norrolor.voicespeed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class PrefActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    final String LOG_TAG = "myLogs";

    /**
     * Scratch reference reused in onCreate to title one preference after another.
     */
    Preference temppreference;
    Preference buttonreset;
    /**
     * Ids passed to showDialog and matched in onCreateDialog to pick which dialog to build.
     */
    final int DIALOG_WARNING = 2;
    final int DIALOG_RESET = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because every findPreference call below needs these preferences loaded.
        addPreferencesFromResource(R.xml.pref);
        //Set Labels
        buttonreset = findPreference(getString(R.string.reset_button));
        // Clicks go to onPreferenceClick, which opens the reset confirmation.
        buttonreset.setOnPreferenceClickListener(this);
        if (MainActivity.English) {
            buttonreset.setTitle(R.string.reset_record_eng);
            buttonreset.setSummary(R.string.reset_record_description_eng);

        } else {
            buttonreset.setTitle(R.string.reset_record);
            buttonreset.setSummary(R.string.reset_record_description);
        }


        temppreference = findPreference(getString(R.string.list_languages));
        // The language item has one title for both languages, so it is set without checking the
        // flag.
        temppreference.setTitle(R.string.language_title);
        temppreference = findPreference(getString(R.string.list_interval));

        if (MainActivity.English) {
            temppreference.setTitle(R.string.interval_title_eng);
        } else {
            temppreference.setTitle(R.string.interval_title);
        }
        temppreference = findPreference(getString(R.string.measure));
        if (MainActivity.English) {
            temppreference.setTitle(R.string.measure_title_eng);
        } else {
            temppreference.setTitle(R.string.measure_title);
        }
        temppreference = findPreference(getString(R.string.checkBoxNotify_key));
        if (MainActivity.English) {
            temppreference.setTitle(R.string.checkBoxNotify_eng);
        } else {
            temppreference.setTitle(R.string.checkBoxNotify);
        }
    }
    //Update Setting

    protected void onResume() {
        super.onResume();
        // Регистрируем(включаем) обработчик на изменение настроек
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        // Обновляем(заново вычисляем) итоги (summary) при старте программы
        updatePrefSummary(findPreference(getResources().getString(R.string.list_languages)));
        updatePrefSummary(findPreference(getResources().getString(R.string.list_interval)));
        // The checkbox is not refreshed here because updatePrefSummary only acts on ListPreference
        // items.
        updatePrefSummary(findPreference(getResources().getString(R.string.measure)));
    }

    protected void onPause() {
        super.onPause();
        // Отменяем регистрацию (выключаем) обработчика на изменение настроек
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Runs for every changed key. For keys that are not list items, or not on this screen,
        // findPreference gives a non-list or null, and updatePrefSummary then does nothing.
        updatePrefSummary(findPreference(key));
        if (key.equals(getResources().getString(R.string.list_languages))) {
            // Only the exact value "English" turns the flag on. Any other value, including a
            // missing one read as "none", turns it off.
            if (sharedPreferences.getString(getResources().getString(R.string.list_languages),
                    "none").equals("English")) {
                MainActivity.English = true;
            } else MainActivity.English = false;
            // Finishing and relaunching with the same intent reruns onCreate, so every title is
            // set again under the new flag.
            finish();
            startActivity(getIntent());
        }
        if (key.equals(getResources().getString(R.string.measure))) {
            // Only the exact value "km/h" sets kmh. Any other or missing value clears it.
            if (sharedPreferences.getString(getResources().getString(R.string.measure),
                    "none").equals("km/h")) {
                MainActivity.kmh = true;
            } else MainActivity.kmh = false;
        }
        if (key.equals(getResources().getString(R.string.list_interval))) {
            // The warning only informs: its neutral button falls to the default branch of
            // myClickListener.
            showDialog(DIALOG_WARNING);
        }
    }

    private void updatePrefSummary(Preference p) {
        if (p instanceof ListPreference) {
            ListPreference listPref = (ListPreference) p;
            // The summary shows the human-readable entry for the stored value, not the raw value.
            p.setSummary(listPref.getEntry());
        }
    }
    //FOR DIALOGS

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog builds each id once and then reuses it, so the language of the texts is fixed
        // when the dialog is first shown. A language change restarts the activity, so fresh
        // dialogs are built.
        if (id == DIALOG_WARNING) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            if (MainActivity.English) {
                adb.setTitle(R.string.warning_eng);
            } else adb.setTitle(R.string.warning);

            if (MainActivity.English) {
                adb.setMessage(R.string.message_eng);
            } else adb.setMessage(R.string.message);

            adb.setIcon(android.R.drawable.ic_dialog_info);

            if (MainActivity.English) {
                adb.setNeutralButton(R.string.understand_eng, myClickListener);
            } else adb.setNeutralButton(R.string.understand, myClickListener);

            return adb.create();
        } else if (id == DIALOG_RESET) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);

            if (MainActivity.English) {
                adb.setTitle(R.string.reset_dialog_eng);
            } else adb.setTitle(R.string.reset_dialog);

            if (MainActivity.English) {
                adb.setMessage(R.string.reset_message_dialog_eng);
            } else adb.setMessage(R.string.reset_message_dialog);

            adb.setIcon(android.R.drawable.ic_dialog_info);

            if (MainActivity.English) {
                adb.setPositiveButton(R.string.reset_yes_eng, myClickListener);
            } else adb.setPositiveButton(R.string.reset_yes, myClickListener);

            if (MainActivity.English) {
                adb.setNegativeButton(R.string.reset_no_eng, myClickListener);
            } else adb.setNegativeButton(R.string.reset_no, myClickListener);
            return adb.create();
        }
        // Ids other than the two above are left to the base class.
        return super.onCreateDialog(id);
    }

    /**
     * Shared by both dialogs. Only the positive button, which exists only in the reset dialog,
     * does anything.
     */
    DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    //Clear maxspeed
                    SharedPreferences sPref = getSharedPreferences("VoiceSpeedPref", MODE_PRIVATE);
                    SharedPreferences.Editor ed = sPref.edit();
                    ed.putFloat(MainActivity.SAVED_SCORE, 0);
                    // commit writes at once, before the toast confirms the reset.
                    ed.commit();
                    // Also resets the shown speed text, so MainActivity displays zero without
                    // rereading the stored value.
                    MainActivity.speedscreen = "0.0";
                    if (MainActivity.English) {
                        Toast toastreset = Toast.makeText(PrefActivity.this,
                                getResources().getString(R.string.record_was_reset_eng),
                                Toast.LENGTH_LONG);
                        toastreset.show();
                    } else {
                        Toast toastreset = Toast.makeText(PrefActivity.this,
                                getResources().getString(R.string.record_was_reset),
                                Toast.LENGTH_LONG);
                        toastreset.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onPreferenceClick(Preference preference) {
        showDialog(DIALOG_RESET);
        // Returning true marks the click as handled.
        return true;
    }
}
