// Part of the backend stand-in (see BackendStandIn): the endpoints of the older patient screens and the devices (meters, sugar records).
package backend;

final class DeviceEndpoints {
    private DeviceEndpoints() {
    }

    static void register(BackendStandIn server) {
    }
}
