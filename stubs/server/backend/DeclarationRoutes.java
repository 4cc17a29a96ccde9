// Stand-in backend: what the declaration screens: Register, ConfirmRegister, the pickers, the fleet and the delay application call.
package backend;

final class DeclarationRoutes {

    private DeclarationRoutes() {
    }

    static void register(BackendServer server) {
        State state = server.state;
    }
}
