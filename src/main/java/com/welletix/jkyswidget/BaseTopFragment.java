package com.welletix.jkyswidget;

/**
 * The base fragment under the name that the social screens use; see
 * {@link com.welletix.fragment.BaseTopFragment}.
 */
public class BaseTopFragment extends com.welletix.fragment.BaseTopFragment {
}
