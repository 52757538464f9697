/*
 * Integer error codes for failed operations. Every code is USER_ERROR_FLAG (0x20000000) plus a
 * small index from 0x01 to 0x3E, so masking any code's top nibble gives the flag. The names cover
 * node lookup, routing, streaming, login and user accounts, map files and device state.
 */
package com.beldevo.cms.util;

public class ErrorCode {

    /**
     * The node-ID and unknown errors take indexes 1 and 2; the flag alone has index 0 and is
     * declared between them.
     */
    public final static  int USER_ERROR_NODE_ID_EXISTS = 0x20000001;      //node id 已经存在
    public final static  int USER_ERROR_UNKNOWN = 0x20000002;             //未知错误
    public final static  int USER_ERROR_FLAG   = 0x20000000;              //错误标志

    public final static  int USER_ERROR_DISK_SPACE_NO_ENOUGH       = 0x20000003;            //磁盘空间不足
    public final static  int USER_ERROR_NETNODE_ID_CONFLICT        =  0x20000004;            //网络节点id冲突
    public final static  int USER_ERROR_NETNODE_INITIAL_ERROR      =  0x20000005;
    public final static  int USER_ERROR_CREATE_MSU_CHAL_TABLE_ERROR =  0x20000006;
    public final static  int USER_ERROR_DELETE_MSU_CHAL_TABLE_ERROR =  0x20000007;
    public final static  int USER_ERROR_CREATE_MDU_DEVICE_TABLE_ERROR   = 0x20000008;
    public final static  int USER_ERROR_DELETE_MDU_DEVICE_TABLE_ERROR   = 0x20000009;

    public final static  int USER_ERROR_GET_INFO_ITEMID_ERROR           = 0x2000000A;
    public final static  int USER_ERROR_CANNOT_FIND_NODE_ERROR          = 0x2000000B;
    public final static  int USER_ERROR_NO_CHILD_NODE_ERROR             = 0x2000000C;
    public final static  int USER_ERROR__NO_PARENT_NODE_ERROR           = 0x2000000D;

    /**
     * From here the codes are listed out of numeric order (0x0E, 0x12, 0x11, 0x10, 0x0F ...), so
     * scan the whole class for a value before giving it to a new code.
     */
    public final static  int USER_ERROR_ADD_FRAME_TYPE_INEXISTENT        = 0x2000000E;
    public final static  int USER_ERROR_CANNOT_FIND_CHMDU                = 0x20000012;
    public final static  int USER_ERROR_INVALID_POINT                   = 0x20000011;
    public final static  int USER_ERROR_MODULE_NO_INITIAL               = 0x20000010;
    public final static  int USER_ERROR_SEND_OVERTIME                   = 0x2000000F;
    public final static  int USER_ERROR_STREAM_PENDING                  = 0x20000015;
    public final static  int USER_ERROR_FAIL                            = 0x20000016;
    public final static  int USER_ERROR_NODE_NET_OFFLINE                = 0x20000017;
    /**
     * STREAM_WAITING, 0x3E, is the highest index, yet it is declared among the 0x15 to 0x18 codes.
     */
    public final static  int USER_ERROR_STREAM_WAITING                  = 0x2000003E;
    public final static  int USER_ERROR_UNSUPPORTED_NODE                 = 0x20000018;
    public final static  int USER_ERROR_ROUTE_ERROR                     = 0x20000019;
    public final static  int USER_ERROR_INVLID_NODE                     = 0x2000001A;
    /**
     * Index 0x1B has no name between INVLID_NODE (0x1A) and NO_READY (0x1C), so within this class
     * it is free.
     */
    public final static  int USER_ERROR_NO_READY                        = 0x2000001C;
    public final static  int USER_ERROR_TASK_NO_EXISTS                  = 0x2000001D;
    public final static  int USER_ERROR_NO_RECORDDATA                   = 0x2000001E;
    public final static  int USER_ERROR_INVALID_PARAM                   = 0x2000001F;
    public final static  int USER_ERROR_UNSUPPORTED_CMD                 = 0x20000020;
    public final static  int USER_ERROR_DEVICE_BUSY                     = 0x20000021;
    public final static  int USER_ERROR_LISTEN_FAIL                     = 0x20000022;
    public final static  int USER_ERROR_NO_USER                         = 0x20000023;
    public final static  int USER_ERROR_PWD_ERR                         = 0x20000024;
    public final static  int USER_ERROR_USER_ALREDAY_LOGIN              = 0x20000025;
    public final static  int USER_ERROR_USER_LIMITED                    = 0x20000026;
    public final static  int USER_ERROR_USER_LOCKED                     = 0x20000027;
    /**
     * NO_AUTH (0x29) comes before LOGIN_SELF (0x28); indexes 0x2A to 0x2F have no name here, and
     * the next used value is 0x30.
     */
    public final static  int USER_ERROR_NO_AUTH                         = 0x20000029;
    public final static  int USER_ERROR_LOGIN_SELF                      = 0x20000028;


    /**
     * 0x13 and 0x14 fill the gap left below 0x15, declared here in reverse order.
     */
    public final static  int USER_ERROR_CHANNEL_NO_OPEN_VIDEO               = 0x20000014;
    public final static  int USER_ERROR_NODE_NET_DISCONNECT                 = 0x20000013;
    public final static  int USER_ERROR_CANNOT_FIND_MAP_ERROR               = 0x20000037;
    public final static  int USER_ERROR_CHANNEL_AUDIO_OPEN_FAIL             = 0x20000035;


    /**
     * 0x33 sits between 0x35 above and 0x34 and 0x36 below.
     */
    public final static  int USER_ERROR_ANOTHER_USER_HASENTER       = 0x20000033;

    public final static  int USER_ERROR_LOGIN_OVERTIME         = 0x20000034;

    public final static  int USER_ERROR_NOLOGIN                     = 0x20000036;
    public final static  int USER_ERROR_NO_PARENT_MAP_ERROR         = 0x20000038;
    public final static  int USER_ERROR_NO_CHILD_MAP_ERROR          = 0x20000039;
    public final static  int USER_ERROR_MAP_NAME_EXISTED            = 0x2000003A;
    public final static  int USER_ERROR_MAP_SAVE_ERROR              = 0x2000003B;
    public final static  int USER_ERROR_EMAP_NO_INFO                = 0x2000003C;
    public final static  int USER_ERROR_NOSUPPORT_DEV_VERSION       = 0x2000003D;
    public final static  int USER_ERROR_GET_CONFIG_INFO_FAIL        = 0x20000032;
    public final static  int USER_ERROR_FILE_STREAM_COMPLETED       = 0x20000031;
    /**
     * 0x30 to 0x32 close the list in descending order; taken together, every index from 0x01 to
     * 0x3E is used except 0x1B and 0x2A to 0x2F.
     */
    public final static  int USER_ERROR_SYSTEM_BUSY                 = 0x20000030;
}
