/*
 * Pairs one stream server's address string with its port. Both are plain setter-filled fields,
 * with ipaddress null and port 0 until they are set.
 */
package com.telvivex.xiaozhansdk30.dal;

import java.io.Serializable;

/**
 * One stream server address of a room.
 */
public class TsIpAndPort implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ipaddress;
	private int port;

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
