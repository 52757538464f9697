/*
 * Config item IDs grouped by module: the high byte names the module (0x01 system, 0x02 resources,
 * 0x03 partitions, 0x04 emap, 0x05 users, 0x06 alarm, 0x07 TV wall, 0x08 log), and the low byte
 * numbers the item from 1. E.g. NCFG_ITEM_CH_INFO, 0x0202, is resource base 0x0200 plus item 2.
 */
package com.beldevo.cms.util;

public class NCFG_ITEM_ID {
    /**
     * The resource base is declared before the system base 0x0100, although its value is higher.
     */
    public static final int NCFG_ITEM_RESOURCE_BASE = 0x0200;
    //配置项类型
    public static final int NCFG_ITEM_SYSTEM_BASE = 0x0100;            //系统服务模块
    public static final int NCFG_ITEM_RSU_INI = 0x0101;                //RSU服务
    public static final int NCFG_ITEM_SYSTEM_PACKET = 0x0102;         //系统打包配置项
    public static final int NCFG_ITEM_EMAP_PACKET = 0x0103;        //emap打包配置项

    public static final int NCFG_ITEM_DEVICE_INFO = 0x0201;  //设备配置项

    public static final int NCFG_ITEM_CH_INFO = 0x0202;     //通道配置项

    public static final int NCFG_ITEM_STORAGE_INFO = 0x0203;//存储设备配置项

    public static final int NCFG_ITEM_TRANSFER_INFO = 0x0204;//流媒体配置项
    public static final int NCFG_ITEM_OTHER_SERVER_INFO = 0x0205;//其他{Emap Auth Log Alarm}配置项

    public static final int NCFG_ITEM_ID_MAP_INFO = 0x0206;//ID映射配置项
    public static final int NCFG_ITEM_SCHEDULE_TIME_INFO = 0x0207; //计划时间配置项
    public static final int NCFG_ITEM_SCHEDULE_NAME_INFO = 0x0208; //计划名称配置项

    public static final int NCFG_ITEM_CHANNEL_STORAGE_INFO = 0x020A;//通道存储关系配置项
    public static final int NCFG_ITEM_CHANNEL_TRANSFER_INFO__ = 0x020B;//通道流媒体分发关系配置项
    public static final int NCFG_ITEM_AREA_INFO = 0x020C;//区域配置项
    /**
     * 0x0020D has a leading zero and equals 0x020D, the area tree, which follows area 0x020C.
     */
    public static final int NCFG_ITEM_AREA_TREE_INFO = 0x0020D;//区域树形结构配置项

    /**
     * Resource items use 0x0201 to 0x020E; 0x0209 is declared further down, after this one.
     */
    public static final int NCFG_ITEM_SENSOR_INFO = 0x020E; //传感器关联配置项(报警输入与报警输出关联信息)

    public static final int NCFG_ITEM_TRANSFER_TREE_INFO = 0x0209;//通道组与流媒体分发关系配置项
    /**
     * The TV wall base sits among the resource items; its items 0x0701 and 0x0702 are declared
     * below.
     */
    public static final int NCFG_ITEM_TVWALL_BASE = 0x0700;
    //emap
    public static final int NCFG_ITEM_EMAP_INFO_BASE = 0x0400;
    public static final int NCFG_ITEM_EMAP_FILE_INFO = 0x0401;//EMAP文件信息配置项
    public static final int NCFG_ITEM_EMAP_FILE_TREE_INFO = 0x0402;//EMAP文件树信息配置项
    public static final int NCFG_ITEM_EMAP_FILE_HOT_SPOT_INFO = 0x0403;//EMAP热点配置项
    public static final int NCFG_ITEM_EMAP_FILE_RELATE_INFO = 0x0404;//EMAP树与热点配置项
    /**
     * The emap end 0x04FF caps that block, so emap items stay within 0x0401 to 0x04FE.
     */
    public static final int NCFG_ITEM_EMAP_INFO_END = 0x04FF;

    //----------------------用户模块
    public static final int NCFG_ITEM_USER_BASE = 0x0500;
    public static final int NCFG_ITEM_USER_INFO = 0x0501;  //用户配置项
    public static final int NCFG_ITEM_USER_RIGHT = 0x0502; //用户权限位置项

    //TVWALL
    public static final int NCFG_ITEM_TVWALL_USED = 0X0701;       //使用的电视墙(排列)
    public static final int NCFG_ITEM_TVWALL_PLAIN = 0X0702; // 单画面电视墙

    //-------------------RSU模块
    public static final int NCFG_ITEM_MSU_PARTITION_BASE = 0x0300; //流媒体分区配置项基值
    public static final int NCFG_ITEM_MSU_PARTITION_STATE = 0x0301;// 分区状态
    public static final int NCFG_ITEM_MSU_PARTITION_GROUPS = 0x0302;//磁盘组别信息
    /**
     * The record schedule, 0x0303, belongs to the 0x0300 block.
     */
    public static final int NCFG_ITEM_RECORD_SCHEDULE = 0x0303;//录象计划


    //----------------报警模块
    public static final int NCFG_ITEM_ALARM_BASE = 0x0600;
    /**
     * Alarm items 0x0601 to 0x0603 have no end marker, like every block here except emap.
     */
    public static final int NCFG_ITEM_ALARM_MOTION_SCHEDULE = 0x0601;
    public static final int NCFG_ITEM_ALARM_SENSOR_SCHEDULE = 0x0602;
    public static final int NCFG_ITEM_ALARM_TRIGGER = 0x0603;


    //-------------------日志模块
    public static final int NCFG_ITEM_LOG_BASE = 0x0800;
    public static final int NCFG_ITEM_LOG_INFO = 0x0801;

}
