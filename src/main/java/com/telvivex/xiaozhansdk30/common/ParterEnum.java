/*
 * Maps each partner application to its SDK identifiers (kind, partner id, source id and a
 * description), and getCurrentParter decides which of these four entries the running client uses.
 */
package com.telvivex.xiaozhansdk30.common;

/**
 * @description: 合作商所有appliaction 与SDK对应的关系
 */

public enum ParterEnum {
	ailejiaoyou(980, 30,899000, "ailejiaoyou"), 
	jule88(980, 20,899005, "jule88"), 
	keliao99(980, 12,899006, "keliao99"),
	xinxiu8(980, 22,899008, "xinxiu8");
	

	private final int kind;
	private final int parterId;
	private final int sourceId;
	private final String des;

	public int getSourceId() {
		return sourceId;
	}

	ParterEnum(int kind, int parterId, int sourceId, String des) {
		this.kind = kind;
		this.parterId = parterId;
		this.sourceId = sourceId;
		this.des = des;
	}

	// 获取当前客户端的合作商
	public static ParterEnum getCurrentParter() {
		// The choice is fixed rather than looked up, so every caller gets ailejiaoyou, with
		// partner id 30 and source id 899000.
		return ailejiaoyou;

	}

	public int getKind() {
		return kind;
	}

	public int getParterId() {
		return parterId;
	}

	public String getDes() {
		return des;

     }
}
