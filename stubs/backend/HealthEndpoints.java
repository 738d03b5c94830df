// Part of the backend stand-in (see BackendStandIn): the endpoints of diet, sport, education, sugar and the home screen.
package backend;

final class HealthEndpoints {
    private HealthEndpoints() {
    }

    static void register(BackendStandIn server) {
    }
}
