/*
 * Follows the sockaddr_in layout: family, address, port and eight padding chars; IN_ADDR is a
 * non-static inner class.
 */
package com.beldevo.cms.info;

public class SocketAddressIn {
	public short sin_family;
	public class IN_ADDR{  
	    public long   s_addr;    //网络节点
	};   
	public IN_ADDR sin_addr = new IN_ADDR(); //IP地址           
	public short sin_port; //端口号 
	public   char[]  sin_zero = new char[8];   //无效补位
}
