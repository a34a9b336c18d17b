/*
 * Three GIF display modes, each carrying a fixed integer code.
 */
package com.telvivex.xiaozhansdk30.gif;

public enum GifImageType {
	WAIT_FINISH(0), SYNC_DECODER(1), COVER(2);
	GifImageType(int ni) {
		nativeInt = ni;
	}
	final int nativeInt;
}
