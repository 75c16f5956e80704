/*
 * Stand-in for JPush's Android client (not served by a registry): the Activity base class
 * the app's start screen extends.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
