/*
 * Displays the activity_challenge layout and nothing else. It extends AppCompatActivity directly,
 * so the base class's login, tracking and App registration do not apply.
 */
package com.taltevo.android.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.taltevo.android.R;

public class ChallengeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);
    }
}
