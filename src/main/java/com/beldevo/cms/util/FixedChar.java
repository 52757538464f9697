/*
 * Shared protocol constants: buffer sizes for names and IP lists, reply code bases, packet header
 * markers, and the protocol's header flag and version.
 */
package com.beldevo.cms.util;

public class FixedChar {
    public static final int NAME_BUF_LEN_SCHEDULE = 252;                        // +4对齐
    /**
     * 252 minus 4 gives 248 usable schedule-name bytes.
     */
    public static final int NAME_LEN_SCHEDULE = (NAME_BUF_LEN_SCHEDULE - 4);
    public static final int MAX_IP_COUNT = 8;
    public static final int NAME_BUF_DEF_LENGTH = 64;            //核心名字缓存长度.
    public static final int NAME_VALID_LENGTH = 60;             // 核心名字有效长度.
    /**
     * The reply bases use the top nibble (1 success, 2 fail, 3 null); every command code, at most
     * 0x40000, fits below them.
     */
    public static final int ECMS_CMD_REPLY_SUCCESS_BASE = 0x10000000;
    public static final int ECMS_CMD_REPLY_NULL_BASE = 0x30000000;
    public static final int ECMS_CMD_REPLY_FAIL_BASE = 0x20000000;
    public static final int ECMS_CMD_REMOTE_PLAY_COMPLETE = 0x0100; //历史回放录像发送完成
    public static final short NET_DATAHEAD_BEAT                  = 0x0000;
    /**
     * The cast is needed because 0xFFFF is beyond the short range; the stored value is -1.
     */
    public static final short NET_DATAHEAD_COMBINED              = (short) 0xFFFF;
    public static final byte[] NET_DEBUGHEAD = {0x31, 0x31, 0x31, 0x31};
    public static int ECMS_TYPE_HEADFLAG = 0x736d6365; //Communication Type: It must be "ecms" for ECMS Communication Protocol
    public static short ECMS_NET_PROTOCOL_VER = 1; //ECMS protocol Version
    public static short INVALID_NODE_ID = 0; //Invalid and Initial NodeID


}
