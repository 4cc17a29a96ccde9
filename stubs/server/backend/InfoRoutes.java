// Stand-in backend: what the lock plan, status pages, messages, notices, track, phone numbers and the other information screens call.
package backend;

final class InfoRoutes {

    private InfoRoutes() {
    }

    static void register(BackendServer server) {
        State state = server.state;
    }
}
