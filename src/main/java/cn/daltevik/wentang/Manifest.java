/*
 * Holds the app's custom permission name as a string constant.
 */
package cn.daltevik.wentang;

public final class Manifest {
  public static final class permission {
    public static final String wentang = "getui.permission.GetuiService.cn.daltevik.wentang";
  }
}
