// Part of the backend stand-in (see BackendStandIn): the endpoints of the patient screens (login, profile, doctors, tasks, recipes, gifts).
package backend;

final class PatientEndpoints {
    private PatientEndpoints() {
    }

    static void register(BackendStandIn server) {
    }
}
