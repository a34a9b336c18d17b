package com.telvivex.xiaozhansdk30.util;

/**
 * The kind of an account, kept in User.userKind. xiaozhan is a platform account, whose kind string
 * is the platform (partner) id it logged in on; clientId is an account made for the device, which
 * has no password of its own yet. Like UserKindEnums, the kind string is shared and mutable.
 */
public enum UserKindEnum {
	xiaozhan(0, "30", "平台账号"),
	clientId(1, "11", "设备账号");

	private final int kindId;
	private String kindStr;
	private final String des;

	private UserKindEnum(int kindId, String kindStr, String des) {
		this.kindId = kindId;
		this.kindStr = kindStr;
		this.des = des;
	}

	public void setKindStr(String kindStr) {
		this.kindStr = kindStr;
	}

	/**
	 * clientId for its own kind string; any other non-empty string is a platform id and becomes
	 * xiaozhan's kind string.
	 */
	public static UserKindEnum getCurrentParter(String kindStr) {
		// The clientId check comes first, so its own kind string never lands in xiaozhan. A null
		// kindStr does not throw here, because equals is called on the constant.
		if (clientId.kindStr.equals(kindStr)) {
			return clientId;
		}
		if (kindStr != null && kindStr.length() > 0) {
			// This changes xiaozhan for every caller in the process. A null or empty kindStr keeps
			// the platform id set before.
			xiaozhan.setKindStr(kindStr);
		}
		return xiaozhan;
	}

	public int getKindId() {
		return kindId;
	}

	public String getKindStr() {
		return kindStr;
	}

	public String getDes() {
		return des;
	}
}
