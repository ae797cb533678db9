/*
 * Part of the stand-in for the app's own backend (see AppServer): the endpoints of login, registration, password reset, phone binding and the user centre (personal data, addresses, bank cards, settings, notices, sign-in).
 */
package server.app;

final class UserApi {

    private final AppServer server;

    UserApi(AppServer server) {
        this.server = server;
    }

    void routes() {
    }
}
