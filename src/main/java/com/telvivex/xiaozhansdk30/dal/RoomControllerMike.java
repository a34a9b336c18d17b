/*
 * Carries one mic operation for a slot in a room: the user, the slot index, the operation kind,
 * the endpoint and the audio and video flags. Identity rests solely on maiIndex, so hash-based
 * collections hold at most one entry per slot. copy and initRoomControllerMike let one instance be
 * reused by overwriting or clearing its fields.
 */
package com.telvivex.xiaozhansdk30.dal;

public class RoomControllerMike {
	private int maiUserId = 0;
	private int roomId;
	private int maiIndex;
	//1.上麦 2.下麦
	private int opKind;
	private int port;
	private String ip;
	//无声=0,有声=1
	private int audioState;
	//无视频=0,有视频=1
	private int videoState;
	
	public RoomControllerMike(){}
	
    /**
     * Leaves audioState and videoState at 0, which per the field comments means no sound and no
     * video.
     */
    public RoomControllerMike(int maiUserId,int opKind, 
    		int port, int maiIndex, String ip,int roomId) {
        this.maiUserId = maiUserId;
        this.opKind = opKind;
        this.port = port;
        this.maiIndex = maiIndex;
        this.ip = ip;
        this.roomId = roomId;
    }
    

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getAudioState() {
		return audioState;
	}

	public void setAudioState(int audioState) {
		this.audioState = audioState;
	}

	public int getVideoState() {
		return videoState;
	}

	public void setVideoState(int videoState) {
		this.videoState = videoState;
	}

	public int getMaiUserId() {
        return maiUserId;
    }
	

    public void setMaiUserId(int maiUserId) {
        this.maiUserId = maiUserId;
    }

    public int getOpKind() {
        return opKind;
    }

    public void setOpKind(int opKind) {
        this.opKind = opKind;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }


    public int getMaiIndex() {
        return maiIndex;
    }
    

    public void setMaiIndex(int maiIndex) {
        this.maiIndex = maiIndex;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Clears the fields back to zero and ip to an empty string; audioState is not touched and
     * keeps its last value.
     */
    public void initRoomControllerMike(){
        this.maiUserId = 0;
        this.opKind = 0;
        this.port = 0;
        this.maiIndex = 0;
        this.ip = "";
        this.roomId = 0;
        this.videoState = 0;
    }
    

	@Override
	public int hashCode() {
		final int prime = 31;
		return prime + maiIndex;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}
		if(obj == null){
			return false;
		}
		// Requires an exact class match, so a subclass instance never equals a RoomControllerMike.
		if(getClass() != obj.getClass()){
			return false;
		}
		RoomControllerMike myobj = (RoomControllerMike)obj;
		if(maiIndex != myobj.maiIndex){
			return false;
		}
		return true;
	}

	/**
	 * Overwrites all eight fields from the given instance, which must not be null; the ip String
	 * reference is shared.
	 */
	public void copy(RoomControllerMike mControllerMike){
		this.maiUserId = mControllerMike.getMaiUserId();
		this.opKind = mControllerMike.getOpKind();
		this.port = mControllerMike.getPort();
		this.maiIndex = mControllerMike.getMaiIndex();
		this.ip = mControllerMike.getIp();
		this.audioState = mControllerMike.getAudioState();
		this.videoState = mControllerMike.getVideoState();
		this.roomId = mControllerMike.getRoomId();
	}

	@Override
	public String toString() {
		return "RoomControllerMike [maiUserId=" + maiUserId + ", roomId="
				+ roomId + ", maiIndex=" + maiIndex + ", opKind=" + opKind
				+ ", port=" + port + ", ip=" + ip + ", audioState="
				+ audioState + ", videoState=" + videoState + "]";
	}
	
	
	
}
