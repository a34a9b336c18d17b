/*
 * Holds one car item parsed from JSON, with three ways to build it: empty, a full parse, or a
 * parse whose key set depends on a kind value. The full parse requires six keys, reads
 * carPngImage1 only if present and never reads ItemID or endTime. The kind-based parse reads a
 * smaller key set for kind 0, and for kind 1 it takes the price from a different key.
 */
package com.telvivex.xiaozhansdk30.dal;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Car implements Serializable{
	
	private static final long serialVersionUID = 4467805861747806136L;

	private int CarID;
	private String CarName;
	private int CarPrice;
	private int ItemID;
	private String CarImage;    //gif  g_  game_  ...   持续广播的相关车辆
	private String carPngImage1;    // png  g_  game_  ...  单个广播的相关车辆
	private int CarState;  // 1 可用   0 不可用
	private int carimageid;
	
	private String endTime;
	
	public int getCarimageid() {
		return carimageid;
	}

	public void setCarimageid(int carimageid) {
		this.carimageid = carimageid;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Car()
	{
		
	}
	
	/**
	 * A missing required key throws JSONException, which is printed and ends the parse, so the
	 * fields after it stay at 0 or null. carPngImage1 is read last, so it is set only when all six
	 * required keys were present.
	 */
	public Car(JSONObject jan)
	{
		try{
			this.CarID=jan.getInt("CarID");
			this.CarName=jan.getString("CarName");
			this.CarPrice=jan.getInt("CarPrice");
			this.CarImage=jan.getString("CarImage");
			this.CarState=jan.getInt("CarState");
			this.carimageid=jan.getInt("carimageid");
			
			if(jan.has("carPngImage1")) this.carPngImage1=jan.getString("carPngImage1");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//0 游戏界面当中获取  1 礼物界面中获取车辆信息
	public Car(JSONObject jan,int kind)
	{
		// Kind 0 reads only the ID, name, image and image id; kind 1 also reads state, price and
		// endTime plus three optional keys; any other kind leaves every field at its default. JSON
		// errors here are caught without logging, so a failed parse shows only as default field
		// values.
		try{
			if (kind==0)
			{
				this.CarID=jan.getInt("CarID");
				this.CarName=jan.getString("CarName");
				this.CarImage=jan.getString("CarImage");
				this.carimageid=jan.getInt("carimageid");
			}
			else
			{
				if (kind==1)
				{
					this.CarID=jan.getInt("CarID");
					this.CarName=jan.getString("CarName");
					// Kind 1 reads the price from the "Price" key, not from "CarPrice" as the
					// single-argument constructor does.
					this.CarPrice=jan.getInt("Price");
					if(jan.has("carPngImage1")) this.carPngImage1=jan.getString("carPngImage1");
					if(jan.has("ItemID")) this.ItemID=jan.getInt("ItemID");
					if(jan.has("CarImage")) this.CarImage=jan.getString("CarImage");
					
					this.CarState=jan.getInt("CarState");
					this.carimageid=jan.getInt("carimageid");
					// endTime is required for kind 1 and read last, so when only that key is
					// missing every other field is still set.
					this.endTime=jan.getString("endTime");
				}
			}
		} catch (JSONException e){
			
		}
	}
	
	public int getCarID() {
		return CarID;
	}

	public void setCarID(int carID) {
		CarID = carID;
	}

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
	}

	public int getCarPrice() {
		return CarPrice;
	}

	public void setCarPrice(int carPrice) {
		CarPrice = carPrice;
	}

	public String getCarImage() {
		return CarImage;
	}

	public void setCarImage(String carImage) {
		CarImage = carImage;
	}

	public int getCarState() {
		return CarState;
	}

	public void setCarState(int carState) {
		CarState = carState;
	}
   
	public String getCarPngImage1() {
		return carPngImage1;
	}

	public void setCarPngImage1(String carPngImage1) {
		this.carPngImage1 = carPngImage1;
	}

	public int getItemID() {
		return ItemID;
	}

	public void setItemID(int itemID) {
		ItemID = itemID;
	}

}
