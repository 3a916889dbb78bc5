/* The stand-in server's routes of one area of the app (see StandInServer). */
package stubserver;

final class MineRoutes {
    private MineRoutes() {
    }

    static void register(StandInServer s) {
    }
}
