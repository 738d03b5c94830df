package com.welletix.sailerxwalkview.model;

/**
 * A page to open in the web tab of a repo ("shop", "community").
 */
public class LanvavioParamEvent {
    private final String repo;
    private final String param;

    public LanvavioParamEvent(String repo, String param) {
        this.repo = repo;
        this.param = param;
    }

    public String getRepo() {
        return repo;
    }

    public String getParam() {
        return param;
    }
}
