// Stand-in for androidx.appcompat's AppCompatActivity, which the reachable registries do not serve:
// a plain Activity, so that the app's activities compile and run.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Plain Activity here, unlike AndroidX, where it extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
