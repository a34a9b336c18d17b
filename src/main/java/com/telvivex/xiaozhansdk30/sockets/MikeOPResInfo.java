/*
 * Decodes the reply to a seat operation and logs it. The reply holds the four request fields
 * echoed back plus a result code, five ints in all. The fields are private and are read through
 * the getters.
 */
package com.telvivex.xiaozhansdk30.sockets;

import com.telvivex.xiaozhansdk30.util.MyLog;

import org.jboss.netty.buffer.ChannelBuffer;

public class MikeOPResInfo {

    private final static String TAG = "MikeOPResInfo";

    private int m_nUserID_Request;// 操作请求者ID
    private int m_nMikeOPType;// 麦位操作类型定义
    private int m_nMikeNum;// 麦位号（0-课室麦，1-8,麦位1-8）
    private int m_nUserID_Dest;// 操作对象ID
    private int m_nOPResult;// 操作返回结果 0：成功 1:失败

    public MikeOPResInfo() {
        Init();
    }

    // 初始化数据
    public void Init() {
        m_nUserID_Request = 0;
        // -1 matches none of the MikeOPInfo operation types 0 to 3.
        m_nMikeOPType = -1;
        m_nMikeNum = 0;
        m_nUserID_Dest = 0;
        m_nOPResult = 0;
    }

    public void SetData(ChannelBuffer btData) {
        // Reading starts at offset 0 whatever the caller's indices are; at least 20 bytes are
        // needed, otherwise readInt throws before the log line, and the fields read so far stay
        // overwritten.
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        // The read order must match the sender's: requester, type, seat number, target and then
        // result.
        m_nUserID_Request = btData.readInt();
        m_nMikeOPType = btData.readInt();
        m_nMikeNum = btData.readInt();
        m_nUserID_Dest = btData.readInt();
        m_nOPResult = btData.readInt();

        MyLog.i(TAG, "收到Mike操作请求的返回消息:UserID_Request=" + m_nUserID_Request + ", UserID_Dest="
                + m_nUserID_Dest + ", MikeOPType=" + m_nMikeOPType + ", MikeNum=" + m_nMikeNum
                + ", OPResult=" + m_nOPResult);
    }

    public int getM_nUserID_Request() {
        return m_nUserID_Request;
    }

    public void setM_nUserID_Request(int m_nUserID_Request) {
        this.m_nUserID_Request = m_nUserID_Request;
    }

    public int getM_nMikeOPType() {
        return m_nMikeOPType;
    }

    public void setM_nMikeOPType(int m_nMikeOPType) {
        this.m_nMikeOPType = m_nMikeOPType;
    }

    public int getM_nMikeNum() {
        return m_nMikeNum;
    }

    public void setM_nMikeNum(int m_nMikeNum) {
        this.m_nMikeNum = m_nMikeNum;
    }

    public int getM_nUserID_Dest() {
        return m_nUserID_Dest;
    }

    public void setM_nUserID_Dest(int m_nUserID_Dest) {
        this.m_nUserID_Dest = m_nUserID_Dest;
    }

    public int getM_nOPResult() {
        return m_nOPResult;
    }

    public void setM_nOPResult(int m_nOPResult) {
        this.m_nOPResult = m_nOPResult;
    }
}
