/*
 * Callback for GIF parsing, which reports progress through four result codes and signals the end
 * of a loop.
 */
package com.telvivex.xiaozhansdk30.gif;

public interface GifAction {
	public static final int RETURN_FIRST = 1;
	public static final int RETURN_FINISH = 2;
	public static final int RETURN_CACHE_FINISH = 3;
	public static final int RETURN_ERROR = 4;
	public void parseReturn(int res);
	public void loopEnd();
}
