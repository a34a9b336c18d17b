/*
 * Holds a channel and, optionally, its child channels, building the whole tree recursively from
 * nested JSON. Each level's children are sorted by showindex in ascending order after they are
 * parsed. A channel without a "childList" key keeps childList null rather than empty, so callers
 * must check it before iterating.
 */
package com.telvivex.xiaozhansdk30.dal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel implements Serializable{
	
	private static final long serialVersionUID = 4467805861757816136L;

	private int chnlid;
	private String chnlname;
	private int showindex;
	private int chnllevel;
	private int Parentchnlid;
	private List<Channel> childList;
	
	/**
	 * Sets only the id and name; showindex, level and parent id stay 0 and childList stays null.
	 */
	public Channel(int chnlid,String name)
	{
		this.chnlid=chnlid;
		this.chnlname=name;
	}
	
	public Channel(JSONObject jsobj)
	{
		try {
			this.chnlid=jsobj.getInt("chnlid");
			this.chnlname=jsobj.getString("chnlname");
			this.showindex=jsobj.getInt("showindex");
			this.chnllevel=jsobj.getInt("chnllevel");
			this.Parentchnlid=jsobj.getInt("Parentchnlid");
			
			// Each child is parsed with this same constructor, so grandchildren are read and
			// sorted too. If an element is not an object, the exception leaves this loop early and
			// skips the sort, so the children added so far stay in JSON order.
			if(jsobj.has("childList"))
			{
				JSONArray jan=jsobj.getJSONArray("childList");
				this.childList=new ArrayList<Channel>();
				for (int i=0;i<jan.length();i++){
					JSONObject jsobj1=jan.getJSONObject(i);
					Channel chnl=new Channel(jsobj1);
					this.childList.add(chnl);
				}
				Collections.sort(this.childList, new ComparatorChannel());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getChnlid() {
		return chnlid;
	}

	public void setChnlid(int chnlid) {
		this.chnlid = chnlid;
	}

	public String getChnlname() {
		return chnlname;
	}

	public void setChnlname(String chnlname) {
		this.chnlname = chnlname;
	}

	public int getShowindex() {
		return showindex;
	}

	public void setShowindex(int showindex) {
		this.showindex = showindex;
	}

	public int getChnllevel() {
		return chnllevel;
	}

	public void setChnllevel(int chnllevel) {
		this.chnllevel = chnllevel;
	}

	public int getParentchnlid() {
		return Parentchnlid;
	}

	public void setParentchnlid(int parentchnlid) {
		Parentchnlid = parentchnlid;
	}

	public List<Channel> getChildList() {
		return childList;
	}

	public void setChildList(List<Channel> childList) {
		this.childList = childList;
	}
	
	/**
	 * Orders channels by showindex ascending and treats equal values as 0. Collections.sort is
	 * stable, so channels with the same showindex keep their JSON order; for example, showindex
	 * values 3, 1, 2 sort to 1, 2, 3.
	 */
	public class ComparatorChannel implements Comparator<Channel> 
	{
		public int compare(Channel ad1, Channel ad2) {  
	        return ad1.showindex > ad2.showindex ? 1 : (ad1.showindex < ad2.showindex ? -1 : 0);  
	    }
	}
}
