package com.dorlavia;

import android.app.Activity;

/**
 * Base of the app's plain screens. It adds nothing to Activity.
 */
public class DorlaViaBaseActivity extends Activity {
}
