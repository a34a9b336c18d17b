/*
 * Builds up win statistics for one stage: counts for the 10, 50 and 500 multiples, a running point
 * total and the last explode result. It starts either empty through Init or from a JSON object,
 * and SetWinInfo updates it for each win.
 */
package com.telvivex.xiaozhansdk30.sockets;

import org.json.JSONObject;

/**
 * 中奖统计
 */
public class WinTotalInfo {
    // 中奖累计点数
    public long m_dwWinTotalDotMoney;
    // 10 倍奖
    public int m_nWinDouble10;
    public int m_dwWinCount10;


    // 50 倍奖
    public int m_nWinDouble50;
    public int m_dwWinCount50;

    // 500 倍奖
    public int m_nWinDouble500;
    public int m_dwWinCount500;

    // 当前期ID
    public int m_nStageID;

    //是否爆奖
    public int isExplode;
    //中奖倍数
    public int nWinDouble;

    public WinTotalInfo(){
        Init();
    }

    /**
     * A missing or mistyped key stops the copy at that key and the exception is only printed. Init
     * is not called here, so that field and all later ones stay at the Java default of 0 rather
     * than Init's values; a missing m_nWinDouble50, for example, leaves it at 0.
     */
    public WinTotalInfo(JSONObject jsonObject){
        try {
            m_dwWinTotalDotMoney = jsonObject.getLong("m_dwWinTotalDotMoney");
            m_nWinDouble10 = jsonObject.getInt("m_nWinDouble10");
            m_dwWinCount10 = jsonObject.getInt("m_dwWinCount10");
            m_nWinDouble50 = jsonObject.getInt("m_nWinDouble50");
            m_dwWinCount50 = jsonObject.getInt("m_dwWinCount50");
            m_nWinDouble500 = jsonObject.getInt("m_nWinDouble500");
            m_dwWinCount500 = jsonObject.getInt("m_dwWinCount500");
            nWinDouble = jsonObject.getInt("nWinDouble");
            m_nStageID = jsonObject.getInt("m_nStageID");
            isExplode = jsonObject.getInt("isExplode");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void Init(){
		m_dwWinTotalDotMoney = 0;
		// The multiples are fields, not constants, so SetWinInfo counts against whatever values
		// they hold.
		m_nWinDouble10 = 10;
		m_dwWinCount10 = 0;
		m_nWinDouble50 = 50;
		m_dwWinCount50 = 0;
		m_nWinDouble500 = 500;
		m_dwWinCount500 = 0;
		m_nStageID = 0;
		isExplode = 0;
		nWinDouble = 0;
    }

    public void SetStageID(int nStageID){
        this.m_nStageID = nStageID;
    }

    public void SetWinInfo(int nWinDouble,long nDotMoney,int isExplode){

		// An explode replaces the total with nDotMoney rather than adding to it. If nWinDouble
		// also equals a tracked multiple, nDotMoney is added once more: an explode at multiple 10
		// with 200 points leaves the total at 400.
		if( isExplode == 1 )
		{
			this.isExplode = isExplode;
			this.nWinDouble = nWinDouble;
			this.m_dwWinTotalDotMoney = nDotMoney;
		}

		// A multiple other than the three tracked ones changes no counter and, without an explode,
		// leaves the total unchanged.
		if( nWinDouble == m_nWinDouble10 )
		{
			this.m_dwWinCount10++;
			this.m_dwWinTotalDotMoney += nDotMoney;
		}
		else if( nWinDouble == m_nWinDouble50 )
		{
			this.m_dwWinCount50++;
			this.m_dwWinTotalDotMoney += nDotMoney;
		}
		else if( nWinDouble == m_nWinDouble500 )
		{
			this.m_dwWinCount500++;
			this.m_dwWinTotalDotMoney += nDotMoney;
		}
    }
}
