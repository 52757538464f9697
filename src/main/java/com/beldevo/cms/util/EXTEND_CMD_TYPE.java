/*
 * Byte codes for an extended command: none (0), base extension (1) or task extension (2).
 */
package com.beldevo.cms.util;

public class EXTEND_CMD_TYPE {
    public static byte EXTEND_CMD_NULL  =   0;         ///< 空命令
    public static byte EXTEND_CMD_BASE  =   1;         ///< 基础扩展命令
    public static byte EXTEND_CMD_TASK  =   2;         ///< 任务扩展命令
}
