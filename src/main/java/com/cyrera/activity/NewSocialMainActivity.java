package com.cyrera.activity;

import com.lanvavio.bll.fragment.SocialFragment;
import com.welletix.sailerxwalkview.activity.LanvavioWebActivity;

/**
 * The circles' home: the web page screen with the community's pages (SocialFragment, repo "community").
 */
public class NewSocialMainActivity extends LanvavioWebActivity {
    @Override
    public void initFragment() {
        fragment = new SocialFragment();
    }
}
