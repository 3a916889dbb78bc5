package websocket;

/** Events of the crawl result socket, on the main thread. */
public interface SocketListener {
    void onOpen();

    void onReconnect();

    void onClose(int errorCode, String reason, boolean isUserClose);

    void onMessage(RongMessage message);
}
