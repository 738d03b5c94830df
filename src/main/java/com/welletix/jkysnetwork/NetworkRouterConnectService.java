package com.welletix.jkysnetwork;

import com.spinytech.macore.router.LocalRouterConnectService;

/**
 * The service through which the router reaches the network module's process.
 */
public class NetworkRouterConnectService extends LocalRouterConnectService {
}
