/*
 * Router connect service for this app, inheriting all of its behaviour from
 * LocalRouterConnectService.
 */
package cn.daltevik.wentang;

import com.spinytech.macore.router.LocalRouterConnectService;

public class MainRouterConnectService extends LocalRouterConnectService {
    public MainRouterConnectService() {
        super();
    }
}
