/*
 * Integer codes for an item's edit state (normal, created, deleted or changed), numbered 1 to 4
 * between the bounds 0 and 5.
 */
package com.beldevo.cms.util;

public class OPERATOR_TYPE {
    public final static int TYPE_BEGIN = 0;
    public final static int NORMAL_ITEM = 1;//正常
    public final static int CREATE_ITEM = 2;//创建
    public final static int DELETE_ITEM = 3;//删除
    public final static int CHANGE_ITEM = 4;//修改
    public final static int TYPE_END = 5;//结束
}
