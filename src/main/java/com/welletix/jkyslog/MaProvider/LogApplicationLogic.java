/*
 * At application start, registers a LogMaProvider with the local router under the name
 * LogMaProvider, so its actions can be reached by name.
 */
package com.welletix.jkyslog.MaProvider;

import com.spinytech.macore.MaApplication;
import com.spinytech.macore.multiprocess.BaseApplicationLogic;
import com.spinytech.macore.router.LocalRouter;

public class LogApplicationLogic extends BaseApplicationLogic {
    @Override
    public void onCreate() {
        super.onCreate();
        LocalRouter.getInstance(MaApplication.getMaApplication())
                .registerProvider("LogMaProvider", new LogMaProvider());

    }
}
