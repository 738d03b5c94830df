// Part of the backend stand-in (see BackendStandIn): registers the endpoints, one class a part of the app.
package backend;

public final class Endpoints {
    private Endpoints() {
    }

    static void register(BackendStandIn server) {
    }
}
