/*
 * Holds app-wide settings: update and scale flags, an IP selector, build and partner numbers, an
 * address and port pair, a recharge-card switch and a list of Station entries. Nothing fills it
 * here; callers set values through setters or reset them with init.
 */
package com.telvivex.xiaozhansdk30.dal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppBaseInfo implements Serializable{

	private static final long serialVersionUID = 4467805456747816136L;

	private int forceUpdate;  //0 不强制更新   1 强制更新
	
	private int unionScale;   //0 通道上的比例不同 1 相同
	private int ipType;  //0 主IP 1 备用IP
	private int buildnum;
	private int parterid;
	private String breakEggIp;
	private String breakEggPort;
	
	private boolean isSupportRechargeCard;
	/**
	 * Starts as an empty list rather than null, so the result of getStations can be iterated right
	 * after construction; setStations can replace it with any list, including null.
	 */
	private List<Station> stations=new ArrayList<Station>();
	
	public int getForceUpdate() {
		return forceUpdate;
	}
	/**
	 * Resets every numeric flag to 0, turns off the recharge-card switch, restores the fixed
	 * address and port strings and assigns a new empty station list. References to the old list
	 * obtained through getStations before this call still see the old contents.
	 */
	public void init()
	{
		this.forceUpdate=0;
		this.unionScale=0;
		this.ipType=0;
		this.buildnum=0;
		this.parterid=0;
		this.breakEggIp="203.0.113.48";
		this.breakEggPort="9908";
		this.isSupportRechargeCard=false;
		this.stations=new ArrayList<Station>();
	}
	public boolean isSupportRechargeCard() {
		return isSupportRechargeCard;
	}

	public void setSupportRechargeCard(boolean isSupportRechargeCard) {
		this.isSupportRechargeCard = isSupportRechargeCard;
	}
	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
	public int getIpType() {
		return ipType;
	}
	public void setIpType(int ipType) {
		this.ipType = ipType;
	}
	public int getUnionScale() {
		return unionScale;
	}
	public void setUnionScale(int unionScale) {
		this.unionScale = unionScale;
	}
	public int getBuildnum() {
		return buildnum;
	}
	public void setBuildnum(int buildnum) {
		this.buildnum = buildnum;
	}
	public int getParterid() {
		return parterid;
	}
	public void setParterid(int parterid) {
		this.parterid = parterid;
	}
	public String getBreakEggIp() {
		return breakEggIp;
	}
	public void setBreakEggIp(String breakEggIp) {
		this.breakEggIp = breakEggIp;
	}
	public String getBreakEggPort() {
		return breakEggPort;
	}
	public void setBreakEggPort(String breakEggPort) {
		this.breakEggPort = breakEggPort;
	}
	public List<Station> getStations() {
		return stations;
	}
	public void setStations(List<Station> stations) {
		this.stations = stations;
	}
}
