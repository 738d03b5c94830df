/*
 * Integer mode constants telling an upgrade dialog which page it is shown from.
 */
package com.welletix.upgrade;

public class UpgradeConst {

    //弹对话框时的不同模式
    public static final int ABOUT_MODE = 0;     //关于模式
    public static final int MAIN_MODE = 1;      //主页模式
    public static final int IM_MODE = 2;
}
