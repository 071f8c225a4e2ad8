/*
 * An entry activity that finishes itself at once and starts SplashScreenActivity, so it shows no
 * layout of its own and leaves the back stack.
 */
package com.soldelia.radiodubai;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.soldelia.baseradio.activities.SplashScreenActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launch the new page
        finish();
        startActivity(new Intent(this, SplashScreenActivity.class));
    }
}
