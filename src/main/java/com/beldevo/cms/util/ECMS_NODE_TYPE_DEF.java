/*
 * Integer node types laid out as ranges bounded by BEGIN and END constants: clients 1 to 5,
 * servers from 0x07, shared resources from 128, and peripheral devices with their alarm inputs and
 * outputs from 0x0100. A type's category can be found by testing which range holds it.
 */
package com.beldevo.cms.util;

public class ECMS_NODE_TYPE_DEF {

     public static final int NODE_TYPE_INVALID_NULL = 0X0000; //Invalid Node Null //空节点类型

    //公共资源   共享设备节点类型
    public static final int NODE_TYPE_PERIPHERAL_ABSTRACT_DEVICE  = 0X0101; //    外围设备抽象类型

    //002-外围设备输入端 0x0300
    public static final int NODE_TYPE_PERIPHERAL_ABSTRACT_ALARMIN = 0X0301; //外围设备抽象报警输入

    //003-外围设备输出端0X0400
    public static final int NODE_TYPE_PERIPHERAL_ABSTRACT_ALARMOUT = 0X0401; //外围设备抽象报警输出



    //终端节点类型
    public static final int NODE_TYPE_CLIENT_BEGIN = 1;
    /**
     * CLIENT_BEGIN and CLIENT_CONFIG are both 1, so BEGIN is inclusive, while CLIENT_END, 6, is
     * one past the last client type.
     */
    public static final int NODE_TYPE_CLIENT_CONFIG = 1; //客户端配置软件结点
    public static final int NODE_TYPE_CLIENT_MONITOR = 2;//客户端监控软件结点
    public static final int NODE_TYPE_CLIENT_IE = 3; //客户端IE结点
    public static final int NODE_TYPE_CLIENT_MOBILE = 4;//客户端移动终端结点
    public static final int NODE_TYPE_CLIENT_TVWALL = 5;//客户端电视墙结点
    public static final int NODE_TYPE_CLIENT_END = 6;//终止类型

    //服务器节点类型
    public static final int NODE_TYPE_NVMS5000_SERVER_BEGIN = 0x07; ///<option      服务器起始类型
    /**
     * Server types use 0x07 to 0x0C of the 0x07 to 0x7F server range.
     */
    public static final int NODE_TYPE_AUTHENTICATION_SERVER = 0x07;   //认证服务器
    public static final int NODE_TYPE_MEDIA_TRANSFER_SERVER = 0x08;   //媒体转发服务器MSU 流媒体服务器
    public static final int NODE_TYPE_STORAGE_SERVER        = 0x09;         //存储服务器
    public static final int NODE_TYPE_EMAP_SERVER           = 0x0A;	    //: emap
    public static final int NODE_TYPE_ALARM_SERVER          = 0x0B;	    //: alarm
    public static final int NODE_TYPE_TVWALL_SERVER         = 0x0C;	    //: tvwall
    public static final int NODE_TYPE_NVMS5000_SERVER_END   = 0x7f; ///<option                 服务器终止类型




    //公共资源, 服务器设备共享新增节点类型
    public static final int NODE_TYPE_COMMON_RES_BEGIN = 128;

    /**
     * Channel 0x81 and area 0x82 sit just above the resource begin value 128 (0x80), inside 128 to
     * 255.
     */
    public static final int NODE_TYPE_CHANNEL = 0x81;    //通道
    public static final int NODE_TYPE_AREA    = 0x82;   //区域

    public static final int  NODE_TYPE_COMMON_RES_END = 255;

    // 04-外围设备
    public static final int NODE_TYPE_PERIPHERAL_DEVICE_BEGIN = 0X0100;   //外围设备抽象类
    /**
     * The device range 0x0100 to 0x1000 also contains the alarm input (0x0300 to 0x03FF) and alarm
     * output (0x0400 to 0x04FF) ranges, so a value such as 0x0302 passes a device-range test too.
     */
    public static final int NODE_TYPE_PERIPHERAL_DEVICE_END = 0X1000;

    // 05-外围设备输入
    public static final int NODE_TYPE_PERIPHERAL_ALARMIN_BEGIN  = 0X0300;     //报警输入抽象类
    public static final int NODE_TYPE_ALARMIN_DEVICE_SENSOR     = 0x0302;     //报警输入
    public static final int NODE_TYPE_PERIPHERAL_ALARMIN_END    = 0X03FF;

    // 06-外围设备输出
    public static final int NODE_TYPE_PERIPHERAL_ALARMOUT_BEGIN     = 0X0400;     //报警输出抽象类
    public static final int NODE_TYPE_ALARMOUT_DEVICE_ALARMOUT      = 0x0402;     //报警输出
    public static final int NODE_TYPE_PERIPHERAL_ALARMOUT_END       = 0X04FF;

    public static final int NODE_TYPE_END = 0X1002;     /// <option     终止类型



    /**
     * These four values, 0x0102 to 0x0105, follow the abstract device type 0x0101 inside the
     * device range.
     */
    public static final int PU_TVT_DVR = 0X0102;
    public static final int PU_TVT_IPCAMERA = 0X0103;
    public static final int PU_HIKVISION_DVR = 0X0104;
    public static final int PU_HB7000_DVR = 0X0105;
}
