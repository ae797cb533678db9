/*
 * Part of the stand-in for the app's own backend (see AppServer): the endpoints of goods detail, participants and calculation, the cart and paying, records, prizes and shares.
 */
package server.app;

final class ShopApi {

    private final AppServer server;

    ShopApi(AppServer server) {
        this.server = server;
    }

    void routes() {
    }
}
