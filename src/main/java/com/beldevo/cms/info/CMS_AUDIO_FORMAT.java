package com.beldevo.cms.info;

public class CMS_AUDIO_FORMAT{

	public final static int AUDIO_FORMAT_PCM = 0;		//PCM
	public final static int AUDIO_FORMAT_ALAW = 1;		//G.711 A
	public final static int AUDIO_FORMAT_HI_ADPCM = 2;	//HI ADPCM
	public final static int AUDIO_FORMAT_HI_ALAW = 3;		//HI G.711 A
	public final static int AUDIO_FORMAT_HK711  = 4;		//HIK的音频编码
	public final static int AUDIO_FORMAT_HK722  = 5;		//HIK的音频编码
	public final static int AUDIO_FORMAT_ULAW = 6;		//G.711 U
	public final static int AUDIO_FORMAT_HI_ULAW = 7;		//HI  G.711 U
	/**
	 * G711_A and G711_U are decoder selectors, not AUDIO_FORMAT_* values. G711_A shares the value
	 * 1 with AUDIO_FORMAT_ALAW.
	 */
	public final static int G711_A = 1;              //g711a解码
	public final static int G711_U = 2;              //g711u解码
	/**
	 * The values are not contiguous: 17 and 100 sit apart from 0..7.
	 */
	public final static int AUDIO_FORMAT_DVI_ADPCM = 17;  //标准频音ADPCM格式
	public final static int AUDIO_FORMAT_G726_ADPCM = 100; //G726音频格式;

}
