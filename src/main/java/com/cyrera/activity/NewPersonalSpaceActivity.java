package com.cyrera.activity;

import android.os.Bundle;

/**
 * A buddy's space as the lists open it (extra "otherBuddy"): the space screen of the program, PersonalSpaceActivity,
 * which reads the buddy from the "buddy" extra.
 */
public class NewPersonalSpaceActivity extends PersonalSpaceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("buddy")) {
            getIntent().putExtra("buddy", getIntent().getSerializableExtra("otherBuddy"));
        }
        super.onCreate(savedInstanceState);
    }
}
