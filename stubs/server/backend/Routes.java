// Stand-in backend: registers every area's paths.
package backend;

final class Routes {

    private Routes() {
    }

    static void register(BackendServer server) {
        LoginRoutes.register(server);
        HomeRoutes.register(server);
        DeclarationRoutes.register(server);
        PaymentRoutes.register(server);
        LogisticsRoutes.register(server);
        InfoRoutes.register(server);
    }
}
