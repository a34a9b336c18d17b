package com.telvivex.xiaozhansdk30.view;

/**
 * Told when a GifView has shown the last frame of its GIF.
 */
public interface GifPlayFinish {
	/**
	 * Runs on the UI thread, once per playGif(), after the last frame's delay. It is not called
	 * when there are no frames.
	 */
	void onfinish();
}
