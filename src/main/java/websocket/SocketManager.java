/*
 * Keeps one WebSocket to the crawl server and hands its events to one listener, on the main
 * thread. connect() works on a background thread: it asks the socket-info endpoint for
 * {"url":...}, then opens the socket, which Listener stores in onOpen. The connecting flag and the
 * socket field are changed under the instance lock, so a second connect can't start while one is
 * under way. Incoming text frames become RongMessage objects, and send() wraps a JSON body in a
 * frame.
 */
package websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravirel.app.crawler.CrawlerUrls;
import com.bravirel.app.crawler.http.HttpClient2;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The crawl server's push channel: an okhttp WebSocket to the address the gateway's socket path
 * answers ({"url":"ws://..."}). Frames are JSON {"msgtype":..,"sendid":..,"body":{..}}; the body is
 * handed to the listener as RongMessage.mdata, on the main thread. The connection opens when the
 * first listener is set; reset() closes it and opens a new one.
 */
public class SocketManager {
    private static SocketManager instance;
    /**
     * okhttp calls Listener on its own threads, so each listener event except onReconnect is
     * posted through this main-looper handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile SocketListener listener;
    /**
     * Volatile because send(), the Listener callbacks and the posted runnables read it without
     * holding the lock.
     */
    private volatile WebSocket socket;
    /**
     * True from connect() until onOpen or closed(). It is guarded by the instance lock and stops
     * setListener() and reset() from opening a second connection meanwhile.
     */
    private boolean connecting;

    private SocketManager() {
    }

    public static synchronized SocketManager getInstance(Context context) {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    public synchronized void setListener(SocketListener listener) {
        this.listener = listener;
        // Only the first listener, or one set after a close, starts a connection; later calls just
        // swap the receiver.
        if (socket == null && !connecting) {
            connect();
        }
    }

    public synchronized void reset() {
        if (socket != null) {
            socket.close(1000, "reset");
            // Clearing the field before the old socket's onClosed arrives makes that callback fail
            // its socket == webSocket test, so a reset reports no close.
            socket = null;
        }
        if (!connecting) {
            connect();
        }
        SocketListener l = listener;
        if (l != null) {
            // Unlike the other events, onReconnect runs at once on the caller's thread, while the
            // lock is still held.
            l.onReconnect();
        }
    }

    /** Sends a message to the server; false when the socket is not open. */
    public boolean send(int msgtype, String body) {
        WebSocket ws = socket;
        if (ws == null) {
            return false;
        }
        try {
            // body must be JSON object text; anything else throws JSONException and the method
            // returns false. No sendid is put in the frame.
            JSONObject frame = new JSONObject().put("msgtype", msgtype).put("body", new JSONObject(body));
            return ws.send(frame.toString());
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    private void connect() {
        connecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                // Any failure here, such as a network error, a non-JSON reply or a missing url,
                // goes to closed(-1, ...), which also clears connecting.
                try (Response r = HttpClient2.CLIENT.newCall(new Request.Builder().url(CrawlerUrls.getSocketInfoUrl()).build()).execute()) {
                    url = new JSONObject(r.body().string()).getString("url");
                } catch (Exception e) {
                    closed(-1, String.valueOf(e));
                }
                if (url != null) {
                    // The returned WebSocket isn't kept; socket stays null until Listener.onOpen,
                    // so send() returns false during the handshake.
                    HttpClient2.CLIENT.newWebSocket(new Request.Builder().url(url).build(), new Listener());
                }
            }
        }, "crawler-socket").start();
    }

    private void closed(final int code, final String reason) {
        synchronized (this) {
            socket = null;
            connecting = false;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                SocketListener l = listener;
                if (l != null) l.onClose(code, reason, false);
            }
        });
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (SocketManager.this) {
                socket = webSocket;
                connecting = false;
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    SocketListener l = listener;
                    if (l != null) l.onOpen();
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            final RongMessage message = new RongMessage();
            try {
                JSONObject frame = new JSONObject(text);
                message.msgtype = frame.optInt("msgtype");
                message.sendid = frame.optString("sendid", null);
                JSONObject body = frame.optJSONObject("body");
                // A body that is absent or not a JSON object leaves mdata null; a frame that isn't
                // JSON at all is dropped without notice.
                message.mdata = body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
            } catch (org.json.JSONException e) {
                return;
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    SocketListener l = listener;
                    if (l != null) l.onMessage(message);
                }
            });
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            // Only the current socket's close is reported, which skips a socket that reset() has
            // already dropped.
            if (socket == webSocket) closed(code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // The socket == null case covers a handshake that fails before onOpen stored the
            // socket.
            if (socket == webSocket || socket == null) closed(-1, String.valueOf(t));
        }
    }
}
