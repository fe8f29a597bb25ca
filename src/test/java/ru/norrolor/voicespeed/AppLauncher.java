/*
 * Starts the app as Android would, with Robolectric as the host: the launcher activity from the
 * manifest, then the activity that it asks for, and the speech engine's part. It grants no
 * permission and feeds no GPS fix. Writes the splash and main screens as PNG files into
 * target/screens and prints their paths and what the app spoke.
 * Run: mvn test -Dtest=AppLauncher
 */
package ru.norrolor.voicespeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity splash = start(launch);

        // Glide decodes on its own threads; the splash's delayed start runs on the main looper.
        ImageView logo = splash.findViewById(R.id.logo);
        for (int wait = 0; wait < 1000 && logo.getDrawable() == null; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File splashPicture = write(splash, "splash", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Activity main = start(shadowOf(splash).getNextStartedActivity());

        // The speech engine answers the voice-data check and then reports that it is ready.
        Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
        while (!TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(check.getAction())) {
            check = shadowOf(main).getNextStartedActivityForResult().intent;
        }
        shadowOf(main).receiveResult(check,
                TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();

        // Some two seconds of frames, so the bike has ridden in.
        File mainPicture = write(main, "main", 120);
        System.out.println("Splash screen: " + splashPicture.getAbsolutePath());
        System.out.println("Main screen: " + mainPicture.getAbsolutePath());
        for (String phrase : shadowOf(speech).getSpokenTextList()) {
            System.out.println("Spoken: " + phrase);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static File write(Activity activity, String name, int frames) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < frames; frame++) {
            decor.draw(new Canvas(bitmap));
        }
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
