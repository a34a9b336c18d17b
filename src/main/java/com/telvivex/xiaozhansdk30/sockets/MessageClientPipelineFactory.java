package com.telvivex.xiaozhansdk30.sockets;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.timeout.ReadTimeoutHandler;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

/**
 * The room connection's pipeline: a read timeout (the server answers the client's keep-alive every
 * 30 s, so 90 s of silence means a dead link), MessageDecoder, then MessageClientHandler, which
 * cuts the frames. The decoder and the handler keep state, so each channel gets its own.
 */
public class MessageClientPipelineFactory implements ChannelPipelineFactory {

	/**
	 * HashedWheelTimer runs its own thread, so one timer is shared by every pipeline rather than
	 * made per channel.
	 */
	private static final Timer TIMER = new HashedWheelTimer();

	@Override
	public ChannelPipeline getPipeline() {
		// Incoming data passes these handlers in the order they are added.
		ChannelPipeline pipeline = Channels.pipeline();
		// 90 is in seconds: three missed 30 s keep-alive answers.
		pipeline.addLast("timeout", new ReadTimeoutHandler(TIMER, 90));
		pipeline.addLast("decoder", new MessageDecoder());
		pipeline.addLast("handler", new MessageClientHandler());
		return pipeline;
	}
}
