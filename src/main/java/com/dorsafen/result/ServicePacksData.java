package com.dorsafen.result;

import java.io.Serializable;

/**
 * A service pack: title, subtitle, icons and the page it leads to.
 */
public class ServicePacksData implements Serializable {
    private String title;
    private String subTitle;
    private String iconURL;
    private String iconPath;
    private RedirectData redirect;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIconURL() {
        return iconURL;
    }

    public String getIconPath() {
        return iconPath;
    }

    public RedirectData getRedirect() {
        return redirect;
    }

    /** The older services' redirect, which the service tab's click reads back from the row's tag. */
    public static class RedirectData extends com.welletix.jkysinterface.model.resp.pt.RedirectData {
    }
}
