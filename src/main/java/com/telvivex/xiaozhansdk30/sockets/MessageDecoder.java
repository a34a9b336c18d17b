/*
 * decode passes bytes through without framing: once at least 4 bytes are readable, it copies all
 * of them into one little-endian ChannelBuffer for MessageClientHandler. The superclass is set up
 * for a 4-byte length at offset 0, limited to 1 MB, but decode replaces its framing. decodeback
 * frames one payload and returns it as a String.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

@ChannelHandler.Sharable
public class MessageDecoder extends LengthFieldBasedFrameDecoder {

    public MessageDecoder() {
        super(1024 * 1024, 0, 4);
    }

    protected Object decode(ChannelHandlerContext ctx, Channel channel,
                            ChannelBuffer buffer) throws Exception {
        // Returning null leaves the bytes in the decoder's cumulation until more arrive.
        if (buffer.readableBytes() < 4) {
            return null;

        }

        // All readable bytes are copied without looking at the length field, so splitting
        // into packets is left to MessageClientHandler.
        byte[] btData = new byte[buffer.readableBytes()];
        buffer.readBytes(btData);
        ChannelBuffer btResults = ChannelBuffers.copiedBuffer(ByteOrder.LITTLE_ENDIAN, btData);

        return btResults;

    }

    protected Object decodeback(ChannelHandlerContext ctx, Channel channel,
                                ChannelBuffer buffer) throws Exception {
        if (buffer.readableBytes() < 4) {
            return null;

        }

        // Peeks without consuming; this length covers only the payload and not the 4-byte prefix.
        int dataLength = buffer.getInt(buffer.readerIndex());

        // Example: a dataLength of 10 waits until 14 bytes are readable.
        if (buffer.readableBytes() < dataLength + 4) {
            return null;

        }

        buffer.skipBytes(4);

        byte[] decoded = new byte[dataLength];
        buffer.readBytes(decoded);


        // Decoded with the platform's default charset.
        return new String(decoded);
    }


}
