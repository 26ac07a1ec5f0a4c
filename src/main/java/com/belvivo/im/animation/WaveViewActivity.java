/*
 * Activity that only inflates the wave layout, with no state or behaviour of its own.
 */
package com.belvivo.im.animation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.belvivo.im.R;

public class WaveViewActivity extends AppCompatActivity {
    private static final String TAG = "WaveViewActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wave);
    }
}
