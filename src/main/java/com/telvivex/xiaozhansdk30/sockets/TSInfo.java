/*
 * Holds two server addresses and ports, each given for two network providers, plus a server list
 * as text, loaded from JSON keys named like the fields or from a 540-byte binary record.
 */
package com.telvivex.xiaozhansdk30.sockets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

public class TSInfo  {

	public static final int MAX_LIST_SIZE = 512;

    public int      m_nTsIpAddr                ;             //电信的ts的IP 
    public int m_nTsIpAddr_CNC           ;             //网通的ts的IP  
    public int     m_nTsPort                   ;            //电信的ts的端口
    public int       m_nTsPort_CNC        ;             //网通的ts的端口
    public  int dwFmsIpAddr         ;              //电信的fms的IP                  
    public  int dwFmsIpAddr_CNC    ;              //网通的fms的IP               
    public  int  wFmsPort         ;               //电信的fms的端口             
    public  int  wFmsPort_CNC        ;               //网通的fms的端口      
    public int m_nResvered            ;
    public  String szTsList         ;
    
	public TSInfo() {
		Init();
	}

	/**
	 * Unlike Init, this leaves szTsList null if any key is missing, including szTsList itself,
	 * because the thrown exception skips the remaining assignments; readers of szTsList must then
	 * cope with null.
	 */
	public TSInfo(JSONObject jsonobj){
		try{
			m_nTsIpAddr = jsonobj.getInt("m_nTsIpAddr");
			m_nTsIpAddr_CNC = jsonobj.getInt("m_nTsIpAddr_CNC");
			m_nTsPort = jsonobj.getInt("m_nTsPort");
			m_nTsPort_CNC = jsonobj.getInt("m_nTsPort_CNC");
			dwFmsIpAddr = jsonobj.getInt("dwFmsIpAddr");
			dwFmsIpAddr_CNC = jsonobj.getInt("dwFmsIpAddr_CNC");
			wFmsPort = jsonobj.getInt("wFmsPort");
			wFmsPort_CNC = jsonobj.getInt("wFmsPort_CNC");
			m_nResvered = jsonobj.getInt("m_nResvered");
			szTsList    = jsonobj.getString("szTsList");

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void Init(){
        m_nTsIpAddr         = 0;       
        m_nTsIpAddr_CNC     = 0;   
        m_nTsPort           = 0;  
        m_nTsPort_CNC       = 0;  
        dwFmsIpAddr         = 0;  
        dwFmsIpAddr_CNC     = 0;    
        wFmsPort            = 0;  
        wFmsPort_CNC        = 0;
        m_nResvered         = 0;
        szTsList            = "";
	}

    /**
     * Reads 4+4+2+2+4+4+2+2+4 = 28 bytes of addresses, ports and a reserved int, then the 512-byte
     * list, 540 bytes in all from offset 0; a shorter buffer throws IndexOutOfBoundsException.
     */
    public void SetData(ChannelBuffer btData)
    {
    	btData.readerIndex(0);
    	btData.writerIndex(btData.capacity());   
        // Addresses stay raw ints in the buffer's byte order, with no conversion to text.
        m_nTsIpAddr = btData.readInt();    
        m_nTsIpAddr_CNC = btData.readInt();      
        // Ports are read as unsigned shorts, so values run from 0 to 65535.
        m_nTsPort = btData.readUnsignedShort();          
        m_nTsPort_CNC = btData.readUnsignedShort();        
        dwFmsIpAddr = btData.readInt();      
        dwFmsIpAddr_CNC = btData.readInt() ;     
        wFmsPort = btData.readUnsignedShort() ;      
        wFmsPort_CNC = btData.readUnsignedShort();           
        m_nResvered = btData.readInt();

        // 列表以 NUL 结尾，按 UTF-8 解码
        ChannelBuffer tmp = btData.readBytes(MAX_LIST_SIZE);
        // If the 512 bytes hold no NUL, the whole field is used.
        szTsList = CommFunc.text(tmp);
    }    

}
