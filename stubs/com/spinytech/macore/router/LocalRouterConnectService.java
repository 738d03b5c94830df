// Stand-in for the router library com.spinytech.macore, written for this project.
// The service through which another process would reach this process's router. The stand-in
// runs in one process and routes in place, so it offers no binding.
package com.spinytech.macore.router;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LocalRouterConnectService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
