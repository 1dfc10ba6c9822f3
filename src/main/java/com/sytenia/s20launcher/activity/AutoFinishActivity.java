/*
 * Activity that finishes as soon as it is created, without setting any content.
 */
package com.sytenia.s20launcher.activity;

import android.app.Activity;
import android.os.Bundle;

public class AutoFinishActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
