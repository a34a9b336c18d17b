/*
 * GIF listener taking frame counts and end-of-play events, with bit flags that can be OR-ed
 * together.
 */
package com.telvivex.xiaozhansdk30.gif;

public interface GifListener {
	public void frameCount(int frameCount);
	public void gifEnd(int orderId);

	/**
	 * Only looping.
	 */
	public static final int LOOP_ONLY=1;//只循环
	/**
	 * Only frame splitting.
	 */
	public static final int FRAME_COUNT_ONLY=1<<1;//只分桢
	/**
	 * Both flags together, equal to 3.
	 */
	public static final int LOOP_AND_FRAME_COUNT=(LOOP_ONLY|FRAME_COUNT_ONLY);//包汉上面2个
}
