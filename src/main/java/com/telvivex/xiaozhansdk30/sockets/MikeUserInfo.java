/*
 * Describes the user on one seat and builds the RTMP address of that user's stream from a packed
 * IPv4 int, the room ID and the user ID. The address int holds its first octet in the lowest byte.
 */
package com.telvivex.xiaozhansdk30.sockets;

public class MikeUserInfo {
    public int m_nUserId;// 麦位用户ID
    public int m_nRoomId;// 房间ID(互动课堂ID)
    public int m_nMikeIndex;// 麦位号（1-8）
    public int m_nMikeFlag;// 麦位标志（1：已占，0：空闲）
    /**
     * Init does not touch this field, so it keeps its value through re-initialisation; it is read
     * only by its getter and by toString.
     */
    private int videoState;

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    // 详细的麦上用户信息
    public int m_nIpAddr;// 指定IPV4地址
    public int m_nPort;// 端口，默认1935
    public int m_nMikeExFlag;// 组件拓展标志，0不使用
    public String m_strPlayUrl1 = new String();
    public String m_strPlayUrl2 = new String();

    public MikeUserInfo() {
        Init();
    }

    // 初始化数据
    public void Init() {
        m_nIpAddr = 0;
        // Same port number that GetUrlStr writes into the URL.
        m_nPort = 1935;
        m_nUserId = 0;
        m_nRoomId = 0;
        m_nMikeIndex = 0;
        m_nMikeFlag = 0;
        m_nMikeExFlag = 0;
        m_strPlayUrl1 = "";
        m_strPlayUrl2 = "";
    }

    // 以下接口用来设置/获取麦上用户信息
    // 设置IP地址
    public void SetIpAddr(int nIpAddr, int MikeNum) {
        // In either branch the value is stored as given, in the lowest-byte-first layout that
        // GetIpAddrStr reads.
        if (MikeNum == 2) {
            // 课堂环境
            m_nIpAddr = nIpAddr;
        } else {
            // 其他环境：部署的流服务器ip地址
            m_nIpAddr = nIpAddr;
        }
    }

    public String GetIpAddrStr() {
        int nIp[] = new int[4];

        // Octets are taken from the lowest byte upward and each is masked with 0xff, so a negative
        // int still gives values from 0 to 255, e.g. bytes 1, 2, 3, 4 from low to high give
        // 1.2.3.4.
        nIp[0] = m_nIpAddr & 0xff;
        nIp[1] = (m_nIpAddr >> 8) & 0xff;
        nIp[2] = (m_nIpAddr >> 16) & 0xff;
        nIp[3] = (m_nIpAddr >> 24) & 0xff;

        String strVal = new String();
        strVal = nIp[0] + "." + nIp[1] + "." + nIp[2] + "." + nIp[3];

        return strVal;
    }

    public String GetUrlStr() {
        // The port here is the literal 1935, so SetPort does not change the URL; each call
        // overwrites both play-URL fields.
        m_strPlayUrl1 = "rtmp://" + GetIpAddrStr() + ":1935/live";


        // 家接环境连接流的URL
        m_strPlayUrl2 = "100A" + m_nRoomId + "B" + m_nUserId;

        // The result is the base, a slash and the stream name; e.g. room 12 and user 34 give the
        // stream name 100A12B34.
        return m_strPlayUrl1 + "/" + m_strPlayUrl2;
    }

    // 设置端口号
    public void SetPort(int nPort) {
        m_nPort = nPort;
    }

    // 设置用户ID
    public void SetUserId(int nUserId) {
        m_nUserId = nUserId;
    }

    // 设置房间ID
    public void SetRoomId(int nRoomId) {
        m_nRoomId = nRoomId;
    }

    // 设置麦位号
    public void SetMikeIndex(int nIndex) {
        m_nMikeIndex = nIndex;
    }

    // 设置麦位状态
    public void SetMikeFlag(int nFlag) {
        m_nMikeFlag = nFlag;
    }

    public int getM_nPort() {
        return m_nPort;
    }

    public void setM_nPort(int m_nPort) {
        this.m_nPort = m_nPort;
    }

    public int getM_nUserId() {
        return m_nUserId;
    }

    public void setM_nUserId(int m_nUserId) {
        this.m_nUserId = m_nUserId;
    }

    public int getM_nRoomId() {
        return m_nRoomId;
    }

    public void setM_nRoomId(int m_nRoomId) {
        this.m_nRoomId = m_nRoomId;
    }

    public int getM_nMikeIndex() {
        return m_nMikeIndex;
    }

    public void setM_nMikeIndex(int m_nMikeIndex) {
        this.m_nMikeIndex = m_nMikeIndex;
    }

    @Override
    public String toString() {
        return "MikeUserInfo [m_nUserId=" + m_nUserId + ", m_nRoomId="
                + m_nRoomId + ", m_nMikeIndex=" + m_nMikeIndex
                + ", m_nMikeFlag=" + m_nMikeFlag + ", videoState="
                + videoState + ", m_nIpAddr=" + m_nIpAddr + ", m_nPort="
                + m_nPort + ", m_nMikeExFlag=" + m_nMikeExFlag
                + ", m_strPlayUrl1=" + m_strPlayUrl1 + ", m_strPlayUrl2="
                + m_strPlayUrl2 + "]";
    }
}
