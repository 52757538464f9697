/*
 * Integer command codes for the ECMS network protocol, plus two data-direction flags. Control
 * commands are grouped by module: each module has a base that is a multiple of 256, and its
 * commands count up from base + 1, usually closed by an end marker one past the last command.
 * Stream data commands use bases that are multiples of 65536, so they never overlap a control
 * block. ECMS_CMD_NULL is -1 and so lies outside every block. Several groups are declared out of
 * numeric order, so compare values, not positions, before adding a code.
 */
package com.beldevo.cms.util;

public class ECMS_NET_PROTOCOL_DEF {
    //NET_DATA_BASE
    public static final int ECMS_CMD_NULL                                                           = -1;  // 空命令
    /**
     * Each module base is 256 times a small index from 1 to 12: login 0x100, rights 0x200, route
     * 0x300, log 0x400, live stream 0x500, recording control 0x600, talk 0x700, recording stream
     * 0x800, config 0x900, state 0xA00, PTZ 0xB00, other control 0xC00. Dividing a command by 256
     * and multiplying back gives its base, e.g. 2818 / 256 = 11, and 11 * 256 = 2816, the PTZ
     * base. The route base 768 is declared after larger bases.
     */
    public static final int ECMS_CMD_BASENUM_LOGIN                                                  = 256;          // 登录模块基码
    public static final int ECMS_CMD_BASENUM_RIGHT_CHECK                                            = 512;          // 权限检测模块基码
    public static final int ECMS_CMD_BASENUM_LOG                                                    = 1024;          // 日志模块基码
    public static final int ECMS_CMD_BASENUM_REAL_STREAM                                            = 1280;          // 实时监视流请求模块基码
    public static final int ECMS_CMD_BASENUM_REQUEST_CTRL_REC                                       = 1536;          // 请求录象控制模块基码
    public static final int ECMS_CMD_BASENUM_ROUTE                                                  = 768;          // 路由模块基码
    public static final int ECMS_CMD_BASENUM_REC_STREAM_CTRL                                        = 2048;          // 录象流控制模块基码
    public static final int ECMS_CMD_BASENUM_PTZ_CONTROL                                            = 2816;          // PTZ云台控制模块基码
    public static final int ECMS_CMD_BASENUM_REQUEST_STATE                                          = 2560;          // 状态检测模块基码
    public static final int ECMS_CMD_BASENUM_OTHER_SYS_CTRL                                         = 3072;         // 其他系统的控制模块基码
    public static final int ECMS_CMD_BASENUM_CONFIG                                                 = 2304;         // 配置模块基码
    public static final int ECMS_CMD_BASENUM_TALK                                                   = 1792;          // 对讲模块基码

    /**
     * The data bases are 0x10000, 0x20000 and 0x30000, each above the highest control block (0xC00
     * to 0xCFF), so stream data codes and control codes cannot collide. They are listed as live,
     * talkback, playback, which is not numeric order.
     */
    public static final int ECMS_CMD_BASENUM_REAL_STREAM_DATA                                       = 65536;         // 实时大码流数据传输
    public static final int ECMS_CMD_BASENUM_TALKBACK_STREAM_DATA                                   = 196608;        // 对讲数据传输
    public static final int ECMS_CMD_BASENUM_PLAY_STREAM_DATA                                       = 131072;        // 回放数据传输


    //ECMS_CMD_TYPE
    public static final int ECMS_CMD_REQUEST_LOGIN                                                  = 257;          //  请求登陆 消息命令值
    /**
     * The login block holds 257 and 258; its end marker 259 is one past the last request.
     */
    public static final int ECMS_CMD_REQUEST_READY                                                  = 258;          // 请求就绪
    public static final int ECMS_CMD_LOGIN_END                                                      = 259;          // 登陆命令的最后一个号

    public static final int ECMS_CMD_REQUEST_RIGHT_CHECK                                            = 513;          // 请求权限检测
    /**
     * The rights block has a single command, so its end marker shares the value 513 with it rather
     * than lying one past it.
     */
    public static final int ECMS_CMD_RIGHT_CHECK_END                                                = 513;          // 权限检测的最后一个号..

