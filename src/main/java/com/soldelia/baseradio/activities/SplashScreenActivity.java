package com.soldelia.baseradio.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.soldelia.baseradio.R;
import com.soldelia.baseradio.utils.data.DatabaseManager;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold splash_name and splash_logo, which LaunchTest finds and expects to
        // be shown.
        setContentView(R.layout.activity_splash);

        // Set up the station database so DatabaseManager.getInstance() serves the rest of the app
        DatabaseManager.init(getApplicationContext());
    }
}
