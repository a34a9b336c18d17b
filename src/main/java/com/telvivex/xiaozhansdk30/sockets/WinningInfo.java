/*
 * Holds one win's points, multiple and reserve field, filled either from JSON keys that lack the
 * m_ prefix or from a binary buffer.
 */
package com.telvivex.xiaozhansdk30.sockets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

/**
 * 中奖信息结构定义 
 */
public class WinningInfo {
    // 中奖点数
    public long   m_dwWinDotMoney;
    // 中奖倍数
    public int    m_nWinDouble;
    // 保留
    public int    m_sReserve;

    public WinningInfo(){
        Init();
    }

    public void Init(){
        m_dwWinDotMoney = 0;
        m_nWinDouble = 0;
        m_sReserve = 0;
    }

    /**
     * A failed key stops the copy at that key and only prints the exception, leaving the remaining
     * fields at 0.
     */
    public WinningInfo(JSONObject jsonObject){
        try {
            m_dwWinDotMoney = jsonObject.getLong("dwWinDotMoney");
            m_nWinDouble = jsonObject.getInt("nWinDouble");
            m_sReserve = jsonObject.getInt("sReserve");
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public void SetData(ChannelBuffer btData){
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        // Reads from offset 0 a 12-byte layout: an 8-byte long, then two 2-byte shorts that widen
        // to int and keep their sign.
        m_dwWinDotMoney = btData.readLong();
        m_nWinDouble = btData.readShort();
        m_sReserve = btData.readShort();
    }

    // 最大中奖信息个数
    public static final int MAX_WINNING_SIZE = 12;
}
