/*
 * Holds four level counters: the current level, the point total, and the point values for the
 * current and the next level. All start at 0 and change only through setters; nothing here derives
 * one counter from another.
 */
package com.telvivex.xiaozhansdk30.dal;

import java.io.Serializable;

public class LevelInfo implements Serializable{

	private static final long serialVersionUID = 4467805861747816236L;
	
	private int richlevel=0;
	private int richpoint=0;
	private int currentlevelpoint=0;
	private int nextlevelpoint=0;
		
	public int getRichlevel() {
		return richlevel;
	}
	public void setRichlevel(int richlevel) {
		this.richlevel = richlevel;
	}
	public int getRichpoint() {
		return richpoint;
	}
	public void setRichpoint(int richpoint) {
		this.richpoint = richpoint;
	}
	public int getCurrentlevelpoint() {
		return currentlevelpoint;
	}
	public void setCurrentlevelpoint(int currentlevelpoint) {
		this.currentlevelpoint = currentlevelpoint;
	}
	public int getNextlevelpoint() {
		return nextlevelpoint;
	}
	public void setNextlevelpoint(int nextlevelpoint) {
		this.nextlevelpoint = nextlevelpoint;
	}

}
