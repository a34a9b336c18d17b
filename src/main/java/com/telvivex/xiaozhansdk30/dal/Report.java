/*
 * Holds the client's self-description as plain fields. The version field starts as an empty string
 * rather than null. productId and isNew have setters only, so this class lets them be written but
 * not read back.
 */
package com.telvivex.xiaozhansdk30.dal;

/**
 * What the client reports of itself with each request (Utility.report).
 */
public class Report {

	private int clientId;
	private int clientKind;
	private int partnerId;
	private String version = "";
	private int productId;
	private int isNew;

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public int getClientKind() {
		return clientKind;
	}

	public void setClientKind(int clientKind) {
		this.clientKind = clientKind;
	}

	public int getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(int partnerId) {
		this.partnerId = partnerId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
}
