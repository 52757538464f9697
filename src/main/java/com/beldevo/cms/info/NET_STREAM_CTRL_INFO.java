package com.beldevo.cms.info;

public class NET_STREAM_CTRL_INFO {

	public int		dwID	;	//   Request Play NodeID
	public byte byPlayAudio;	//   Play Audio,  0:NO_AUDIO 1:PLAY_AUDIO
	public byte chNO;			//   1/255 都是按预置点0处理
	public byte byStreamType;	//   LIVE_MAIN_STREAM = 0,      LIVE_SUB_STREAM_1 = 1,      LIVE_SUB_STREAM_2 = 2,   protocol.Store2_H 不再需要不再关心IE URL具体传的是什么，
	/**
	 * The last reserve byte carries the distribution server port offset by 100.
	 */
	public byte byReserve;	//   last second byte is distribute server port add 100
	
	public static int GetSize() {
		// 4-byte ID + four single bytes = 8.
		return 8;
	}
}
