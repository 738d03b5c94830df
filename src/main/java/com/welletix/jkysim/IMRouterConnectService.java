package com.welletix.jkysim;

import com.spinytech.macore.router.LocalRouterConnectService;

/**
 * The IM module's router connect service, registered by the Application for its process.
 */
public class IMRouterConnectService extends LocalRouterConnectService {
    public IMRouterConnectService() {
        super();
    }
}
