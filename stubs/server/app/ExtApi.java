/*
 * Part of the stand-in for the app's own backend (see AppServer): the endpoints of partner, commission, score, recharge, discover, member bill.
 */
package server.app;

final class ExtApi {

    private final AppServer server;

    ExtApi(AppServer server) {
        this.server = server;
    }

    void routes() {
    }
}
