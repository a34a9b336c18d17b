package com.telvivex.xiaozhansdk30.sockets;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferIndexFinder;

/**
 * Helpers shared by the room server's structs.
 */
public class CommFunc {

	/** A fixed text slot decoded as UTF-8 up to its first NUL, or whole when it holds none. */
	static String text(ChannelBuffer slot) {
		int length = slot.bytesBefore(ChannelBufferIndexFinder.NUL);
		return slot.toString(slot.readerIndex(), length < 0 ? slot.readableBytes() : length, Charset.forName("UTF-8"));
	}
}
