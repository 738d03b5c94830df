package com.cyrera.activity;

/**
 * The buddies that follow a buddy (extra "buddy").
 */
public class ListBeAttentionActivity extends ListAttentionActivity {

    @Override
    protected int getType() {
        return 2;
    }

    @Override
    protected String getScreenTitle() {
        return "被关注";
    }
}
