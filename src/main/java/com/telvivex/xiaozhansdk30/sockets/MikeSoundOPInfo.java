/*
 * Carries one classroom status report of eight ints. It is filled either from a JSON object whose
 * keys match the field names or from a 32-byte binary buffer. The no-argument constructor zeroes
 * every field through Init.
 */
package com.telvivex.xiaozhansdk30.sockets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

public class MikeSoundOPInfo {
    public int dwUserID; // 用户ID
    public int dwRoomID; // 教室ID
    public int nMikeSoundOPType; // 教室状态消息类型
    // 1：教室麦克风设备状态，按bit上报，高位到低位：老师麦，学生麦1(从左至右，下同)，2，3，4，5，6，7
    // 0：异常，打不开或者没插好设备，1：正常
    // 2: 教室流状态信息
    // 8: 推流节点链路状态，0：异常，1：正常
    // 16: 转码服务器状态，0：异常，1：正常
    // 32: 守护程序状态，0：无启动，1：启动
    public int dwMikeNum; // 麦克风号
    public int nParam1; // 摄像头状态，描述状态值(1、打不开；2、没插好)
    public int nParam2; // 扩展参数
    public int nParam3; // nParam3、nParam4分别是教室流发布的IP地址和端口号，
    public int nParam4; // 客户端收到上报值后，可以使用 rtmp://IP:端口/live/100A教室ID 来实时预览教室

    public MikeSoundOPInfo() {
        Init();
    }

    // 初始化数据
    public void Init() {
        dwUserID = 0;
        dwRoomID = 0;
        nMikeSoundOPType = 0;
        dwMikeNum = 0;
        nParam1 = 0;
        nParam2 = 0;
        nParam3 = 0;
        nParam4 = 0;
    }

    /**
     * Keys are read in order; a missing or non-int key prints the stack trace, the fields already
     * read keep their values, and the rest stay at Java's default of 0.
     */
    public MikeSoundOPInfo(JSONObject obj) {
        try {

            dwUserID = obj.getInt("dwUserID");
            dwRoomID = obj.getInt("dwRoomID");
            nMikeSoundOPType = obj.getInt("nMikeSoundOPType");
            dwMikeNum = obj.getInt("dwMikeNum");
            nParam1 = obj.getInt("nParam1");
            nParam2 = obj.getInt("nParam2");
            nParam3 = obj.getInt("nParam3");
            nParam4 = obj.getInt("nParam4");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void SetData(ChannelBuffer btData) {
        // Reading starts at offset 0 and needs at least 32 bytes, decoded in the buffer's own byte
        // order and in the same field order as the JSON constructor.
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());

        dwUserID = btData.readInt();
        dwRoomID = btData.readInt();
        nMikeSoundOPType = btData.readInt();
        dwMikeNum = btData.readInt();
        nParam1 = btData.readInt();
        nParam2 = btData.readInt();
        nParam3 = btData.readInt();
        nParam4 = btData.readInt();

    }
}
