/*
 * Shared parent for the app's screens; it adds nothing to Activity.
 */
package com.zennetor.hn_photovideo_ftp.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
