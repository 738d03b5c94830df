// Part of the backend stand-in (see BackendStandIn): the endpoints of web pages, shop, social circles, payment and sharing.
package backend;

final class WebEndpoints {
    private WebEndpoints() {
    }

    static void register(BackendStandIn server) {
    }
}
