/*
 * Holds the three rank tiers that UserInfoEx fills from flag bits and compares high, then medium,
 * then low.
 */
package com.telvivex.xiaozhansdk30.sockets;

public class UserRank {

    public int m_nHigh;
    public int m_nMedium;
    public int m_nLow;

    public UserRank(){
        Init();
    }

    public void setRank(int nHigh,int nMedium,int nLow){
        m_nHigh = nHigh;
        m_nMedium = nMedium;
        m_nLow = nLow;
    }

    public void Init(){
        m_nHigh = 0;
        m_nMedium = 0;
        m_nLow = 0;
    }
}