    /**
     * The log block continues with 1026 below and 1027 further down; it has no end marker.
     */
    public static final int ECMS_CMD_REQUEST_ABNORMAL_LOG                                           = 1025;          // 请求异常记录日志


    public static final int ECMS_CMD_REQUEST_SERRCH_LOG                                             = 1026;          // 开始搜索请求日志

    /**
     * Live stream block: 1281 and 1282 here, 1283 and 1284 further down, closed by 1285.
     */
    public static final int ECMS_CMD_REQUEST_LIVE_STREAM_START                                      = 1281;         // 请求实时码流开始
    public static final int ECMS_CMD_REQUEST_LIVE_STREAM_STOP                                       = 1282;         // 请求实时码流停止

    /**
     * Recording control runs 1537 to 1540; the end marker 1541 is one past the last command.
     */
    public static final int ECMS_CMD_REQUEST_ALARM_NET_CTRL_REC_START                               = 1537;         // 请求报警网络控制录象开始
    public static final int ECMS_CMD_REQUEST_ALARM_NET_CTRL_REC_STOP                                = 1538;         // 请求报警网络控制录象停止
    public static final int ECMS_CMD_REQUEST_NET_CTRL_REC_START                                     = 1539;         // 请求网络控制录象开始
    public static final int ECMS_CMD_REQUEST_NET_CTRL_REC_STOP                                      = 1540;         // 请求网络控制录象停止
    public static final int ECMS_CMD_REQUEST_CTRL_REC_END                                           = 1541;         // 录象控制命令结束

    /**
     * REQUEST_TALKBACK_END (1794) is an ordinary request inside the block; the block itself ends
     * at ECMS_CMD_TALK_END, 1797.
     */
    public static final int ECMS_CMD_REQUEST_TALKBACK_BEGIN                                         = 1793;         // 请求对讲开始
    public static final int ECMS_CMD_REQUEST_TALKBACK_END                                           = 1794;         // 请求对讲结束
    public static final int ECMS_CMD_REQUEST_BROADCAST_BEGIN                                        = 1795;         // 请求广播开始
    public static final int ECMS_CMD_REQUEST_BROADCAST_END                                          = 1796;         // 请求广播结束
    public static final int ECMS_CMD_TALK_END                                                       = 1797;         // 对讲命令结束

    /**
     * Recording stream control runs 2049 through 2060 with no gaps, closed by 2061.
     */
    public static final int ECMS_CMD_REQUEST_REC_EVENT_SEARCH                                       = 2049;         // 事件查询
    public static final int ECMS_CMD_REQUEST_REC_SECTION_SEARCH                                     = 2050;         // 区间信息查询
    public static final int ECMS_CMD_REQUEST_REC_DATA_PLAY                                          = 2051;         // 请求开始回放录象
    public static final int ECMS_CMD_REQUEST_REC_DATA_PAUSE                                         = 2052;         // 请求暂停回放录象
    public static final int ECMS_CMD_REQUEST_REC_DATA_RESUME                                        = 2053;         // 请求继续回放录象
    public static final int ECMS_CMD_REQUEST_REC_DATA_FF                                            = 2054;         // 请求快进/慢进回放录象
    public static final int ECMS_CMD_REQUEST_REC_DATA_STOP                                          = 2055;         // 请求停止回放录象
    public static final int ECMS_CMD_REQUEST_REC_INDEX                                              = 2056;         // 请求录象索引
    public static final int ECMS_CMD_REQUEST_REC_DATA_BACKUP                                        = 2057;         // 请求开始录象备份
    public static final int ECMS_CMD_REQUEST_REC_DATA_STOP_BACKUP                                   = 2058;         // 请求停止录象备份

    public static final int ECMS_CMD_REQUEST_REC_OPEN_ONLY_KEY_FRAME                                = 2059;         // 请求播放关键帧
    public static final int ECMS_CMD_REQUEST_REC_CLOSE_ONLY_KEY_FRAME                               = 2060;         // 请求关闭关键帧
    public static final int ECMS_CMD_END_REC_STREAM_CTRL                                            = 2061;         // 录象流控制命令结束

