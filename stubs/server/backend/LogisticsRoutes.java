// Stand-in backend: what the logistics centre: capacity and cargo listings call.
package backend;

final class LogisticsRoutes {

    private LogisticsRoutes() {
    }

    static void register(BackendServer server) {
        State state = server.state;
    }
}
