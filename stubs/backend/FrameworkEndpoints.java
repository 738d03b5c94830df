// Part of the backend stand-in (see BackendStandIn): the endpoints of the framework modules (upgrade check, logs, files, images).
package backend;

final class FrameworkEndpoints {
    private FrameworkEndpoints() {
    }

    static void register(BackendStandIn server) {
    }
}
