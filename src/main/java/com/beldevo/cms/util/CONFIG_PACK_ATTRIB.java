package com.beldevo.cms.util;

/**
 * Config package kinds, 0 for the package sent at login and 1 for an update package.
 */
public class CONFIG_PACK_ATTRIB {
    //ECMS_CONFIG_PACK_ATTRIB            配置包属性
    public  static final int CONFIG_PACK_LOGIN = 0; ///<option                登陆配置包
    public  static final int CONFIG_PACK_UPDATE = 1;///<option              更新配置包
}