    /**
     * Config commands are declared out of numeric order: 2305 start, 2306 end, 2307 info, 2308
     * save, 2309 new node ID, then 2310 to 2322 below. REQUEST_CONFIG_END (2306) is a request, not
     * the block's end marker, which is ECMS_CMD_CONFIG_END at 2323.
     */
    public static final int ECMS_CMD_REQUEST_NEW_NODE_ID                                            = 2309;         // 请求服务器返回新的可用节点ID[json]
    public static final int ECMS_CMD_REQUEST_SAVE_INFO                                              = 2308;         // 请求服务器保存修改
    public static final int ECMS_CMD_REQUEST_CONFIG_START                                           = 2305;         // 请求配置开始
    public static final int ECMS_CMD_REQUEST_CONFIG_INFO                                            = 2307;         // 请求配置信息
    public static final int ECMS_CMD_REQUEST_CONFIG_END                                             = 2306;         // 请求配置结束

    /**
     * Live data uses 65537 and 65538 in the 0x10000 block; its end code 65539 is declared with the
     * live stream commands further down.
     */
    public static final int ECMS_CMD_LIVE_STREAM_DATA                                               = 65537;        // 实时数据流发送
    public static final int ECMS_CMD_LIVE_STREAM_DATA_COMPLETE                                      = 65538;

    /**
     * Playback data is 0x20000 + 1 to 3; unlike live data, its end code sits with the other two.
     */
    public static final int ECMS_CMD_PLAY_STREAM_DATA                                               = 131073;       // 回放数据发送
    public static final int ECMS_CMD_PLAY_STREAM_DATA_COMPLETE                                      = 131074;       // 回放数据发送二级包
    public static final int ECMS_CMD_PLAY_STREAM_DATA_END                                           = 131075;       // 回放数据发送结束

    /**
     * The other-control block has one command, 3073, with end marker 3074.
     */
    public static final int ECMS_CMD_REQUEST_DOWN_FILE                                              = 3073;         // 下载文件
    public static final int ECMS_CMD_OTHER_SYS_CTRL_END                                             = 3074;         // 其他系统控制命令结束
    /**
     * Talkback data is 0x30000 + 1 to 3, the same layout as playback data.
     */
    public static final int ECMS_CMD_TALKBACK_STREAM_DATA                                           = 196609;        // 对讲数据发送
    public static final int ECMS_CMD_TALKBACK_STREAM_DATA_COMPLETE                                  = 196610;        // 对讲数据发送二级包
    public static final int ECMS_CMD_TALKBACK_STREAM_DATA_END                                       = 196611;        // 对讲数据发送结束

    /**
     * 2318 to 2320 continue the config block; the config codes 2311 to 2317 are declared further
     * down.
     */
    public static final int ECMS_CMD_REQUEST_MODIFY_PW                                              = 2318;         // 修改密码
    public static final int ECMS_CMD_REQUEST_CH_NAME_UPDATE_INFO                                    = 2319;         // 修改通道名称
    public static final int ECMS_CMD_REQUEST_EMAP_USER_RIGHT_UPDATE                                 = 2320;         // 更改emap的用户的用户权限

    public static final int ECMS_CMD_REQUEST_DOWNLOAD_EMAPFILE                                      = 2321;         // 文件下载
    public static final int ECMS_CMD_REQUEST_CONFIG_INFO_LOGIN                                      = 2322;         // 登陆信息请求
    /**
     * 2323 is one past the highest config command, 2322, so a new config command given 2323 would
     * collide with this marker.
     */
    public static final int ECMS_CMD_CONFIG_END                                                     = 2323;         // 配置命令结束
    /**
     * 2310 fills the gap between 2309 and 2311, so every value from 2305 to 2322 in the config
     * block is taken.
     */
    public static final int ECMS_CMD_REQUEST_CONFIG_INFO_UPDATE                                     = 2310;         // 获取配置信息

