package com.welletix.sailerxwalkview.listener;

import com.welletix.fragment.BaseTopFragment;

/**
 * A screen that shows a web fragment and lets the page set its title bar.
 */
public interface TitleBarInterface {
    void setFragmentTitleText(String title);

    void setFragmentBackVisible(int backVisible);

    void setFragmentNavigation(int isNavigation);

    BaseTopFragment getLanvavioFragment();
}
