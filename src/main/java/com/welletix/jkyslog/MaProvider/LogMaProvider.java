/*
 * Router provider exposing two named actions, one that restarts location and one that inserts log
 * events; its name matches the registration name.
 */
package com.welletix.jkyslog.MaProvider;

import com.welletix.jkyslog.action.LocationMaAction;
import com.welletix.jkyslog.action.LogMaAction;
import com.spinytech.macore.MaProvider;

public class LogMaProvider extends MaProvider {
    @Override
    protected String getName() {
        return "LogMaProvider";
    }

    public LogMaProvider() {
        registerAction("LocationMaAction", new LocationMaAction());
        registerAction("LogMaAction", new LogMaAction());
    }
}
