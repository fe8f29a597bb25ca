/*
 * Splash screen that shows the logo with the action bar hidden, then opens MainActivity after 1500
 * ms.
 */
package ru.norrolor.voicespeed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SplashScreenActivity extends AppCompatActivity {
    private Handler mHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        getSupportActionBar().hide();
        Glide.with(this).load(R.drawable.norrolor_logo).into((ImageView)findViewById(R.id.logo));
        // A Handler created here is tied to the main thread's looper, so the delayed run executes
        // on the UI thread.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                // Finishing removes the splash from the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends cancels the pending start of MainActivity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
