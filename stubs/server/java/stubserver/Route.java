/* The stand-in server's answer for one path: returns a Reply, a Map/List (sent as JSON) or a JSON String. */
package stubserver;

public interface Route {
    Object handle(Req req) throws Exception;
}
