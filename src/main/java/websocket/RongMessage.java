package websocket;

/** One socket message: its type, the id to answer under, and its JSON body. */
public class RongMessage {
    public int msgtype;
    public String sendid;
    public byte[] mdata;
}
