/*
 * Holds one user's id and the accounts bound to it, parsed from a JSON object whose "bind" field
 * is itself a JSON array held as a string; getXiaoZhanbyPartnerId then filters those accounts by
 * platform.
 */
package com.telvivex.aile.xiaozhan30.dal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bind30UserComplete {
	private int userId30;
	private String bind = "";
	/**
	 * Starts empty, so the filter returns an empty list when nothing was parsed.
	 */
	private List<Bind30UserXiaoZhan> list=new ArrayList<Bind30UserXiaoZhan>();
	public Bind30UserComplete() {
		super();
	}
	
	public Bind30UserComplete(JSONObject object) {
		super();
		try {
			// A missing or non-integer userId30 is logged and leaves 0, and the bind parsing below
			// still runs.
			userId30 = object.getInt("userId30");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Parsing stops at the first bad element: items read before it stay in list; a missing
		// bind field leaves bind and list as they were.
		try {
			bind = object.getString("bind");
			JSONArray array = new JSONArray(bind);
			for(int i=0;i<array.length();i++){
				JSONObject objectXiaozhanUser = array.getJSONObject(i);
				Bind30UserXiaoZhan bind30UserXiaoZhan = new Bind30UserXiaoZhan(objectXiaozhanUser);
				list.add(bind30UserXiaoZhan);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new list, so changing the result does not alter the stored bindings; e.g. partnerId
	 * 12 yields only the entries whose partnerId is 12, or an empty list.
	 */
	public List<Bind30UserXiaoZhan> getXiaoZhanbyPartnerId(int partnerId) {
		List<Bind30UserXiaoZhan> data = new ArrayList<Bind30UserXiaoZhan>();
		for(Bind30UserXiaoZhan xiaoZhanUser:list){
			if(xiaoZhanUser.getPartnerId()==partnerId){
				data.add(xiaoZhanUser);
			}
		}
		return data;
	}

	public int getUserId30() {
		return userId30;
	}

	public void setUserId30(int userId30) {
		this.userId30 = userId30;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public List<Bind30UserXiaoZhan> getList() {
		return list;
	}

	public void setList(List<Bind30UserXiaoZhan> list) {
		this.list = list;
	}
}
