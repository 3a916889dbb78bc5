/* The stand-in server's routes of one area of the app (see StandInServer). */
package stubserver;

final class VerifyRoutes {
    private VerifyRoutes() {
    }

    static void register(StandInServer s) {
    }
}
