/*
 * Single callback that redraws and returns an int result.
 */
package com.telvivex.xiaozhansdk30.gif;

public interface GifReDraw {

	public int reDraw();
}
