// Part of the backend stand-in (see BackendStandIn): the endpoints of the medical service (diagnosis, health file, medication).
package backend;

final class MedicalEndpoints {
    private MedicalEndpoints() {
    }

    static void register(BackendStandIn server) {
    }
}