    /**
     * Declared in descending order from 2317 to 2311; import uses three codes: begin 2314, data
     * 2315 and end 2316.
     */
    public static final int ECMS_CMD_REQUEST_DISK_INFO                                              = 2317;         // 请求磁盘信息
    public static final int ECMS_CMD_REQUEST_IMPORT_SYS_CONFIG_DATA                                 = 2315;         // 配置导入
    public static final int ECMS_CMD_REQUEST_BEGIN_IMPORT_SYS_CONFIG                                = 2314;         // 配置导入
    public static final int ECMS_CMD_REQUEST_END_IMPORT_SYS_CONFIG                                  = 2316;         // 配置导入
    public static final int ECMS_CMD_REQUEST_CONFIG_RESTORE                                         = 2313;         // 配置恢复 恢复出厂  恢复所有
    public static final int ECMS_CMD_REQUEST_CONFIG_REBOOT                                          = 2312;         // 服务器重启 重启系统  重启网络控制服务
    public static final int ECMS_CMD_REQUEST_UPDATE_PARTITION_INFO                                  = 2311;         // 请求更新分区信息

    /**
     * State queries run 2561 to 2564, with end marker 2565.
     */
    public static final int ECMS_CMD_REQUEST_ALARM_STATE_INFO                                       = 2561;         // 请求报警状态信息
    public static final int ECMS_CMD_REQUEST_CONNECT_STATE_INFO                                     = 2562;         // 请求连接状态信息
    public static final int ECMS_CMD_REQUEST_RECORD_STATE_INFO                                      = 2563;         // 请求录象状态信息
    public static final int ECMS_CMD_REQUEST_DEVRECORD_STATE_INFO                                   = 2564;         // 请求设备录象状态信息
    public static final int ECMS_CMD_REQUEST_STATE_END                                              = 2565;         // 状态检测命令结束


    /**
     * PTZ runs 2817 to 2820; the end marker is written in hex, 0xB05 = 2816 + 5 = 2821, one past
     * the last command.
     */
    public static final int ECMS_CMD_PTZ_MOVE                                                       = 2817;         // 云台控制命令
    public static final int ECMS_CMD_PTZ_CONTROL                                                    = 2818;         // 云台控制命令
    public static final int ECMS_CMD_GET_PTZ_PRESET                                                 = 2819;         // 获取预置点列表
    public static final int ECMS_CMD_GET_PTZ_CRUISE                                                 = 2820;         // 获取巡航线列表
    public static final int ECMS_CMD_PTZ_CONTROL_END                                                = 0xB05;        // 云台控制命令结束

    /**
     * Route block: 769 and 770, end marker 771, though its base 768 is declared among larger bases
     * above.
     */
    public static final int ECMS_CMD_REQUEST_ROUTE_INFO                                             = 769;          // 请求路由信息
    public static final int ECMS_CMD_REFRESH_ROUTE_INFO                                             = 770;          // 刷新路由信息
    public static final int ECMS_CMD_REQUEST_ROUTE_END                                              = 771;          // 请求提供路由信息结束

    /**
     * 1027 belongs to the log block, after 1025 and 1026 above.
     */
    public static final int ECMS_CMD_REQUEST_SEARCH_DEVICE_LOG                                      = 1027;         //  查询设备实体的日志

    /**
     * 1283 and 1284 continue the live stream block, so its end marker is 1285 and not 1283.
     */
    public static final int ECMS_CMD_REQUEST_REAL_STREAM_PREVIEW_OPEN                               = 1283;         // 打开远程预览(交换平台使用)
    public static final int ECMS_CMD_REQUEST_REAL_STREAM_PREVIEW_CLOSE                              = 1284;         // 关闭远程预览
    public static final int ECMS_CMD_REAL_STREAM_END                                                = 1285;         // 结束实时监视命令
    /**
     * The live data end code, 0x10000 + 3, belongs to the data block, not the control block it is
     * declared beside.
     */
    public static final int ECMS_CMD_REAL_STREAM_DATA_END                                           = 65539;         // 结束实时数据传输命令

    /**
     * 262144 is 0x40000, the next multiple of 65536 after the three data bases, so it lies outside
     * every control and data block.
     */
    public static final int ECMS_CMD_REQUEST_KICK_USER                                              = 262144;       // 请求踢出用户

    // 数据方向
    public static final int DEST_REPLY_SOURCE                                                       = 0;
    /**
     * The direction pair is 0 and 1; DEST_REPLY_SOURCE above takes 0.
     */
    public static final int FROM_SOURCE_TO_DEST                                                     = 1;
}
