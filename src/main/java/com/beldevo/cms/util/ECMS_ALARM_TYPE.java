package com.beldevo.cms.util;

/**
 * Alarm type codes; real types lie strictly between BEGIN 0x00 and END 0xFF, so range checks
 * should exclude both bounds.
 */
public class ECMS_ALARM_TYPE {
    //ECMS_ALARMIN_TYPE        报警输入类型
    public  static final int ECMS_ALARM_TYPE_BEGIN = 0x00 ; ///<option                    起始类型
    public  static final int ECMS_ALARM_TYPE_MOTION = 0x01;  ///<option               移动侦测
    public  static final int ECMS_ALARM_TYPE_SENSOR = 0x02; ///<option                  传感器报警
    public  static final int ECMS_ALARM_TYPE_VLOSS = 0x03; ///<option                   视频丢失

    // ECMS_ALARMOUT_TYPE       ///<报警输出类型
    public  static final int ECMS_ALARM_OUT_TYPE = 0x04; ///<option                     报警输出类型

    public  static final int ECMS_ALARM_TYPE_END = 0xFF; ///<option                     终止类型
}
