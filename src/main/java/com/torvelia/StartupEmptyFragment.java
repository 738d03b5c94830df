/*
 * Supplies a fragment with container name "startup_page", built by a static factory that sets its
 * tab tag.
 */
package com.torvelia;

public class StartupEmptyFragment extends FlutterFragment {
    @Override
    public String getContainerName() {
        return "startup_page";
    }

    public static StartupEmptyFragment instance(String tabTag) {
        StartupEmptyFragment fragment = new StartupEmptyFragment();
        fragment.setTabTag(tabTag);
        return fragment;
    }
}
