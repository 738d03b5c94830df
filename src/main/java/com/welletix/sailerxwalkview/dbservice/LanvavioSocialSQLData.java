package com.welletix.sailerxwalkview.dbservice;

import org.litepal.crud.DataSupport;

/**
 * One file of the installed community H5 package, with its checksum.
 */
public class LanvavioSocialSQLData extends DataSupport {
    private String path;
    private String md5;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
