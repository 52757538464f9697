package com.beldevo.cms.util;

/**
 * Stream type bytes; valid types lie strictly between STREAM_NULL 0x00 and STREAM_END 0x0A.
 */
public class ECMS_STREAM_TYPE {
    public static final byte STREAM_NULL = 0x00;         //<option  无类型

    public static final byte LIVE_FIRST_STREAM = 0x01;     //<option  实时主码流
    public static final byte LIVE_SECOND_STREAM = 0x02;     //<option  实时子码流
    public static final byte LIVE_SUB_STREAM_2 = 0x03;     //<option  实时子码流2
    public static final byte LIVE_SUB_STREAM_3 = 0x04;     //<option  实时子码流3
    public static final byte LIVE_SUB_STREAM_4 = 0x05;     //<option  实时子码流4

    public static final byte LIVE_AUDIO_STREAM = 0x06;     //<option  实时音频流

    public static final byte PLAY_STREAM = 0x07;  //<option                   回放流

    public static final byte TALKBACK_STREAM = 0x08;   //<option                  对讲

    public static final byte CMD_STREAM = 0x09;   //<option                   CMD 命令

    public static final byte STREAM_END = 0x0A;       //<option                 终止类型
}
