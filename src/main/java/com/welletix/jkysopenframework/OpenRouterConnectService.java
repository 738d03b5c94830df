package com.welletix.jkysopenframework;

import com.spinytech.macore.router.LocalRouterConnectService;

/**
 * The service through which the router reaches the open framework module's process.
 */
public class OpenRouterConnectService extends LocalRouterConnectService {
}
