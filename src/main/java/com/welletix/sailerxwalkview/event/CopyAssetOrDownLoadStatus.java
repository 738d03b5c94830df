package com.welletix.sailerxwalkview.event;

/**
 * Progress of an H5 package of one repo: 100 update started, 200 bundled copy done, 300 copy
 * failed, 400 download or check failed, 500 update done.
 */
public class CopyAssetOrDownLoadStatus {
    public static final int UPDATE_START = 100;
    public static final int COPY_SUCCESS = 200;
    public static final int COPY_FAIL = 300;
    public static final int DOWNLOAD_FAIL = 400;
    public static final int UPDATE_SUCCESS = 500;

    private final int copyStatus;
    private final String repo;
    private final String toastMsg;

    public CopyAssetOrDownLoadStatus(int copyStatus, String repo, String toastMsg) {
        this.copyStatus = copyStatus;
        this.repo = repo;
        this.toastMsg = toastMsg;
    }

    public int getCopyStatus() {
        return copyStatus;
    }

    public String getRepo() {
        return repo;
    }

    public String getToastMsg() {
        return toastMsg;
    }
}
