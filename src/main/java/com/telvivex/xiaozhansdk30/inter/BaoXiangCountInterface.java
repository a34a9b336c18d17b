/*
 * Callback taking an updated count as an int.
 */
package com.telvivex.xiaozhansdk30.inter;

public interface BaoXiangCountInterface {

	public void refreshBaoXiangCount(int countNum);
}
