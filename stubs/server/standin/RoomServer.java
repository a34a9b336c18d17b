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
    static final int HORN_PRICE = 1000;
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
        case RoomCmd.GIFT_MESS:
            gift(s, body);
            break;
        case RoomCmd.SEND_STATUS_MESS:
            horn(s, body);
            break;
        case RoomCmd.KICK_USER:
        case RoomCmd.BAN_USER:
            manage(s, cmd, body);
            break;
        case RoomCmd.USER_HIDE:
        case RoomCmd.USER_SHOW:
            hide(s, cmd, body);
            break;
        case RoomCmd.BOX_SELF_CNT:
            s.send(RoomCmd.BOX_SELF_CNT, boxCount(s));
            break;
        case RoomCmd.BOX_OPEN:
            openBox(s);
            break;
        default:
            break;
        }
    }

    // Gifts

    /** A sent gift, as PresentStageResInfo reads it: 88 bytes, then the two names. */
    static ChannelBuffer stage(int from, int to, int stageId, int num, long balance, long value, int result,
            int roomId, String fromName, String toName) {
        byte[] a = fromName.getBytes(StandardCharsets.UTF_16LE);
        byte[] b = toName.getBytes(StandardCharsets.UTF_16LE);
        int names = 8 + a.length + b.length;
        ChannelBuffer out = buffer(88 + names);
        out.writeShort(88);
        out.writeShort(names);
        out.writeInt(from);
        out.writeInt(to);
        out.writeInt(stageId);
        out.writeInt(num);
        out.writeLong(balance);
        out.writeInt(result == 0 ? num : 0);
        out.writeLong(0);
        out.writeShort(result);
        out.writeByte(0);
        out.writeByte(0);
        out.writeLong(num);
        out.writeInt(roomId);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeInt((int) (System.currentTimeMillis() / 1000));
        out.writeLong(value);
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(0);
        out.writeInt(roomId);
        out.writeLong(num == 0 ? 0 : value / num);
        out.writeInt(a.length);
        out.writeBytes(a);
        out.writeInt(b.length);
        out.writeBytes(b);
        return out;
    }

    private static String utf16(ChannelBuffer body, int at, int length) {
        byte[] bytes = new byte[Math.max(0, Math.min(length, body.capacity() - at))];
        body.getBytes(at, bytes);
        return new String(bytes, StandardCharsets.UTF_16LE);
    }

    /**
     * Charges the sender the gift's price times the count (the cheque its chosen price), tells
     * the sender the new balance, and the room what was given. Lucky gifts (type 3) earn the sender
     * one treasure box a 1000 spent.
     */
    private void gift(Session s, ChannelBuffer body) throws Exception {
        int to = body.getInt(8);
        int stageId = body.getInt(12);
        int num = body.getInt(16);
        long chequePrice = body.getLong(44);
        int dataLen = body.getUnsignedShort(2);
        String fromName = "";
        String toName = "";
        if (dataLen >= 8) {
            int a = body.getInt(56);
            fromName = utf16(body, 60, a);
            toName = utf16(body, 64 + a, body.getInt(60 + a));
        }
        JSONObject gift = store.gift(stageId);
        if (s.account == null || gift == null || num <= 0) {
            s.send(RoomCmd.GIFT_SELF_MESS, stage(s.userId, to, stageId, num, 0, 0, 2, s.roomId, fromName, toName));
            return;
        }
        long unit = gift.getInt("stagetype") == 4 ? chequePrice : gift.getLong("price");
        Store.Account receiver = store.account(to);
        if (!store.sendGift(s.account, receiver, s.roomId, stageId, num, unit)) {
            s.send(RoomCmd.GIFT_SELF_MESS, stage(s.userId, to, stageId, num, s.account.amount, 0, 1, s.roomId, fromName, toName));
            return;
        }
        if (gift.getInt("stagetype") == 3) {
            store.addBoxes(s.account, (int) (unit * num / 1000));
        }
        long value = unit * num;
        s.send(RoomCmd.GIFT_SELF_MESS, stage(s.userId, to, stageId, num, s.account.amount, value, 0, s.roomId, fromName, toName));
        toOthers(s, RoomCmd.GIFT_MESS, stage(s.userId, to, stageId, num, 0, value, 0, s.roomId, fromName, toName));
        broadcastBoxTotal(s.roomId);
    }

    // Horn, fly screen and notices

    /** What RecvHornInfo reads: its kind at byte 0, then "sender:\r\ntext" in UTF-16LE from 100 to 512. */
    static ChannelBuffer hornText(int kind, String sender, String text) {
        ChannelBuffer out = buffer(512);
        out.writeByte(kind);
        out.writerIndex(100);
        byte[] bytes = (sender.isEmpty() ? text : sender + ":\r\n" + text).getBytes(StandardCharsets.UTF_16LE);
        out.writeBytes(bytes, 0, Math.min(bytes.length, 412));
        out.writerIndex(512);
        return out;
    }

    /** A horn (type 3) goes to every room's marquee, a fly screen (type 12) to this room; each costs 1000. */
    private void horn(Session s, ChannelBuffer body) {
        int type = body.getInt(8);
        String text = utf16(body, 16, body.getUnsignedShort(2));
        boolean paid = s.account != null && store.charge(s.account, HORN_PRICE);
        ChannelBuffer status = buffer(24);
        status.writeShort(24);
        status.writeShort(0);
        status.writeInt(s.userId);
        status.writeInt(type);
        status.writeInt(paid ? 0 : 1);
        status.writeInt(paid ? HORN_PRICE : 0);
        status.writeInt(0);
        s.send(RoomCmd.SEND_STATUS_MESS, status);
        if (!paid) {
            return;
        }
        String name = s.account.nick;
        if (type == 12) {
            for (Session other : room(s.roomId)) {
                other.send(RoomCmd.FLIP_MESS, hornText(0, name, text));
            }
        } else {
            for (Session other : sessions) {
                if (other.inRoom) {
                    other.send(RoomCmd.LITTLE_HORN_MESS, hornText(6, name, text));
                }
            }
        }
    }

    /** A system horn (kind 1) for the feed panel of everyone in a room, as the site sends it. */
    public void systemHorn(int roomId, String text) {
        for (Session s : room(roomId)) {
            s.send(RoomCmd.LITTLE_HORN_MESS, hornText(1, "", text));
        }
    }

    // Kick, ban, hide, move

    private boolean manages(Session s) throws Exception {
        JSONObject room = store.room(s.roomId);
        return s.account != null && (room.getInt("mngerid") == s.userId || (s.account.flag & 0x4) != 0);
    }

    /** The room's host (or a manager) kicks a user out or stops them speaking. */
    private void manage(Session s, int cmd, ChannelBuffer body) throws Exception {
        int target = body.getInt(8);
        if (!manages(s) || find(s.roomId, target) == null) {
            return;
        }
        ChannelBuffer notice = buffer(140);
        notice.writeInt(s.userId);
        notice.writeInt(s.roomId);
        notice.writeInt(target);
        notice.writeInt(body.getInt(12));
        notice.writeZero(124);
        Session kicked = find(s.roomId, target);
        for (Session other : room(s.roomId)) {
            other.send(cmd, notice);
        }
        if (cmd == RoomCmd.KICK_USER) {
            leave(kicked);
            kicked.close();
        }
    }

    private void hide(Session s, int cmd, ChannelBuffer body) {
        ChannelBuffer reply = buffer(12);
        reply.writeInt(s.roomId);
        reply.writeInt(s.userId);
        reply.writeByte(cmd == RoomCmd.USER_HIDE ? 1 : 0);
        reply.writeByte(s.account == null ? 1 : 0);
        reply.writeShort(0);
        s.send(cmd, reply);
    }

    /** The host moves everyone in one room to another, as the site does when a show moves. */
    public void moveRoom(int fromRoom, int toRoom) {
        ChannelBuffer move = buffer(12);
        move.writeInt(fromRoom);
        move.writeInt(toRoom);
        move.writeInt(1);
        for (Session s : room(fromRoom)) {
            s.send(RoomCmd.ROOM_MOVE_USER, move);
        }
    }

    // Treasure boxes

    private ChannelBuffer boxCount(Session s) {
        ChannelBuffer out = buffer(16);
        out.writeShort(16);
        out.writeShort(0);
        out.writeInt(s.userId);
        out.writeInt(s.account == null ? 1 : 0);
        out.writeInt(s.account == null ? 0 : store.boxes(s.account));
        return out;
    }

    private void broadcastBoxTotal(int roomId) {
        long total = 0;
        for (Session s : room(roomId)) {
            total += s.account == null ? 0 : store.boxes(s.account);
        }
        ChannelBuffer out = buffer(8);
        out.writeLong(total);
        for (Session s : room(roomId)) {
            s.send(RoomCmd.BOX_TOTAL_CNT, out);
        }
    }

    /** Opens one box: its prize is credited at once; with none, the reply says what earns one. */
    private void openBox(Session s) {
        long prize = s.account == null ? -1 : store.openBox(s.account);
        ChannelBuffer out = buffer(52);
        out.writeShort(52);
        out.writeShort(0);
        out.writeShort(prize >= 0 ? 1 : 0);
        out.writeShort(0);
        out.writeInt(s.userId);
        out.writeInt(s.roomId);
        out.writeLong(Math.max(0, prize));
        out.writeLong(s.account == null ? 0 : s.account.amount);
        out.writeLong(Math.max(0, prize));
        out.writeInt(s.account == null ? 0 : store.boxes(s.account));
        out.writeLong(1000);
        s.send(RoomCmd.BOX_OPEN, out);
        broadcastBoxTotal(s.roomId);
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
        int guestId = room.optInt("privateMike");
        // The host, and a guest on private mic 3 where the room has one, are on air whether or
        // not their own clients are connected.
        for (int performer : new int[] {hostId, guestId}) {
            if (performer != 0 && find(roomId, performer) == null) {
                s.send(RoomCmd.USER_IN_22, userInfo(performer, roomId, store.account(performer)));
            }
        }
        for (Session other : room(roomId)) {
            s.send(RoomCmd.USER_IN_22, userInfo(other));
        }
        s.send(RoomCmd.VEDIO_MESS, mike(hostId, roomId, 1, 0));
        if (guestId != 0) {
            s.send(RoomCmd.VEDIO_MESS, mike(guestId, roomId, 1, 3));
        }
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
