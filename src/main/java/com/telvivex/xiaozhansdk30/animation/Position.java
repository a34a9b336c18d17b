package com.telvivex.xiaozhansdk30.animation;

/**
 * A point of a gift-scatter figure.
 */
public class Position {

	/**
	 * Public and mutable, so anyone holding the point can move it in place.
	 */
	public int x;
	public int y;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
