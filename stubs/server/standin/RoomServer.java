/*
 * Stand-in for the room server (a game's server: plain): speaks the frame of the app's
 * sockets.SocketsServer ([int32 total][int16 command][int16 body length][body], little-endian,
 * commands as util.RoomCmd) on 127.0.0.1. It knows users by the token that the API replacement gave
 * them at login; anyone else is a guest. It tells who is in the room, puts the room's host on mic
 * 0, relays chat, and answers the requests that the room sends.
 */
package standin;

import com.telvivex.xiaozhansdk30.sockets.ChatMsgInfo;
import com.telvivex.xiaozhansdk30.sockets.UserInfo;
import com.telvivex.xiaozhansdk30.sockets.UserStatusInfo;
import com.telvivex.xiaozhansdk30.util.RoomCmd;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoomServer extends Thread {

    /** Guests get ids above the client's minYoukeId. */
    private static final int FIRST_GUEST_ID = 1000000001;
    /** The stream port that the room's mics name. */
    static final int STREAM_PORT = 1935;

    private final ServerSocket server;
    private final Store store = Store.get();
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private int nextGuest = FIRST_GUEST_ID;

    /** One connected client. */
    class Session extends Thread {
        final Socket socket;
        final OutputStream out;
        int roomId;
        int userId;
        Store.Account account;
        boolean inRoom;

        Session(Socket socket) throws IOException {
            super("room-session");
            setDaemon(true);
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(int cmd, ChannelBuffer body) {
            int length = body.writerIndex();
            ChannelBuffer frame = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 8 + length);
            frame.writeInt(8 + length);
            frame.writeShort(cmd);
            frame.writeShort(length);
            frame.writeBytes(body, 0, length);
            try {
                out.write(frame.array(), frame.arrayOffset(), frame.writerIndex());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = new byte[4];
                    in.readFully(head);
                    int total = ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, head).getInt(0);
                    byte[] rest = new byte[total - 4];
                    in.readFully(rest);
                    ChannelBuffer frame = ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, rest);
                    int cmd = frame.getShort(0) & 0xffff;
                    ChannelBuffer body = ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, rest.length > 4
                            ? java.util.Arrays.copyOfRange(rest, 4, rest.length) : new byte[0]);
                    handle(this, cmd, body);
                }
            } catch (Exception e) {
                leave(this);
            }
        }
    }

    public RoomServer(int port) throws IOException {
        super("room-standin");
        setDaemon(true);
        server = new ServerSocket(port, 50, InetAddress.getByName(Store.HOST));
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Session session = new Session(server.accept());
                sessions.add(session);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private List<Session> room(int roomId) {
        List<Session> out = new ArrayList<Session>();
        for (Session s : sessions) {
            if (s.inRoom && s.roomId == roomId) {
                out.add(s);
            }
        }
        return out;
    }

    private void toOthers(Session from, int cmd, ChannelBuffer body) {
        for (Session s : room(from.roomId)) {
            if (s != from) {
                s.send(cmd, body);
            }
        }
    }

    private Session find(int roomId, int userId) {
        for (Session s : room(roomId)) {
            if (s.userId == userId) {
                return s;
            }
        }
        return null;
    }

    ChannelBuffer userInfo(Session s) {
        return userInfo(s.userId, s.roomId, s.account);
    }

    /** How the client shows a user: the rich level and exp come from what the account spent. */
    static ChannelBuffer userInfo(int userId, int roomId, Store.Account account) {
        UserInfo info = new UserInfo();
        info.SetUserId(userId);
        info.SetRoomId(roomId);
        if (account != null) {
            info.SetUserName(account.nick);
            info.SetUserFlag(account.flag);
            info.SetUserExp(account.spent * 10L);
            info.SetUserLevel((int) Math.min(26, account.spent / 50000));
        } else {
            info.SetUserName("游客" + (userId - FIRST_GUEST_ID + 1));
        }
        return info.GetData();
    }

    private static ChannelBuffer buffer(int size) {
        return ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, size);
    }

    private void handle(Session s, int cmd, ChannelBuffer body) throws Exception {
        switch (cmd) {
        case RoomCmd.KEEP_MESSAGE:
            s.send(RoomCmd.KEEP_MESSAGE, buffer(0));
            break;
        case RoomCmd.LOGIN_ROOM:
            login(s, body);
            break;
        case RoomCmd.PUBLIC_MESS:
            chat(s, body);
            break;
        default:
            break;
        }
    }

    private void login(Session s, ChannelBuffer body) throws Exception {
        int roomId = body.getInt(4);
        byte[] crt = new byte[Math.max(0, Math.min(64, body.capacity() - 72))];
        body.getBytes(72, crt);
        String token = new String(crt, StandardCharsets.UTF_8).trim();
        JSONObject room = store.room(roomId);
        UserStatusInfo status = new UserStatusInfo();
        status.m_nRoomID = roomId;
        if (room == null) {
            status.m_nStatus = 4099;
            s.send(RoomCmd.LOGIN_ROOM, status.GetData());
            return;
        }
        Store.Account account = store.byToken(token);
        Session old = account == null ? null : find(roomId, account.id);
        if (old != null) {
            old.send(RoomCmd.USER_OTHERS_LOGIN, buffer(0));
            leave(old);
            old.close();
        }
        synchronized (this) {
            s.account = account;
            s.userId = account != null ? account.id : nextGuest++;
            s.roomId = roomId;
        }
        status.m_nUserID = s.userId;
        s.send(RoomCmd.LOGIN_SERVER, buffer(0));
        s.send(RoomCmd.LOGIN_ROOM, status.GetData());
        s.send(RoomCmd.VEDIO_CHANGE, avSetting());
        s.inRoom = true;
        store.enterRoom(roomId, s.userId);
        int hostId = room.getInt("mngerid");
        // The host is on air in the room whether or not the host's own client is connected.
        if (find(roomId, hostId) == null) {
            s.send(RoomCmd.USER_IN_22, userInfo(hostId, roomId, store.account(hostId)));
        }
        for (Session other : room(roomId)) {
            s.send(RoomCmd.USER_IN_22, userInfo(other));
        }
        s.send(RoomCmd.VEDIO_MESS, mike(hostId, roomId, 1, 0));
        toOthers(s, RoomCmd.USER_IN, userInfo(s));
        guests(roomId);
    }

    private void guests(int roomId) {
        int count = 0;
        for (Session s : room(roomId)) {
            if (s.account == null) {
                count++;
            }
        }
        ChannelBuffer body = buffer(4);
        body.writeInt(count);
        for (Session s : room(roomId)) {
            s.send(RoomCmd.YOUKE_CNT, body);
        }
    }

    private void leave(Session s) {
        sessions.remove(s);
        if (s.inRoom) {
            s.inRoom = false;
            store.leaveRoom(s.roomId, s.userId);
            for (Session other : room(s.roomId)) {
                other.send(RoomCmd.USER_OUT, userInfo(s));
            }
            guests(s.roomId);
        }
    }

    /** The room's picture: 320x240 video at 15 frames, 1-channel audio at 16 kHz. */
    private static ChannelBuffer avSetting() {
        ChannelBuffer body = buffer(20);
        body.writeShort(320);
        body.writeShort(240);
        body.writeByte(15);
        body.writeByte(80);
        body.writeByte(1);
        body.writeByte(1);
        body.writeByte(1);
        body.writeZero(3);
        body.writeInt(32000);
        body.writeInt(16000);
        return body;
    }

    /** A mic change: user, room, 1 up or 0 down, mic index, the stream's address and port. */
    static ChannelBuffer mike(int userId, int roomId, int up, int index) {
        ChannelBuffer body = buffer(32);
        body.writeInt(userId);
        body.writeInt(roomId);
        body.writeInt(up);
        body.writeInt(index);
        body.writeInt(0);
        body.writeInt(0);
        body.writeInt(127 | (1 << 24));
        body.writeInt(STREAM_PORT);
        return body;
    }

    /** Public and colour-strip messages go to the room, a whisper to its receiver only. */
    private void chat(Session s, ChannelBuffer body) {
        ChatMsgInfo msg = new ChatMsgInfo();
        msg.SetData(body.copy());
        msg.SetChatUserId(s.userId);
        msg.SetRoomId(s.roomId);
        ChannelBuffer relayed = msg.GetData();
        if (msg.m_nMsgType == 2) {
            Session to = find(s.roomId, msg.m_nRecvChatUserId);
            if (to != null) {
                to.send(RoomCmd.PUBLIC_MESS, relayed);
            }
        } else {
            toOthers(s, RoomCmd.PUBLIC_MESS, relayed);
        }
    }
}
