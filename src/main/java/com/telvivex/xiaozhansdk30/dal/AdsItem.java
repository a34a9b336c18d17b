/*
 * Holds one advertising entry built from a JSON object whose layout depends on adsKind. Kind 1
 * carries user and room fields, and any other kind carries only a picture and a link. Each key is
 * read only if it is present, so absent keys leave ints at 0 and strings at null. Getters and
 * setters expose every field without checks.
 */
package com.telvivex.xiaozhansdk30.dal;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class AdsItem implements Serializable{

	private static final long serialVersionUID = 4467805863447806136L;

	private int user_id;
	private String user_nickname;
	private String user_avatar_mobi;
	private String room_cover_mobi;
	private int room_online;
	private int room_status;
	private String pic;
	private String url;
	private int adsKind;
		
	public AdsItem()
	{
		
	}
	
	/**
	 * adsKind is stored before the branch, so getAdsKind reports the requested kind even when
	 * parsing fails partway. For example, adsKind 2 with {"pic":"a.png"} sets pic and leaves url
	 * null and every user and room field at its default.
	 */
	public AdsItem(JSONObject jan,int adsKind)
	{
		try{

			this.adsKind=adsKind;
			// Only the exact value 1 selects the user and room layout; 0, 2 and negative values
			// all take the pic and url branch.
			if (adsKind==1)
			{
				if(jan.has("user_id"))  this.user_id =jan.getInt("user_id");
				if(jan.has("user_nickname")) this. user_nickname=jan.getString("user_nickname");
				if(jan.has("user_avatar_mobi")) this. user_avatar_mobi=jan.getString("user_avatar_mobi");
				if(jan.has("room_cover_mobi")) this.room_cover_mobi=jan.getString("room_cover_mobi");
				if(jan.has("room_online")) this.room_online =jan.getInt("room_online");
				if(jan.has("room_status")) this.room_status =jan.getInt("room_status");
			}
			else
			{
				if(jan.has("pic")) this.pic =jan.getString("pic");
				if(jan.has("url")) this.url=jan.getString("url");
			}
		}catch(Exception e){
			  // Every key is guarded by has(), so an exception here comes from a value of the
			  // wrong type; fields read before it keep their values and the rest stay at their
			  // defaults.
			  Log.e("car info", e.getMessage());
			  
		}
		
	}

	
	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_avatar_mobi() {
		return user_avatar_mobi;
	}

	public void setUser_avatar_mobi(String user_avatar_mobi) {
		this.user_avatar_mobi = user_avatar_mobi;
	}

	public String getRoom_cover_mobi() {
		return room_cover_mobi;
	}

	public void setRoom_cover_mobi(String room_cover_mobi) {
		this.room_cover_mobi = room_cover_mobi;
	}

	public int getRoom_online() {
		return room_online;
	}

	public void setRoom_online(int room_online) {
		this.room_online = room_online;
	}

	public int getRoom_status() {
		return room_status;
	}

	public void setRoom_status(int room_status) {
		this.room_status = room_status;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getAdsKind() {
		return adsKind;
	}

	public void setAdsKind(int adsKind) {
		this.adsKind = adsKind;
	}

	
}
