/*
 * Turns server JSON response strings into SDK objects (ReturnMessage, User, Room, Car,
 * AppBaseInfo, UserBindXiaoZhan), or into lists and maps of them. Most parsers read the top-level
 * "code", treat 0 as success and take the payload from "info". When parsing fails they log the
 * exception and return what they have built so far, so a result may hold default or partly filled
 * fields. Some parsers also write server values into static fields of Utility (break-egg host and
 * port, account amount), so calling them changes shared state. One shared instance is reached
 * through getInstance.
 */
package com.telvivex.xiaozhansdk30.data;

import android.util.Log;

import com.telvivex.xiaozhansdk30.dal.AppBaseInfo;
import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.dal.LevelInfo;
import com.telvivex.xiaozhansdk30.dal.ReturnMessage;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.Station;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.dal.UserBindXiaoZhan;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiData {
	/**
	 * Single shared instance, created by getInstance and null until its first call.
	 */
	private static ApiData apiData =  null;

	private ApiData(){
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ApiData getInstance(){
		if(apiData == null){
			apiData = new ApiData();
		}
		return apiData;
	}


	/**
	 * Builds a ReturnMessage from a generic response: code 0 leaves the message unset, and any
	 * other code copies the text from info.msg.
	 */
	public ReturnMessage doGetReturnMessage(String response) {
		ReturnMessage msg = new ReturnMessage();
		// Preset to 1 so that unparsable JSON or a missing "code" still reports failure. Once
		// "code" is read, its value is kept even if reading info.msg then throws.
		msg.setReturnCode(1);
		try {
			JSONObject jsonObj = new JSONObject(response);
			msg.setReturnCode(jsonObj.getInt("code"));
			if (msg.getReturnCode() != 0) {
				JSONObject infoJson = jsonObj.getJSONObject("info");
				msg.setMessage(infoJson.getString("msg") == null ? "出现错误!"
						: infoJson.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Parses a room list page into a map with "totalSize" and, on success only, "roomList" (a List
	 * of Room). platformid fills in rooms whose child platform id is 0: with platformid 7,
	 * childpid 0 becomes 7 while childpid 3 stays 3.
	 */
	public Map<String, Object> doParseRoomList(String response,int platformid) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The default total is the Integer 0; a successful parse replaces it with the String from
		// the server, so readers must handle both types.
		map.put("totalSize", 0);
		List<Room> roomList = new ArrayList<Room>();
		try {
			if (response != null) {
				JSONObject jsonObj = new JSONObject(response);
				if (jsonObj.getInt("code") == 0) {
					if (jsonObj.has("info")) {
						JSONObject jsonInfo = jsonObj.getJSONObject("info");
						JSONArray jsons = (JSONArray) jsonInfo
								.get("roomList");
						// The break-egg host and port are copied into Utility's static fields only
						// when both are present, and the new values are seen by the rest of the
						// SDK.
						if (jsonInfo.has("breakEggIp")
								& jsonInfo.has("breakEggPort")) {
							Utility.breakEggIp = jsonInfo.getString("breakEggIp");
							Utility.breakEggPort = jsonInfo.getInt("breakEggPort");
						}
						for (int i = 0; i < jsons.length(); i++) {
							JSONObject _json = jsons.getJSONObject(i);
							Room room = new Room(_json);
							if (room.getChildpid() == 0) {
								room.setChildpid(platformid);
							}
							roomList.add(room);
						}
						// Both keys are written after the loop, so a failure on any room leaves
						// totalSize at 0 and no roomList key at all.
						map.put("totalSize", jsonInfo.getString("totalSize"));
						map.put("roomList", roomList);
					}
				}
			}

		} catch (Exception e) {
			MyLog.e("doParseRoomList", e.toString());
		}
		return map;
	}

	/**
	 * Returns the cars from info.carList when code is 0, and an empty list for other codes or
	 * unparsable input. Cars added before a failing entry stay in the returned list.
	 */
	public List<Car> getAllCarList(String respone) {
		List<Car> carList = new ArrayList<Car>();
		try {
			JSONObject jsonObj = new JSONObject(respone);
			if (jsonObj.has("code")) {
				if (jsonObj.getInt("code") == 0) {
					JSONArray jsons = (JSONArray) jsonObj.getJSONObject("info")
							.get("carList");
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject _json = jsons.getJSONObject(i);
						Car car = new Car(_json);
						carList.add(car);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return carList;
	}

	/**
	 * On success the message carries the new account balance as text and Utility.amount is
	 * updated: {"code":0,"info":{"account":1200}} gives code 0, message "1200" and Utility.amount
	 * 1200. On a nonzero code the text comes from the top-level "message", not from info.msg as in
	 * doGetReturnMessage.
	 */
	public ReturnMessage doBuyCarAction(String respone) {
		ReturnMessage msg = new ReturnMessage();
		msg.setReturnCode(1);
		try {
			JSONObject jsonObj = new JSONObject(respone);
			msg.setReturnCode(jsonObj.getInt("code"));
			if (msg.getReturnCode() == 0) {
				long account = jsonObj.getJSONObject("info")
						.getLong("account");
				msg.setMessage(String.valueOf(account));
				Utility.amount = account;
			} else {
				msg.setMessage(jsonObj.getString("message") == null ? "出现错误!"
						: jsonObj.getString("message"));
			}
		} catch (Exception e) {
			// Any failure, including a missing "message", sets the generic error text. The code
			// keeps whatever was parsed, or 1 if "code" itself could not be read.
			msg.setMessage("出现错误!");
		}
		return msg;
	}

	/**
	 * Parses the same way as doGetReturnMessage: code 0 leaves the message unset, and any other
	 * code copies info.msg.
	 */
	public ReturnMessage doChangePassAction(String respone) {
		ReturnMessage msg = new ReturnMessage();
		msg.setReturnCode(1);
		try {
			JSONObject jsonObj = new JSONObject(respone);
			msg.setReturnCode(jsonObj.getInt("code"));
			if (msg.getReturnCode() != 0) {
				JSONObject infoJson = jsonObj.getJSONObject("info");
				msg.setMessage(infoJson.getString("msg") == null ? "出现错误!"
						: infoJson.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Returns a map with "maxpage" and, on success, "attentionList" holding Room entries.
	 * "maxpage" starts as the Integer 0 and becomes a String on success.
	 */
	public Map<String, Object> getAttentions(String response) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("maxpage", 0);
		List<Room> userList = new ArrayList<Room>();
		try {
			JSONObject jsonObj = new JSONObject(response);
			if (jsonObj.getInt("code") == 0) {
				// info and attentionList are read as strings and parsed again, which accepts them
				// either as nested JSON or as JSON text inside a string value.
				String info = jsonObj.getString("info");
				JSONObject infoObj = new JSONObject(info);
				String attentionList = infoObj.getString("attentionList");
				int maxpage = infoObj.getInt("maxpage");

				JSONArray jsons = new JSONArray(attentionList);
				for (int i = 0; i < jsons.length(); i++) {
					JSONObject _json = jsons.getJSONObject(i);
					Room room = new Room(_json);
					userList.add(room);
				}

				map.put("maxpage", String.valueOf(maxpage));
				map.put("attentionList", userList);
			}
		} catch (Exception e) {
			Log.v("getAttentions", e.getMessage());
		}
		return map;
	}

	/**
	 * Reads Room entries from info.note when code is 0. Only JSONException is caught here, and
	 * entries parsed before a failing one remain in the result.
	 */
	public List<Room> getAttentionsList(String response) {
		List<Room> userList = new ArrayList<Room>();
		try {
			JSONObject jsonObj = new JSONObject(response);
			int code = jsonObj.getInt("code");
			if (code == 0) {
				JSONArray jsons = (JSONArray) jsonObj.getJSONObject("info").get(
						"note");
				for (int i = 0; i < jsons.length(); i++) {
					JSONObject _json = jsons.getJSONObject(i);
					Room room = new Room(_json);
					userList.add(room);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userList;
	}

	/**
	 * Parses a login-style user response. UserId, UserName, Nick, sex, flag, token and exp are
	 * required: if one is missing, the method throws, later fields stay unset and the return code
	 * already shows 0. The remaining keys are applied only when present.
	 */
	public User doParseUser(String respone) {
		User user = new User();
		// 1 marks failure until the real code is read, so unparsable input yields a User with code
		// 1.
		user.setReturnCode(1);
		try {
			JSONObject jsonObj = new JSONObject(respone);
			user.setReturnCode(jsonObj.getInt("code"));
			if (user.getReturnCode() == 0) {
				MyLog.i("response-user:", "code=" + user.getReturnCode());
				JSONObject json = jsonObj.getJSONObject("info");
				user.setUserid(json.getInt("UserId"));
				user.setUsername(json.getString("UserName"));
				user.setNickname(json.getString("Nick"));
				user.setSex(json.getInt("sex"));
				user.setFlag(json.getInt("flag"));
				user.setToken(json.getString("token"));
				user.setExp(json.getLong("exp"));
				if(json.has("Account") && json.get("Account")!= null){
					user.setAmount(json.getLong("Account"));
				}
				if(json.has("ttk") && json.get("ttk")!= null ){
					user.setTtk(json.getString("ttk"));
				}
				if(json.has("isact") && json.get("isact")!= null ){
					user.setIsact(json.getInt("isact"));
				}
				if(json.has("usertype") && json.get("usertype")!= null ){
					user.setUsertype(json.getInt("usertype"));
				}
				if(json.has("sign") && json.get("sign")!= null ){
					user.setSign(json.getString("sign"));
				}
				if(json.has("regtime") && json.get("regtime")!= null ){
					user.setRegtime(json.getInt("regtime"));
				}
				if(json.has("richlevel") && json.get("richlevel")!= null ){
					user.setRichlevel(json.getInt("richlevel"));
				}
				if(json.has("Grade") && json.get("Grade")!= null ){
					user.setGrade(json.getInt("Grade"));
				}
				if(json.has("FansNum") && json.get("FansNum")!= null ){
					user.setFansNum(json.getInt("FansNum"));
				}
				if(json.has("AttentionNum") && json.get("AttentionNum")!= null ){
					user.setAttentionNum(json.getInt("AttentionNum"));
				}
				if(json.has("starlevel") && json.get("starlevel")!= null ){
					user.setStarlevel(json.getInt("starlevel"));
				}
				if(json.has("PicUrl") && json.get("PicUrl")!= null ){
					user.setAvarter(json.getString("PicUrl"));
				}
				if(json.has("hdflag")){
					user.setHdflag(json.getInt("hdflag"));
				}
				
				
				// The car entry is parsed only when its text is non-blank, and Car is built with 0
				// as the second constructor argument, unlike the single-argument form used for car
				// lists.
				if(json.has("car") && json.get("car")!= null && !"".equals(json.getString("car").trim()) ){
					JSONObject carjson = json.getJSONObject("car");
					Car userCar = new Car(carjson,0);
					user.setCarInfo(userCar);
				}
			} else {
				// On failure the text comes from "info" when present, otherwise from "message";
				// with neither key, the message is left unset.
				if (jsonObj.has("info")) {
					user.setMessage(jsonObj.getString("info") == null ? "出现错误!" : jsonObj
							.getString("info"));
				} else if (jsonObj.has("message")) {
					user.setMessage(jsonObj.getString("message") == null ? "出现错误!"
							: jsonObj.getString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * Parses the same fields as doParseUser and also maps platFormId, when present, to the user's
	 * partner id.
	 */
	public User doParseUserThirdLogin(String respone) {
		User user = new User();
		user.setReturnCode(1);
		try {
			JSONObject jsonObj = new JSONObject(respone);
			user.setReturnCode(jsonObj.getInt("code"));
			if (user.getReturnCode() == 0) {
				MyLog.i("response-user:", "code=" + user.getReturnCode());
				JSONObject json = jsonObj.getJSONObject("info");
				user.setUserid(json.getInt("UserId"));
				user.setUsername(json.getString("UserName"));
				user.setNickname(json.getString("Nick"));
				user.setSex(json.getInt("sex"));
				user.setFlag(json.getInt("flag"));
				user.setToken(json.getString("token"));
				user.setExp(json.getLong("exp"));
				if(json.has("Account") && json.get("Account")!= null){
					user.setAmount(json.getLong("Account"));
				}
				if(json.has("ttk") && json.get("ttk")!= null ){
					user.setTtk(json.getString("ttk"));
				}
				if(json.has("isact") && json.get("isact")!= null ){
					user.setIsact(json.getInt("isact"));
				}
				if(json.has("usertype") && json.get("usertype")!= null ){
					user.setUsertype(json.getInt("usertype"));
				}
				if(json.has("sign") && json.get("sign")!= null ){
					user.setSign(json.getString("sign"));
				}
				if(json.has("regtime") && json.get("regtime")!= null ){
					user.setRegtime(json.getInt("regtime"));
				}
				if(json.has("richlevel") && json.get("richlevel")!= null ){
					user.setRichlevel(json.getInt("richlevel"));
				}
				if(json != null &&  json.has("platFormId")){
					user.setParterId(json.getInt("platFormId"));
				}
				if(json.has("Grade") && json.get("Grade")!= null ){
					user.setGrade(json.getInt("Grade"));
				}
				if(json.has("FansNum") && json.get("FansNum")!= null ){
					user.setFansNum(json.getInt("FansNum"));
				}
				if(json.has("AttentionNum") && json.get("AttentionNum")!= null ){
					user.setAttentionNum(json.getInt("AttentionNum"));
				}
				if(json.has("starlevel") && json.get("starlevel")!= null ){
					user.setStarlevel(json.getInt("starlevel"));
				}
				if(json.has("PicUrl") && json.get("PicUrl")!= null ){
					user.setAvarter(json.getString("PicUrl"));
				}
				if(json.has("hdflag")){
					user.setHdflag(json.getInt("hdflag"));
				}
				
				
				if(json.has("car") && json.get("car")!= null && !"".equals(json.getString("car").trim()) ){
					JSONObject carjson = json.getJSONObject("car");
					Car userCar = new Car(carjson,0);
					user.setCarInfo(userCar);
				}
			} else {
				if (jsonObj.has("info")) {
					user.setMessage(jsonObj.getString("info") == null ? "出现错误!" : jsonObj
							.getString("info"));
				} else if (jsonObj.has("message")) {
					user.setMessage(jsonObj.getString("message") == null ? "出现错误!"
							: jsonObj.getString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Parses another user's detail; every field is optional, and username is stored as the
	 * nickname. A LevelInfo is attached on success even if none of its four keys is present.
	 */
	public User doGetUserDetailAction(String respone) {
		User user = new User();
		user.setReturnCode(1);
		try {
			JSONObject jsonObj = new JSONObject(respone);
			user.setReturnCode(jsonObj.getInt("code"));
			if (user.getReturnCode() == 0) {
				JSONObject json = jsonObj.getJSONObject("info");

				if (json.has("destuserid") && json.get("destuserid") != null) {
					user.setUserid(json.getInt("destuserid"));
				}
				if (json.has("username") && json.get("username") != null) {
					user.setNickname(json.getString("username"));
				}
				if (json.has("sex") && json.get("sex") != null) {
					user.setSex(json.getInt("sex"));
				}
				if (json.has("userflag") && json.get("userflag") != null) {
					user.setFlag(json.getInt("userflag"));
				}
				if (json.has("attentionnum") && json.get("attentionnum") != null) {
					user.setAttentionNum(json.getInt("attentionnum"));
				}
				if (json.has("address") && json.get("address") != null) {
					user.setAddress(json.getString("address"));
				}
				if (json.has("mailinfo") && json.get("mailinfo") != null) {
					user.setMailinfo(json.getString("mailinfo"));
				}
				LevelInfo levelInfo = new LevelInfo();
				if (json.has("nextlevelpoint") && json.get("nextlevelpoint") != null) {
					levelInfo.setNextlevelpoint(json.getInt("nextlevelpoint"));
				}
				if (json.has("currentlevelpoint") && json.get("currentlevelpoint") != null) {
					levelInfo.setCurrentlevelpoint(json.getInt("currentlevelpoint"));
				}
				if (json.has("richpoint") && json.get("richpoint") != null) {
					levelInfo.setRichpoint(json.getInt("richpoint"));
				}
				if (json.has("richlevel") && json.get("richlevel") != null) {
					levelInfo.setRichlevel(json.getInt("richlevel"));
				}
				// Logs the whole info payload at info level.
				Log.i("===",json.toString());
				user.setLevelInfo(levelInfo);
			} else {
				// On failure only the top-level "message" is read, whereas doParseUser checks
				// "info" first.
				if (jsonObj.has("message")) {
					user.setMessage(jsonObj.getString("message") == null ? "出现错误!"
							: jsonObj.getString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Returns info.account when code is 0, -1 for any other code, and 0 when the response cannot
	 * be parsed, so a parse failure looks like a zero balance. For example, {"code":2} gives -1
	 * and invalid text gives 0.
	 */
	public long getUserAccount(String respone) {
		long result = 0;
		try {
			JSONObject jsonObj = new JSONObject(respone);
			if (jsonObj.getInt("code") != 0) {
				result = -1;
			} else {
				result = jsonObj.getJSONObject("info").getLong("account");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads app settings into an AppBaseInfo whose defaults come from init(). Each setting is
	 * applied only if its key is present, so absent keys keep their defaults.
	 */
	public AppBaseInfo getAppBaseInfo(String respone) {
		AppBaseInfo baseInfo = new AppBaseInfo();
		baseInfo.init();
		try {
			JSONObject jsonObj = new JSONObject(respone);
			if (jsonObj.getInt("code") == 0) {
				JSONObject infoObj = jsonObj.getJSONObject("info");
				if (infoObj != null && infoObj.has("forceUpdate")) {
					baseInfo.setForceUpdate(infoObj.getInt("forceUpdate"));
				}
				if (infoObj != null && infoObj.has("unionScale")) {
					baseInfo.setUnionScale(infoObj.getInt("unionScale"));
				}
				if (infoObj != null && infoObj.has("breakEggIp")) {
					baseInfo.setBreakEggIp(infoObj.getString("breakEggIp"));
				}
				if (infoObj != null && infoObj.has("breakEggPort")) {
					// Here the break-egg port is kept as a string, while doParseRoomList stores it
					// into Utility as an int.
					baseInfo.setBreakEggPort(infoObj.getString("breakEggPort"));
				}

				if (infoObj != null && infoObj.has("buildnum")) {
					baseInfo.setBuildnum(infoObj.getInt("buildnum"));
				}
				if (infoObj != null && infoObj.has("parterid")) {
					baseInfo.setParterid(infoObj.getInt("parterid"));
				}
				if (infoObj != null && infoObj.has("ipType")) {
					baseInfo.setIpType(infoObj.getInt("ipType"));
				}
				// Any nonzero value enables recharge card support; 0 disables it.
				if (infoObj != null && infoObj.has("isSupportRechargeCard")) {
					if(infoObj.getInt("isSupportRechargeCard")==0){
						baseInfo.setSupportRechargeCard(false);
					}else{
						baseInfo.setSupportRechargeCard(true);
					}
				}
				// Stations are parsed in their own try, so a bad or missing station list does not
				// discard the settings read above. setStations is called only when every station
				// parses.
				try {
					String stations = infoObj.getString("stations");
					JSONArray array = new JSONArray(stations);
					List<Station> returnStations = new ArrayList<Station>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = (JSONObject) array.get(i);
						Station station = new Station(object);
						returnStations.add(station);
					}
					baseInfo.setStations(returnStations);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseInfo;
	}

	/**
	 * Takes an already parsed info object rather than a response string, and checks no code. Each
	 * bound entry gets the userId30 from the same object. A missing userId30 yields an empty list,
	 * and a failing bind entry keeps the entries before it.
	 */
	public List<UserBindXiaoZhan> parseUserBindGetAction(JSONObject objectInfo) {
		List<UserBindXiaoZhan> list = new ArrayList<UserBindXiaoZhan>();
		try {
			int userId30 = objectInfo.getInt("userId30");
			try {
				String bind = objectInfo.getString("bind");
				JSONArray array = new JSONArray(bind);
				for (int i = 0; i < array.length(); i++) {
					JSONObject objectXiaozhanUser = array
							.getJSONObject(i);
					UserBindXiaoZhan userBind = new UserBindXiaoZhan(objectXiaozhanUser);
					userBind.setUserId30(userId30);
					list.add(userBind);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns a UserBindXiaoZhan built from info when code is 0, with return code 0 set on it. For
	 * other codes or a JSON error, the default-constructed object is returned unchanged.
	 */
	public UserBindXiaoZhan parseUserBindXiaoZhan(String response) {
		UserBindXiaoZhan uXiaoZhan = new UserBindXiaoZhan();
		try {
			JSONObject jsonObj = new JSONObject(response);
			int code = jsonObj.getInt("code");
			if (code == 0) {
				String info = jsonObj.getString("info");
				JSONObject infoObject = new JSONObject(info);
				uXiaoZhan = new UserBindXiaoZhan(infoObject);
				uXiaoZhan.setReturnCode(code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uXiaoZhan;
	}
}
