/*
 * Opens a Netty client connection to a fixed host and port and lets other code write strings over
 * it. start configures the bootstrap, begins connecting and then blocks its thread until the
 * channel closes. sendMessage must therefore be called from another thread, after start has set
 * the connect future.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class MessageClient {

	private Channel channel = null;
	private ChannelFuture future = null;

	public MessageClient() {
	}

	public void sendMessage(String msg) {

		// Waits for the connect attempt to finish and caches its channel on every call.
		channel = future.awaitUninterruptibly().getChannel();
		channel.write(msg);
	}

	public void start() throws Exception {

		String host = "203.0.113.10";
		int port = 1600;
		// Configure the client.
		ClientBootstrap bootstrap = new ClientBootstrap(
				new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));

		// Set up the pipeline factory.
		bootstrap.setPipelineFactory(new MessageClientPipelineFactory());

		// Start the connection attempt.
		future = bootstrap.connect(new InetSocketAddress(host, port));

		// Blocks here until the connection closes; only after that are the two cached thread pools
		// released.
		future.getChannel().getCloseFuture().awaitUninterruptibly();

		// Shut down thread pools to exit.
		bootstrap.releaseExternalResources();

	}

	public static void main(String[] args) throws Exception {
		MessageClient messageClient = new MessageClient();
		messageClient.start();
	}

}
