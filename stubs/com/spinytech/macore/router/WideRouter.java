// Stand-in for the router library com.spinytech.macore, written for this project.
// Keeps the router connect service of each process. The stand-in routes in one process, so
// nothing binds these services; LocalRouter answers every request.
package com.spinytech.macore.router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WideRouter {
    private static final HashMap<String, List<Class<? extends LocalRouterConnectService>>> services = new HashMap<>();

    public static void registerLocalRouter(String processName, Class<? extends LocalRouterConnectService> serviceClass) {
        if (!services.containsKey(processName)) {
            services.put(processName, new ArrayList<Class<? extends LocalRouterConnectService>>());
        }
        services.get(processName).add(serviceClass);
    }
}
