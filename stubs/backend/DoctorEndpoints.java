// Part of the backend stand-in (see BackendStandIn): the endpoints of the doctor screens (patients, tags, outpatient reports).
package backend;

final class DoctorEndpoints {
    private DoctorEndpoints() {
    }

    static void register(BackendStandIn server) {
    }
}
