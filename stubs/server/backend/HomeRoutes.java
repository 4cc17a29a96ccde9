// Stand-in backend: what HomeMenu, its services and the map call.
package backend;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(BackendServer server) {
        State state = server.state;
    }
}
