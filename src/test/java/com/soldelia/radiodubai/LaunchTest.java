/*
 * Starts the launcher MainActivity under Robolectric and expects it to finish after starting
 * SplashScreenActivity. The test then builds the splash from that same intent and checks its name
 * and logo views and that the database singleton exists. app_name comes from this package's R,
 * while the view ids come from the baseradio R.
 */
package com.soldelia.radiodubai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.soldelia.baseradio.activities.SplashScreenActivity;
import com.soldelia.baseradio.utils.data.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher activity hands over to the splash, which shows and sets up the database. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchOpensSplashAndSetsUpDatabase() {
        // setup() drives the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        // Robolectric records started activities instead of running them, so the intent is read
        // back here.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, next).setup().get();
        TextView name = splash.findViewById(com.soldelia.baseradio.R.id.splash_name);
        assertEquals(splash.getString(R.string.app_name), name.getText().toString());
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window.
        assertTrue(name.isShown());
        assertTrue(splash.findViewById(com.soldelia.baseradio.R.id.splash_logo).isShown());
        // A non-null instance shows that the splash's onCreate ran DatabaseManager.init.
        assertNotNull(DatabaseManager.getInstance());
    }
}
