/*
 * Maps a kind string to one of three constants, each holding a numeric id, that string and a
 * description, with "0" as the fallback.
 */
package com.telvivex.xiaozhansdk30.enums;

public enum UserKindEnums {
	// 用户Kind定义
	appAile0(0, "0", "可聊、聚乐、新秀"), 
	appAile1(1, "1", "巴黎港、珍爱吧、新起点"), 
	appAile2(2, "2", "迷宫、夜色");
	
	private final int kindId;
	private String kindStr;
	private final String des;
	
    private UserKindEnums(int kindId, String kindStr,String des){
    	this.kindId = kindId;
    	this.kindStr = kindStr;
    	this.des = des;
    }
    
    public void setKindStr(String kindStr){
    	this.kindStr = kindStr;
    }
    
    /**
     * On "0", "1" or "2" it rewrites the matching constant's kindStr with the same text and
     * returns that constant; any other input, null included, returns appAile0 unchanged.
     */
    public static UserKindEnums getCurrentParter(String kindStr){
    	if("0".equals(kindStr)){
    		appAile0.setKindStr(kindStr);
    		return appAile0; 
    	}else if("1".equals(kindStr)){
    		appAile1.setKindStr(kindStr);
    		return appAile1;
    	}else if("2".equals(kindStr)){
    		appAile2.setKindStr(kindStr);
    		return appAile2;
    	}else{
    		return appAile0; 
    	}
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
