package com.dorlavia;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the AppCompat screens. It adds nothing to AppCompatActivity.
 */
public class DorlaViaBaseAppCompatActivity extends AppCompatActivity {
}
