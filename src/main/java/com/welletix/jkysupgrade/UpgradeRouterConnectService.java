package com.welletix.jkysupgrade;

import com.spinytech.macore.router.LocalRouterConnectService;

/**
 * The service through which the router reaches the upgrade module's process.
 */
public class UpgradeRouterConnectService extends LocalRouterConnectService {
}
