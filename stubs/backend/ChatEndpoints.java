// Part of the backend stand-in (see BackendStandIn): the endpoints of messaging (chat groups, messages, the IM socket).
package backend;

final class ChatEndpoints {
    private ChatEndpoints() {
    }

    static void register(BackendStandIn server) {
    }
}
