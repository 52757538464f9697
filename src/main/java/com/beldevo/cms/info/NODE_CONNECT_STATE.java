/*
 * Connection state and bitrate figures for one node, held as seven ints with no size method.
 */
package com.beldevo.cms.info;

public class NODE_CONNECT_STATE {
	public int nodeType;
	public int nodeID;
	public int nodeConnectState; //0 离线 1在线 2 电脑锁屏时电脑和其直接连接的服务器都处于锁屏时，再命令登陆好像不响应
	public int nodeInBitrateTotal;
	public int nodeOutBitrateTotal;
	public int nodeInBitratePS;
	public int nodeOutBitratePS;
}
