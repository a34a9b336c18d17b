package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

//送台币请求
public class PresentStageReqInfo {
    /**
     * Sent as a 16-bit short; 56 is the size of the fixed part that GetData writes.
     */
    public int m_nSize; // 注：使用字节对齐
    public int m_nDataLen; // 消息扩展数据长度
    public int m_nUserID; // 用户ID
    public int m_nDestUserID; // 目标用户ID
    public int m_nStageID; // 台币值
    public int m_nStageNumb; // 用户送台币个数
    public long m_nDotMoney; // 单位台币所换取的点币个数
    public long m_nHistoryStageNumb; // 用户历史送台币个数
    public int m_nRoomId; // 收台币房间号(主播ID)
    /**
     * Sent as a short, so only its low 16 bits reach the wire.
     */
    public int m_nRecvUserType; // 收台者用户类型(主播：101主播)
    /**
     * Sent as a single byte, so only its low 8 bits reach the wire.
     */
    public int m_btCanToOtherSrv; // 是否需要发送到其他服务器，如大厅，CEO室,1=允许
    public int m_btReserve1; // 保留字段，用于4字节对齐
    public long m_dwStagePrice; // 台币单价
    public int m_dwRecvRoomId; // 收台者所在的房间号，用于通知(CEO室，大厅)

    public String m_strSndUserName = ""; // 发送台者用户名
    public String m_strRcvUserName = ""; // 接收台者用户名

    public PresentStageReqInfo() {
        Init();
    }

    // 初始化数据
    public void Init() {
        m_nSize = 56; // 注：使用字节对齐
        m_nDataLen = 0; // 消息扩展数据长度
        m_nUserID = 0; // 用户 ID
        m_nDestUserID = 0; // 目标用户ID
        m_nStageID = 0; // 台币值
        m_nStageNumb = 0; // 用户送台币个数
        m_nDotMoney = 0; // 单位台币所换取的点币个数
        m_nHistoryStageNumb = 0; // 用户历史送台币个数
        m_nRoomId = 0; // 收台币房间号(主播ID)
        m_nRecvUserType = 0; // 收台者用户类型(主播：101主播)
        m_btCanToOtherSrv = 0; // 是否需要发送到其他服务器，如大厅，CEO室,1=允许
        m_btReserve1 = 0; // 保留字段，用于4字节对齐
        m_dwStagePrice = 0;// 台币单价
        m_dwRecvRoomId = 0; // 收台者所在的房间号，用于通知(CEO室，大厅)

        m_strSndUserName = ""; // 发送台者用户名
        m_strRcvUserName = ""; // 接收台者用户名
    }

    public ChannelBuffer GetData() {
        ChannelBuffer btData;
        // Scratch buffer for the variable part; being dynamic, it grows past 8 bytes as names are
        // added.
        ChannelBuffer btTemp = ChannelBuffers.dynamicBuffer(ByteOrder.LITTLE_ENDIAN, 8);

        int nLen = 0;
        if (m_strSndUserName.length() > 0) {
            // The UTF-16LE byte count is two bytes per char; e.g. a 3-char name writes a length of
            // 6 followed by 6 bytes.
            nLen = m_strSndUserName.length() * 2;
            btTemp.writeInt(nLen);
            btTemp.writeBytes(m_strSndUserName.getBytes(Charset.forName("UTF-16LE")));
        } else {
            nLen = 0;
            btTemp.writeInt(nLen);

        }

        if (m_strRcvUserName.length() > 0) {
            nLen = m_strRcvUserName.length() * 2;
            btTemp.writeInt(nLen);
            btTemp.writeBytes(m_strRcvUserName.getBytes(Charset.forName("UTF-16LE")));

        } else {
            nLen = 0;
            btTemp.writeInt(nLen);
        }

        // Exactly 8 bytes means both names were empty, so m_nDataLen keeps its current value (0
        // after Init); e.g. a 2-char sender name and no receiver give 4+4+4 = 12.
        if (btTemp.writerIndex() > 8) {
            m_nDataLen = btTemp.writerIndex();
        }

        btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, m_nDataLen + 56);

        // The fixed part totals 56 bytes: 2+2, four ints, two longs, an int, a short, two bytes, a
        // long and an int.
        btData.writeShort(m_nSize);
        btData.writeShort(m_nDataLen);
        btData.writeInt(m_nUserID);
        btData.writeInt(m_nDestUserID);
        btData.writeInt(m_nStageID);
        btData.writeInt(m_nStageNumb);
        btData.writeLong(m_nDotMoney);// 8
        btData.writeLong(m_nHistoryStageNumb); // 8
        btData.writeInt(m_nRoomId);
        btData.writeShort(m_nRecvUserType);
        btData.writeByte(m_btCanToOtherSrv);
        btData.writeByte(m_btReserve1);
        btData.writeLong(m_dwStagePrice); //8
        btData.writeInt(m_dwRecvRoomId);

        // The names follow the fixed part only when m_nDataLen is positive.
        if (m_nDataLen > 0) {
            btData.writeBytes(btTemp);
        }
        return btData;
    }
}
