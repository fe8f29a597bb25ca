/*
 * Test-scope shadow of Activity. Robolectric's own showDialog calls onPrepareDialog only when it
 * first creates a dialog, and before the dialog's onCreate. This one runs the framework's own
 * showDialog, as Android does: onCreateDialog, the dialog's onCreate, then onPrepareDialog on
 * every show.
 */
package ru.norrolor.voicespeed;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;

@Implements(Activity.class)
public class AndroidOrderShadowActivity extends ShadowActivity {

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        return reflector(FrameworkActivity.class, realActivity).showDialog(id, args);
    }

    @ForType(value = Activity.class, direct = true)
    interface FrameworkActivity {
        boolean showDialog(int id, Bundle args);
    }
}
