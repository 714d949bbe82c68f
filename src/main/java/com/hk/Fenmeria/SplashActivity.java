/*
 * Shows a splash layout, then after 1500 ms opens HomeActivity and finishes itself. appRunning is
 * cleared in onDestroy, so a splash closed before the delay runs out doesn't go on to launch the
 * home screen.
 */
package com.hk.Fenmeria;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    boolean appRunning;
    private final int SPLASH_INTERVAL = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        appRunning = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appRunning) {
                    gotoHomeActivity();
                }
            }
        }, SPLASH_INTERVAL);
    }

    private void gotoHomeActivity() {
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        appRunning = false;
        super.onDestroy();
    }
}
