/*
 * Plays a second room user over a raw socket. The constructor connects, starts a reader thread and
 * sends LOGIN_ROOM with the room id and token. Every frame has an 8-byte little-endian header: an
 * int holding the total length including the header, a short command and a short body length.
 * send() writes that header. read() parses only the total length and the command, and appends each
 * frame to a thread-safe list that tests poll through chatWith.
 */
package com.telvivex.xiaozhansdk30;

import com.telvivex.xiaozhansdk30.sockets.ChatMsgInfo;
import com.telvivex.xiaozhansdk30.sockets.LoginInfo;
import com.telvivex.xiaozhansdk30.util.RoomCmd;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Another user in a room: a plain client of the room stand-in that keeps what it receives. */
public class RoomClient implements AutoCloseable {

    /** A received frame: its command and body. */
    public static class Frame {
        public final int cmd;
        public final ChannelBuffer body;

        Frame(int cmd, ChannelBuffer body) {
            this.cmd = cmd;
            this.body = body;
        }

        public ChatMsgInfo chat() {
            ChatMsgInfo chat = new ChatMsgInfo();
            chat.SetData(body);
            return chat;
        }

        public String chatText() {
            ChatMsgInfo chat = chat();
            // Only the first m_nInfoSize bytes of the chat buffer are decoded as UTF-8; say() sets
            // that size to the encoded byte count, not the character count.
            return chat.m_szChatInfo.toString(0, chat.m_nInfoSize, StandardCharsets.UTF_8);
        }
    }

    private final Socket socket;
    private final OutputStream out;
    public final List<Frame> received = new CopyOnWriteArrayList<Frame>();

    public RoomClient(int port, int roomId, String token) throws Exception {
        socket = new Socket("127.0.0.1", port);
        out = socket.getOutputStream();
        // The reader loops for the socket's whole life and ends only when a read throws, for
        // example after close().
        new Thread(this::read, "test-room-client").start();
        LoginInfo login = new LoginInfo();
        login.m_nRoomID = roomId;
        login.m_szCrt = token;
        send(RoomCmd.LOGIN_ROOM, login.GetData());
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] head = new byte[8];
                in.readFully(head);
                ChannelBuffer h = ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, head);
                // The leading int counts the whole frame including the 8-byte header, so a 20-byte
                // frame carries a 12-byte body.
                byte[] body = new byte[h.getInt(0) - 8];
                in.readFully(body);
                // The command is read as a short at offset 4 and masked with 0xffff, so values
                // above 32767 stay positive.
                received.add(new Frame(h.getShort(4) & 0xffff, ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, body)));
            }
        } catch (Exception closed) {
            // the test closed it
        }
    }

    /**
     * Synchronized so that frames sent from different threads cannot interleave their bytes on the
     * stream.
     */
    public synchronized void send(int cmd, ChannelBuffer body) throws Exception {
        int length = body.writerIndex();
        ChannelBuffer frame = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 8 + length);
        frame.writeInt(8 + length);
        frame.writeShort(cmd);
        // The length is written twice: the total at offset 0 and the body length at offset 6. A
        // 30-byte body gives 38 and 30.
        frame.writeShort(length);
        frame.writeBytes(body, 0, length);
        out.write(frame.array(), 0, frame.writerIndex());
        out.flush();
    }

    public void say(int myId, int roomId, String text) throws Exception {
        // m_nInfoSize must be the UTF-8 byte count; for example, 大家好 is 3 characters but 9 bytes.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ChatMsgInfo chat = new ChatMsgInfo();
        chat.SetMsgType(1);
        chat.SetChatUserId(myId);
        chat.SetRoomId(roomId);
        chat.m_nInfoSize = bytes.length;
        chat.SetChatInfo(ChannelBuffers.wrappedBuffer(bytes));
        send(RoomCmd.PUBLIC_MESS, chat.GetData());
    }

    /** The chat frames received so far whose text contains the given words. */
    public Frame chatWith(String words) {
        // Returns the first match in arrival order, or null while none has arrived, which is what
        // callers poll on.
        for (Frame f : received) {
            if (f.cmd == RoomCmd.PUBLIC_MESS && f.chatText().contains(words)) {
                return f;
            }
        }
        return null;
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
