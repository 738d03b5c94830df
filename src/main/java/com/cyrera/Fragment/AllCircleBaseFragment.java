/*
 * Base for top fragments that lets callers set and read a title without knowing the concrete
 * subclass.
 */
package com.cyrera.Fragment;

import com.welletix.jkyswidget.BaseTopFragment;

public abstract class AllCircleBaseFragment extends BaseTopFragment {
    /**
     * 设置title
     */
    public abstract void setTitle(String title);

    /**
     * 在不确定当前fragment的类型时，获取title
     */
    public abstract String getFragmentTitle();
}
