// Stand-in backend: what bills, payment, receipts, the wallet screens and payment records call.
package backend;

final class PaymentRoutes {

    private PaymentRoutes() {
    }

    static void register(BackendServer server) {
        State state = server.state;
    }
}
