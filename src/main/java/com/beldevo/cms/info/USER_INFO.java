/*
 * User account record; GetStructSize returns 506, the packed sum 4+64+64+4 one-byte flags+16 for
 * four ints+1+6+64+16+256+8+3, with no alignment padding.
 */
package com.beldevo.cms.info;

//多服务器 PC Mobile  一个用户就有多个ID 登陆时ID是什么就是什么ID
public class USER_INFO {
	
	public int dwID;
	public byte[] szUserName  = new byte [64];
	public byte[] szPwd  = new byte [64];
	
	public byte byUserLevel;
	public byte byLock;
	public byte byType;	//1超级用户 0普通用户
	public byte byEnableLimited;//IP地址限制 0不限制 1限制 
	public int dwAreaID;
	public int dwResourceRootNodeID; //资源树根节点ID
	
	public int dwCreateUserID;
	public int dwBelongGroupID;
	public byte byEnableRightCtrl;//构造权限控制， 控制用户下设备和设备关联的人员，被管理员是可见和拥有增删备改权限
	public byte[] byBindMAC  = new byte [6];           //绑定的电脑MAC地址;
	public byte[] szUserEmailInfo  = new byte [64];
	public byte[] szUserPhoneNum  = new byte [16];
	public byte[] szDescription  = new byte [256];
	public int dwEmapServerID;
	public int dwAlarmServerID;

	public byte[] byReserver = new byte[3]; 
	public static int GetStructSize(){
		return 506;
	}


}
