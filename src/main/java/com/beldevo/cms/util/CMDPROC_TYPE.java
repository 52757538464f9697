package com.beldevo.cms.util;

/**
 * Numeric codes for how a command is processed; 0 means no type, the others mark a request, a
 * success reply or a failure reply.
 */
public class CMDPROC_TYPE {
    public static final int CMDPROC_TYPE_NULL = 0;    ///<option       为空
    public static final int CMDPROC_TYPE_REQUEST = 1; ///<option       信息请求
    public static final int CMDPROC_TYPE_REPLY_SUCCESS = 2; ///<option    成功回应
    public static final int CMDPROC_TYPE_REPLY_FAIL = 3; ///<option       失败回应
}
