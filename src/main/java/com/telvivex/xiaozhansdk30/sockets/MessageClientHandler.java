/*
 * Reassembles a byte stream into length-prefixed packets and hands each complete packet to
 * SocketsServer.getInstance().ChannelBufferProcess. Each incoming ChannelBuffer is appended to the
 * leftover bytes in btTemp. The loop then reads the leading int as the packet's total length,
 * counting its own 4 bytes, and either dispatches the packet, waits for more bytes or rejects the
 * stream. btTemp is a field of the handler instance rather than of one channel. exceptionCaught
 * closes the channel on any error and, at most once per ten seconds, asks SocketsServer to change
 * server IP after a timeout.
 */
package com.telvivex.xiaozhansdk30.sockets;

import android.util.Log;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ConnectTimeoutException;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.timeout.ReadTimeoutException;

@ChannelHandler.Sharable
public class MessageClientHandler extends SimpleChannelUpstreamHandler {
    /**
     * Size of the length prefix; no valid packet is shorter, because the length counts the prefix
     * itself.
     */
    private static final int HEADER_LENGTH = 4;
    /**
     * Largest accepted declared length, 1,048,576 bytes; anything bigger closes the channel.
     */
    private static final int MAX_PACKET_LENGTH = 1024 * 1024;

    /**
     * Pending bytes from earlier reads, or null when none are pending; every buffer stored here is
     * exactly full, so its capacity is its data length.
     */
    private ChannelBuffer btTemp;
    /**
     * Time in ms of the last exception that was logged and acted on; it starts at 0, so the first
     * exception always passes the ten-second check.
     */
    private long lastTime;
    public MessageClientHandler() {
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        // Append the new data to whatever is left over from earlier reads
        if (null == btTemp) {
            btTemp = (ChannelBuffer) e.getMessage();
        } else {
            // Rewinds the indices so that all stored bytes are readable before they are copied
            // into the merged buffer.
            btTemp.readerIndex(0);
            btTemp.writerIndex(btTemp.capacity());
            Log.v("messageReceived", "=================buffer org" + btTemp.capacity());

            ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
            Log.v("messageReceived", "=================buffer add" + buffer.capacity());
            // Sized for the old bytes plus the new ones, e.g. 6 leftover bytes and 8 new bytes
            // give 14.
            ChannelBuffer btResults = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, btTemp.capacity() + buffer.capacity());

            btResults.writeBytes(btTemp);
            btResults.writeBytes(buffer);
            btTemp = btResults;
        }

        // Split off every complete packet; the first int of a packet is its total length
        while (null != btTemp) {
            // Resets the indices on each pass so that getInt(0) and readBytes start at the packet
            // boundary.
            btTemp.readerIndex(0);
            btTemp.writerIndex(btTemp.capacity());

            // Fewer than 4 bytes cannot hold a length yet, so they are kept for the next read.
            if (btTemp.capacity() < HEADER_LENGTH) {
                Log.v("messageReceived", "=================buffer continue");
                break;
            }

            int length = btTemp.getInt(0);

            Log.v("messageReceived", "buffer capacity:" + btTemp.capacity() + ":::need length:" + length);

            // A length outside 4 to 1 MB means the stream is out of step, so the pending bytes are
            // dropped and the connection is closed.
            if (length < HEADER_LENGTH || length > MAX_PACKET_LENGTH) {
                Log.v("messageReceived", "invalid packet length:" + length);
                btTemp = null;
                e.getChannel().close();
                break;
            }

            // Exact fit: the whole buffer is one packet, so it is dispatched and nothing is kept.
            if (length == btTemp.capacity()) {
                ChannelBuffer btData1 = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, length);
                btTemp.readerIndex(0);
                btTemp.readBytes(btData1, 0, length);
                SocketsServer.getInstance().ChannelBufferProcess(btData1);
                Log.v("messageReceived", "=================buffer send" + btData1.capacity());
                btTemp = null;
                break;
            } else if (length > btTemp.capacity()) {
                Log.v("messageReceived", "=================buffer continue");
                break;
            } else {

                {
                    // More than one packet is present, so the first length bytes are copied out
                    // and dispatched.
                    ChannelBuffer btData1 = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, length);
                    btTemp.readerIndex(0);
                    btTemp.readBytes(btData1, 0, length);
                    SocketsServer.getInstance().ChannelBufferProcess(btData1);
                    Log.v("messageReceived", "=================buffer send" + btData1.capacity());
                }

                // The rest goes into a new exact-size buffer and the loop runs again, e.g. 14
                // bytes with a length of 10 dispatch 10 and keep 4.
                ChannelBuffer btTemp2 = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, btTemp.capacity() - length);
                btTemp.readerIndex(length);
                btTemp.readBytes(btTemp2, 0, btTemp.capacity() - length);
                btTemp = btTemp2;

                Log.v("messageReceived", "=================btTemp retain" + btTemp.capacity() + "::next need"
                        + (btTemp.capacity() >= HEADER_LENGTH ? btTemp.getInt(0) : -1));
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        long currentTime = System.currentTimeMillis();
        Throwable ex = e.getCause();
        // Within ten seconds of the last handled exception, logging and server switching are
        // skipped and only the close below runs.
        if (currentTime - lastTime >= 10 * 1000) {
            Log.v("MessageClientHandler", "exceptionCaught" + currentTime + "", e.getCause());
            if (ex instanceof ConnectTimeoutException) {
                SocketsServer.getInstance().changeServerIP();
            } else if (ex instanceof ReadTimeoutException) {
                SocketsServer.getInstance().changeServerIP();
            }
            lastTime = currentTime;
        }
        // Runs for every exception, whether or not the rate limit let the block above run.
        e.getChannel().close();

    }


}
