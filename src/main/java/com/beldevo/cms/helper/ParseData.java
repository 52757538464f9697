/*
 * Decodes fixed-layout binary records from a byte array into the com.beldevo.cms.info value
 * objects, with one static method per record type. Each method takes a buffer and a start offset
 * and creates a fresh info object. It then reads the fields in wire order, advancing a local
 * offset by each field's width. Multi-byte numbers go through the shared CMSUnits helper, single
 * bytes are read by direct index, and fixed-size text or reserved blocks are copied with
 * System.arraycopy into arrays the info object already owns. No state is kept between calls apart
 * from that helper, so the methods can be called in any order.
 */
package com.beldevo.cms.helper;

import com.beldevo.cms.info.ECMS_LOGIN_SUCCESS_INFO;
import com.beldevo.cms.info.ECMS_NET_REPLY_RESULT;
import com.beldevo.cms.info.ECMS_PACKCMD;
import com.beldevo.cms.info.ECMS_PACKCMD_EXTEND;
import com.beldevo.cms.info.ECMS_REC_FILE_EVENT_LOG;
import com.beldevo.cms.info.FRAME_EXTENSION_INFO;
import com.beldevo.cms.info.FRAME_HEADER_INFO;
import com.beldevo.cms.info.NCFG_BLOCK_HEAD;
import com.beldevo.cms.info.NCFG_DEVICE_CH_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_SENSOR_INFO;
import com.beldevo.cms.info.NCFG_DISPTCH_TREE_INFO;
import com.beldevo.cms.info.NCFG_ITEM_HEAD;
import com.beldevo.cms.info.NCFG_OTHER_SERVER_INFO;
import com.beldevo.cms.info.NCFG_STORAGE_CHANNEL_INFO;
import com.beldevo.cms.info.NCFG_STORAGE_INFO;
import com.beldevo.cms.info.NCFG_TRANSFER_INFO;
import com.beldevo.cms.info.NET_ALARM_STATE_INFO;
import com.beldevo.cms.info.NET_COMBINED_DATA;
import com.beldevo.cms.info.NET_DATAHEAD;
import com.beldevo.cms.info.NODE_CONNECT_STATE;
import com.beldevo.cms.info.STREAM_HEADER_INFO;
import com.beldevo.cms.info.USER_INFO;

public class ParseData {
	/**
	 * Single helper instance shared by every parse method; all 2-, 4- and 8-byte numeric fields
	 * are decoded through it.
	 */
	static CMSUnits m_CmsUnits = new CMSUnits();

	/**
	 * Field widths in bytes, used to advance the read offset after each numeric field, so they
	 * must match the sizes that CMSUnits consumes.
	 */
	public static final int SIZEOFBYTE = 1;
	public static final int SIZEOFSHORT = 2;
	public static final int SIZEOFINT = 4;
	public static final int SIZEOFLONG = 8;

	/**
	 * Reads a 16-byte command header: a 2-byte protocol version, two single-byte flags, then three
	 * 4-byte ints (2+1+1+4+4+4 = 16). Because msgOffset is a local copy, the caller does not see
	 * the advanced position and must add 16 itself to reach whatever follows.
	 */
	public static ECMS_PACKCMD parsePackCmd(byte[] msgData, int msgOffset) {
		int length = msgData.length;
		ECMS_PACKCMD tmpPackcmd = null;
		// Returns null when fewer than 16 bytes remain after msgOffset. For example, a 20-byte
		// buffer read at offset 5 fails because 20 < 21, while offset 4 passes exactly.
		if (length < 16 + msgOffset) {

			return tmpPackcmd;
		}

		tmpPackcmd = new ECMS_PACKCMD();

		tmpPackcmd.cmdProtocolVer = m_CmsUnits.le_byteArray2short(msgData,
				msgOffset);
		msgOffset += SIZEOFSHORT;
		// Direct byte reads are signed in Java, so a wire value of 0xC8 arrives as -56.
		tmpPackcmd.byExtendInfo = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;
		tmpPackcmd.byHasReply = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;
		tmpPackcmd.dwCmdType = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;
		tmpPackcmd.dwCmdID = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;
		tmpPackcmd.dwDataLen = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		return tmpPackcmd;

	}

	/**
	 * Unlike parsePackCmd, a buffer that is too short yields a default NET_DATAHEAD, not null.
	 * Callers therefore cannot detect truncation by a null check and would have to inspect the
	 * fields instead.
	 */
	public static NET_DATAHEAD parseDataHead(byte[] msgData, int msgOffset) {
		NET_DATAHEAD tmpDatahead = new NET_DATAHEAD();

		int length = msgData.length;
		if (length < NET_DATAHEAD.GetSize() + msgOffset) {
			return tmpDatahead;
		}
		// Copies exactly 4 bytes into debug_head. The offset then advances by debug_head.length,
		// so the two are only consistent while that array is 4 long.
		System.arraycopy(msgData, msgOffset, tmpDatahead.debug_head, 0, 4);
		msgOffset += tmpDatahead.debug_head.length;
		tmpDatahead.data_len = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		return tmpDatahead;

	}

	/**
	 * Reads six consecutive 4-byte ints (24 bytes) in the order ID, total pack count, total
	 * length, index, length, data type. No length check is made, so the buffer must hold all 24
	 * bytes from msgOffset or the read fails.
	 */
	public static NET_COMBINED_DATA parseCombinedData(byte[] msgData,
			int msgOffset) {
		NET_COMBINED_DATA tmpCombinedData = new NET_COMBINED_DATA();

		tmpCombinedData.dwDataID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;
		tmpCombinedData.dwTotalPack = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;
		tmpCombinedData.dwTotalLen = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;
		tmpCombinedData.dwIndex = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;
		tmpCombinedData.dwLen = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;
		tmpCombinedData.dwDataType = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		return tmpCombinedData;
	}

	/**
	 * The record width is not fixed in this method. It depends on the lengths of the name, ip,
	 * username and password arrays that NCFG_DEVICE_INFO allocates, since each is filled in full
	 * and skipped by its own length. Resizing any of those arrays shifts every field after it.
	 */
	public static NCFG_DEVICE_INFO parseDeviceInfo(byte[] msgData,
			int msgOffset) {
		NCFG_DEVICE_INFO tmpDeviceInfo = new NCFG_DEVICE_INFO();

		tmpDeviceInfo.dwID = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;
		// System.arraycopy throws ArrayIndexOutOfBoundsException if msgData ends before
		// name.length bytes are available; no partial copy is kept.
		System.arraycopy(msgData, msgOffset, tmpDeviceInfo.name, 0,
				tmpDeviceInfo.name.length);
		msgOffset += tmpDeviceInfo.name.length;
		System.arraycopy(msgData, msgOffset, tmpDeviceInfo.ip, 0,
				tmpDeviceInfo.ip.length);
		msgOffset += tmpDeviceInfo.ip.length;
		// Port and channel count are two adjacent 2-byte fields between the ip block and the
		// username block.
		tmpDeviceInfo.port = m_CmsUnits.le_byteArray2short(msgData, msgOffset);
		msgOffset += SIZEOFSHORT;
		tmpDeviceInfo.channelcount = m_CmsUnits.le_byteArray2short(msgData,
				msgOffset);
		msgOffset += SIZEOFSHORT;
		System.arraycopy(msgData, msgOffset, tmpDeviceInfo.username, 0,
				tmpDeviceInfo.username.length);
		msgOffset += tmpDeviceInfo.username.length;
		System.arraycopy(msgData, msgOffset, tmpDeviceInfo.password, 0,
				tmpDeviceInfo.password.length);
		msgOffset += tmpDeviceInfo.password.length;
		// The record ends with three 2-byte values (device type, sensor input count, alarm output
		// count), taking 6 bytes after the password block.
		tmpDeviceInfo.devicetype = m_CmsUnits.le_byteArray2short(msgData,
				msgOffset);
		msgOffset += SIZEOFSHORT;

		tmpDeviceInfo.sensorInNum = m_CmsUnits.le_byteArray2short(msgData,
				msgOffset);
		msgOffset += SIZEOFSHORT;

		tmpDeviceInfo.alarmOutNum = m_CmsUnits.le_byteArray2short(msgData,
				msgOffset);
		msgOffset += SIZEOFSHORT;

		return tmpDeviceInfo;
	}

	/**
	 * Layout: three 4-byte ints (parent ID, channel number, ID), a fixed-size name, five
	 * single-byte stream fields, then a reserved block. The order of the five stream bytes must
	 * match the wire exactly, because they are read positionally with no tags.
	 */
	public static NCFG_DEVICE_CH_INFO parseDeviceChannelInfo(byte[] msgData,
			int msgOffset) {
		NCFG_DEVICE_CH_INFO tmpDeviceChannel = new NCFG_DEVICE_CH_INFO();

		tmpDeviceChannel.dwParentID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpDeviceChannel.channelnum = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpDeviceChannel.dwID = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		System.arraycopy(msgData, msgOffset, tmpDeviceChannel.name, 0,
				tmpDeviceChannel.name.length);
		msgOffset += tmpDeviceChannel.name.length;

		// Each stream selector is one signed byte, so values above 127 read as negative.
		tmpDeviceChannel.byStreamCount = msgData[msgOffset];
		msgOffset += 1;

		tmpDeviceChannel.byMainStream = msgData[msgOffset];
		msgOffset += 1;

		tmpDeviceChannel.byFirstSubStream = msgData[msgOffset];
		msgOffset += 1;

		tmpDeviceChannel.byRecStream = msgData[msgOffset];
		msgOffset += 1;

		tmpDeviceChannel.byMobileStream = msgData[msgOffset];
		msgOffset += 1;

		// The reserved bytes are copied rather than skipped, so the whole record is consumed and
		// the object keeps whatever the sender put there.
		System.arraycopy(msgData, msgOffset, tmpDeviceChannel.byReserve, 0,
				tmpDeviceChannel.byReserve.length);
		msgOffset += tmpDeviceChannel.byReserve.length;

		return tmpDeviceChannel;
	}

	/**
	 * Layout: change mask and ID (4 bytes each), then name, username and password blocks, then two
	 * groups of fixed-size IP strings. After those come a 1-byte IP count, a reserved block, and
	 * 2-byte port and node-type fields. All sizes come from the arrays that NCFG_TRANSFER_INFO
	 * allocates.
	 */
	public static NCFG_TRANSFER_INFO parseTransferInfo(byte[] msgData,
			int msgOffset) {
		NCFG_TRANSFER_INFO tmpTransferInfo = new NCFG_TRANSFER_INFO();
		tmpTransferInfo.changeMask = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpTransferInfo.dwID = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		System.arraycopy(msgData, msgOffset, tmpTransferInfo.name, 0,
				tmpTransferInfo.name.length);
		msgOffset += tmpTransferInfo.name.length;

		System.arraycopy(msgData, msgOffset, tmpTransferInfo.username, 0,
				tmpTransferInfo.username.length);
		msgOffset += tmpTransferInfo.username.length;

		System.arraycopy(msgData, msgOffset, tmpTransferInfo.password, 0,
				tmpTransferInfo.password.length);
		msgOffset += tmpTransferInfo.password.length;

		// InIP is an array of byte arrays. Each entry is filled in turn and the offset moves by
		// that entry's length, so all inbound addresses precede all outbound ones on the wire.
		for (int i = 0; i < tmpTransferInfo.InIP.length; i++) {
			System.arraycopy(msgData, msgOffset, tmpTransferInfo.InIP[i], 0,
					tmpTransferInfo.InIP[i].length);
			msgOffset += tmpTransferInfo.InIP[i].length;
		}
		for (int i = 0; i < tmpTransferInfo.InIP.length; i++) {
			System.arraycopy(msgData, msgOffset, tmpTransferInfo.OutIP[i], 0,
					tmpTransferInfo.OutIP[i].length);
			msgOffset += tmpTransferInfo.OutIP[i].length;
		}

		// ipCout is stored as read. It does not limit how many InIP or OutIP entries were copied
		// above; every slot is always filled.
		tmpTransferInfo.ipCout = msgData[msgOffset];
		msgOffset += 1;

		System.arraycopy(msgData, msgOffset, tmpTransferInfo.Resv, 0,
				tmpTransferInfo.Resv.length);
		msgOffset += tmpTransferInfo.Resv.length;

		tmpTransferInfo.port = m_CmsUnits
				.le_byteArray2short(msgData, msgOffset);
		msgOffset += SIZEOFSHORT;

		tmpTransferInfo.nodetype = m_CmsUnits.le_byteArray2short(msgData,
				msgOffset);
		msgOffset += SIZEOFSHORT;

		return tmpTransferInfo;
	}

	/**
	 * Seven consecutive 4-byte ints (28 bytes): node ID, type and connect state, followed by
	 * inbound and outbound per-second and total bitrate counters.
	 */
	public static NODE_CONNECT_STATE parseNodeConnectState(byte[] msgData,
			int msgOffset) {

		NODE_CONNECT_STATE tmpNodeConnectState = new NODE_CONNECT_STATE();

		tmpNodeConnectState.nodeID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpNodeConnectState.nodeType = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpNodeConnectState.nodeConnectState = m_CmsUnits.le_byteArray2int(
				msgData, msgOffset);
		msgOffset += SIZEOFINT;

		tmpNodeConnectState.nodeInBitratePS = m_CmsUnits.le_byteArray2int(
				msgData, msgOffset);
		msgOffset += SIZEOFINT;

		tmpNodeConnectState.nodeOutBitratePS = m_CmsUnits.le_byteArray2int(
				msgData, msgOffset);
		msgOffset += SIZEOFINT;

		tmpNodeConnectState.nodeInBitrateTotal = m_CmsUnits.le_byteArray2int(
				msgData, msgOffset);
		msgOffset += SIZEOFINT;

		tmpNodeConnectState.nodeOutBitrateTotal = m_CmsUnits.le_byteArray2int(
				msgData, msgOffset);
		msgOffset += SIZEOFINT;

		return tmpNodeConnectState;

	}

	/**
	 * Reads a 32-byte stream header: flag (4), product ID (2), stream type (1), key-frame flag
	 * (1), channel ID (4), buffer length (4), an 8-byte record time split into two 4-byte halves,
	 * frame index (4) and task ID (4).
	 */
	public static STREAM_HEADER_INFO parseStreamHeader(byte[] msgData,
			int msgOffset) {

		STREAM_HEADER_INFO tmpStreamHeader = new STREAM_HEADER_INFO();

		tmpStreamHeader.swFlag = m_CmsUnits
				.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;
		tmpStreamHeader.swProductID = m_CmsUnits.le_byteArray2short(msgData,
				msgOffset);
		msgOffset += SIZEOFSHORT;
		tmpStreamHeader.byStreamType = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;
		tmpStreamHeader.byIsKeyFrame = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;
		tmpStreamHeader.dwChannelID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;
		tmpStreamHeader.dwBufferLen = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		// The low half is masked into the 0..4294967295 range so it can be combined with the high
		// half without sign spreading. For example, a raw read of -1 becomes 4294967295, while a
		// read of 5 stays 5.
		tmpStreamHeader.ftRecTime.dwLowDateTime = 0L | (m_CmsUnits
				.le_byteArray2int(msgData, msgOffset)) & 0x00000000ffffffffL;

		msgOffset += SIZEOFINT;
		// The high half is stored unmasked, right after the low half, which comes first on the
		// wire.
		tmpStreamHeader.ftRecTime.dwHighDateTime = m_CmsUnits
				.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;
		tmpStreamHeader.dwSendFrameIndex = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;
		tmpStreamHeader.dwTaskID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;
		return tmpStreamHeader;
	}

	/**
	 * Layout: frame type and extension-info length (1 byte each), a reserved block, the real frame
	 * length (4), then two 8-byte times. The device time comes before the ECMS time, and each time
	 * is stored low half first.
	 */
	public static FRAME_HEADER_INFO parseFrameHeader(byte[] msgData,
			int msgOffset) {

		FRAME_HEADER_INFO tmpFrameHeader = new FRAME_HEADER_INFO();

		tmpFrameHeader.byFrameType = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;
		// byExtInfoLen is a signed byte, so a length of 200 on the wire reads as -56; a caller
		// that uses it as a size needs to mask it with 0xFF.
		tmpFrameHeader.byExtInfoLen = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;
		System.arraycopy(msgData, msgOffset, tmpFrameHeader.res, 0,
				tmpFrameHeader.res.length);
		msgOffset += SIZEOFSHORT;
		tmpFrameHeader.dwRealFrameLen = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;
		// Low halves of both timestamps are masked to an unsigned 32-bit value, as in
		// parseStreamHeader; the high halves are taken as read.
		tmpFrameHeader.ftDevTime.dwLowDateTime = m_CmsUnits.le_byteArray2int(
				msgData, msgOffset) & 0x00000000ffffffffL;
		msgOffset += SIZEOFINT;
		tmpFrameHeader.ftDevTime.dwHighDateTime = m_CmsUnits
				.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;
		tmpFrameHeader.ftECMSTime.dwLowDateTime = m_CmsUnits.le_byteArray2int(
				msgData, msgOffset) & 0x00000000ffffffffL;
		msgOffset += SIZEOFINT;
		tmpFrameHeader.ftECMSTime.dwHighDateTime = m_CmsUnits
				.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		return tmpFrameHeader;

	}

	/**
	 * Fills only the audioFrameInfo part of a new FRAME_EXTENSION_INFO, leaving videoFrameInfo
	 * untouched. It reads 12 bytes: version and channel count (1 each), then encode type, bits per
	 * sample and average bytes per second (2 each), then sample rate (4).
	 */
	public static FRAME_EXTENSION_INFO parseAudioFrameData(byte[] msgData,
			int msgOffset) {
		FRAME_EXTENSION_INFO tmpAudioFrameInfo = new FRAME_EXTENSION_INFO();

		tmpAudioFrameInfo.audioFrameInfo.byVersion = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;

		tmpAudioFrameInfo.audioFrameInfo.byChannels = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;

		tmpAudioFrameInfo.audioFrameInfo.wAudioEncodeType = m_CmsUnits
				.le_byteArray2short(msgData, msgOffset);
		msgOffset += SIZEOFSHORT;

		tmpAudioFrameInfo.audioFrameInfo.wBitsPerSample = m_CmsUnits
				.le_byteArray2short(msgData, msgOffset);
		msgOffset += SIZEOFSHORT;

		// wAvgBytesPerSec is read as a 2-byte value, so on the wire it can only span 65536
		// distinct values.
		tmpAudioFrameInfo.audioFrameInfo.wAvgBytesPerSec = m_CmsUnits
				.le_byteArray2short(msgData, msgOffset);
		msgOffset += SIZEOFSHORT;

		tmpAudioFrameInfo.audioFrameInfo.dwSamplesPerSec = m_CmsUnits
				.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		return tmpAudioFrameInfo;

	}

	/**
	 * Fills only the videoFrameInfo part of a new FRAME_EXTENSION_INFO. It reads 12 bytes: version
	 * and format (1 each), a 2-byte reserved value, a 4-byte encode type, then 2-byte width and
	 * height.
	 */
	public static FRAME_EXTENSION_INFO parseVideoFrameData(byte[] msgData,
			int msgOffset) {

		FRAME_EXTENSION_INFO tmpVideoFrameInfo = new FRAME_EXTENSION_INFO();

		tmpVideoFrameInfo.videoFrameInfo.byVersion = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;

		tmpVideoFrameInfo.videoFrameInfo.byVideoFormat = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;

		tmpVideoFrameInfo.videoFrameInfo.wReserver = m_CmsUnits
				.le_byteArray2short(msgData, msgOffset);
		msgOffset += SIZEOFSHORT;

		tmpVideoFrameInfo.videoFrameInfo.dwVideoEncodeType = m_CmsUnits
				.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		tmpVideoFrameInfo.videoFrameInfo.swVideoWidth = m_CmsUnits
				.le_byteArray2short(msgData, msgOffset);
		msgOffset += SIZEOFSHORT;

		tmpVideoFrameInfo.videoFrameInfo.swVideoHeight = m_CmsUnits
				.le_byteArray2short(msgData, msgOffset);
		msgOffset += SIZEOFSHORT;
		return tmpVideoFrameInfo;

	}

	/**
	 * Reads the connected node's ID, type and fixed-size name, then this side's node ID, then two
	 * identifiers. Each identifier is laid out as a 4-byte Data1, 2-byte Data2 and Data3, and a
	 * Data4 byte block.
	 */
	public static ECMS_LOGIN_SUCCESS_INFO parseLoginSuccessInfo(byte[] msgData,
			int msgOffset) {

		ECMS_LOGIN_SUCCESS_INFO tmpLoginSuccessInfo = new ECMS_LOGIN_SUCCESS_INFO();

		tmpLoginSuccessInfo.dwConnectedNodeID = m_CmsUnits.le_byteArray2int(
				msgData, msgOffset);
		msgOffset += SIZEOFINT;
		tmpLoginSuccessInfo.dwConnectedNodeType = m_CmsUnits.le_byteArray2int(
				msgData, msgOffset);
		msgOffset += SIZEOFINT;

		System.arraycopy(msgData, msgOffset,
				tmpLoginSuccessInfo.dwConnectedNodeName, 0,
				tmpLoginSuccessInfo.dwConnectedNodeName.length);
		msgOffset += tmpLoginSuccessInfo.dwConnectedNodeName.length;
		tmpLoginSuccessInfo.dwConnectNodeID = m_CmsUnits.le_byteArray2int(
				msgData, msgOffset);
		msgOffset += SIZEOFINT;

		// In this record each identifier carries two padding bytes after Data3, so each one
		// occupies 4+2+2+2 bytes plus Data4.length.
		tmpLoginSuccessInfo.guidPCSerial.Data1 = m_CmsUnits
				.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;
		tmpLoginSuccessInfo.guidPCSerial.Data2 = m_CmsUnits
				.le_byteArray2short(msgData, msgOffset);
		msgOffset += SIZEOFSHORT;
		tmpLoginSuccessInfo.guidPCSerial.Data3 = m_CmsUnits
				.le_byteArray2short(msgData, msgOffset);
		// 这里跳两个byte是因为有一个对齐的操作，多补了2个0
		msgOffset += SIZEOFINT;

		System.arraycopy(msgData, msgOffset,
				tmpLoginSuccessInfo.guidPCSerial.Data4, 0,
				tmpLoginSuccessInfo.guidPCSerial.Data4.length);
		msgOffset += tmpLoginSuccessInfo.guidPCSerial.Data4.length;

		tmpLoginSuccessInfo.sysRSUSerial.Data1 = m_CmsUnits.le_byteArray2int(
				msgData, msgOffset);
		msgOffset += SIZEOFINT;
		tmpLoginSuccessInfo.sysRSUSerial.Data2 = m_CmsUnits
				.le_byteArray2short(msgData, msgOffset);
		msgOffset += SIZEOFSHORT;
		tmpLoginSuccessInfo.sysRSUSerial.Data3 = m_CmsUnits
				.le_byteArray2short(msgData, msgOffset);
		msgOffset += SIZEOFSHORT;
		// Skips the 2 padding bytes after Data3 of the second identifier, matching the first
		// identifier's layout.
		msgOffset += SIZEOFSHORT;
		System.arraycopy(msgData, msgOffset,
				tmpLoginSuccessInfo.sysRSUSerial.Data4, 0,
				tmpLoginSuccessInfo.sysRSUSerial.Data4.length);
		msgOffset += tmpLoginSuccessInfo.sysRSUSerial.Data4.length;

		return tmpLoginSuccessInfo;

	}

	/**
	 * Reads the extended command block: a link identifier laid out as Data1 (4), Data2 (2), Data3
	 * (2) and the Data4 bytes, with no padding after Data3, unlike the identifiers in
	 * parseLoginSuccessInfo. Source and destination IDs (4 each), a 1-byte direction and a
	 * reserved block follow.
	 */
	public static ECMS_PACKCMD_EXTEND parseEcmsPackcmdExtend(byte[] msgData,
			int msgOffset) {
		ECMS_PACKCMD_EXTEND tmpPackcmdExtend = new ECMS_PACKCMD_EXTEND();

		tmpPackcmdExtend.guidLink.Data1 = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;
		tmpPackcmdExtend.guidLink.Data2 = m_CmsUnits.le_byteArray2short(
				msgData, msgOffset);
		msgOffset += SIZEOFSHORT;
		tmpPackcmdExtend.guidLink.Data3 = m_CmsUnits.le_byteArray2short(
				msgData, msgOffset);
		msgOffset += SIZEOFSHORT;
		System.arraycopy(msgData, msgOffset, tmpPackcmdExtend.guidLink.Data4, 0,
				tmpPackcmdExtend.guidLink.Data4.length);
		msgOffset += tmpPackcmdExtend.guidLink.Data4.length;
		tmpPackcmdExtend.dwSourceID = m_CmsUnits
				.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;
		tmpPackcmdExtend.dwDestID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;
		tmpPackcmdExtend.byDirect = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;
		System.arraycopy(msgData, msgOffset, tmpPackcmdExtend.byReserver1, 0,
				tmpPackcmdExtend.byReserver1.length);
		msgOffset += tmpPackcmdExtend.byReserver1.length;

		return tmpPackcmdExtend;
	}

	/**
	 * Same layout as parseTransferInfo except that no username block sits between the name and the
	 * password. Every field after the name therefore starts earlier by the size of that missing
	 * block.
	 */
	public static NCFG_OTHER_SERVER_INFO parseNcfgOtherServerInfo(
			byte[] msgData, int msgOffset) {
		NCFG_OTHER_SERVER_INFO tmpNcfgOtherServerInfo = new NCFG_OTHER_SERVER_INFO();
		tmpNcfgOtherServerInfo.changeMask = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpNcfgOtherServerInfo.dwID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		System.arraycopy(msgData, msgOffset, tmpNcfgOtherServerInfo.name, 0,
				tmpNcfgOtherServerInfo.name.length);
		msgOffset += tmpNcfgOtherServerInfo.name.length;

		System.arraycopy(msgData, msgOffset, tmpNcfgOtherServerInfo.password,
				0, tmpNcfgOtherServerInfo.password.length);
		msgOffset += tmpNcfgOtherServerInfo.password.length;

		// Each InIP entry is filled in turn, and all of them precede the OutIP entries on the
		// wire.
		for (int i = 0; i < tmpNcfgOtherServerInfo.InIP.length; i++) {
			System.arraycopy(msgData, msgOffset,
					tmpNcfgOtherServerInfo.InIP[i], 0,
					tmpNcfgOtherServerInfo.InIP[i].length);
			msgOffset += tmpNcfgOtherServerInfo.InIP[i].length;
		}
		for (int i = 0; i < tmpNcfgOtherServerInfo.InIP.length; i++) {
			System.arraycopy(msgData, msgOffset,
					tmpNcfgOtherServerInfo.OutIP[i], 0,
					tmpNcfgOtherServerInfo.OutIP[i].length);
			msgOffset += tmpNcfgOtherServerInfo.OutIP[i].length;
		}

		// The IP count is a single signed byte stored as read; every address slot was already
		// filled regardless of it.
		tmpNcfgOtherServerInfo.ipCout = msgData[msgOffset];
		msgOffset += 1;

		System.arraycopy(msgData, msgOffset, tmpNcfgOtherServerInfo.Resv, 0,
				tmpNcfgOtherServerInfo.Resv.length);
		msgOffset += tmpNcfgOtherServerInfo.Resv.length;

		tmpNcfgOtherServerInfo.port = m_CmsUnits.le_byteArray2short(msgData,
				msgOffset);
		msgOffset += SIZEOFSHORT;

		tmpNcfgOtherServerInfo.nodetype = m_CmsUnits.le_byteArray2short(
				msgData, msgOffset);
		msgOffset += SIZEOFSHORT;
		return tmpNcfgOtherServerInfo;
	}

	/**
	 * Reads 12 bytes: node type and node ID (4 each), then four single bytes for alarm type,
	 * index, a reserved byte and the alarm on/off flag, in that order.
	 */
	public static NET_ALARM_STATE_INFO parseNetAlarmStateInfo(byte[] msgData,
			int msgOffset) {
		NET_ALARM_STATE_INFO tmpNetAlarmStateInfo = new NET_ALARM_STATE_INFO();
		tmpNetAlarmStateInfo.dwNodeType = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpNetAlarmStateInfo.dwNodeID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpNetAlarmStateInfo.byAlarmType = msgData[msgOffset];
		msgOffset += 1;

		tmpNetAlarmStateInfo.byIndexNum = msgData[msgOffset];
		msgOffset += 1;

		tmpNetAlarmStateInfo.byReserve = msgData[msgOffset];
		msgOffset += 1;

		tmpNetAlarmStateInfo.byisAlarm = msgData[msgOffset];
		msgOffset += 1;
		return tmpNetAlarmStateInfo;
	}

	/**
	 * Reads two 4-byte ints, the child ID first and then the parent ID.
	 */
	public static NCFG_DISPTCH_TREE_INFO parseNcfgDisptchTreeInfo(
			byte[] msgData, int msgOffset) {
		NCFG_DISPTCH_TREE_INFO tmpNcfgDisptchTreeInfo = new NCFG_DISPTCH_TREE_INFO();

		tmpNcfgDisptchTreeInfo.transferChildID = m_CmsUnits.le_byteArray2int(
				msgData, msgOffset);
		msgOffset += SIZEOFINT;

		tmpNcfgDisptchTreeInfo.transferParentID = m_CmsUnits.le_byteArray2int(
				msgData, msgOffset);
		msgOffset += SIZEOFINT;

		return tmpNcfgDisptchTreeInfo;
	}

	/**
	 * Reads a 12-byte block header of three 4-byte ints: size, item count and config version.
	 * Nothing here checks that the buffer actually holds that many items.
	 */
	public static NCFG_BLOCK_HEAD parseNcfgBlockHead(byte[] msgData,
			int msgOffset) {
		NCFG_BLOCK_HEAD tmpNewBlockHead = new NCFG_BLOCK_HEAD();

		tmpNewBlockHead.biSize = m_CmsUnits
				.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		tmpNewBlockHead.ItemNum = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpNewBlockHead.netcfgver = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		return tmpNewBlockHead;

	}

	/**
	 * Reads a 20-byte item header: item ID (4), count and operator type (2 each), then sub-length,
	 * length and destination node ID (4 each).
	 */
	public static NCFG_ITEM_HEAD parseNcfgItemHead(byte[] msgData, int msgOffset) {

		NCFG_ITEM_HEAD tmpNewItemHead = new NCFG_ITEM_HEAD();

		tmpNewItemHead.itemID = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		tmpNewItemHead.num = m_CmsUnits.le_byteArray2short(msgData, msgOffset);
		msgOffset += SIZEOFSHORT;

		tmpNewItemHead.operatorType = m_CmsUnits.le_byteArray2short(msgData,
				msgOffset);
		msgOffset += SIZEOFSHORT;

		tmpNewItemHead.subLen = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		tmpNewItemHead.len = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		tmpNewItemHead.destNodeID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		return tmpNewItemHead;
	}

	/**
	 * Reads result and node ID (4 each), a 2-byte description length, then the description bytes.
	 */
	public static ECMS_NET_REPLY_RESULT parseEcmsNetReplyResult(
			byte[] msgData, int msgOffset) {

		ECMS_NET_REPLY_RESULT tmpEcmsNetReplyResult = new ECMS_NET_REPLY_RESULT();

		tmpEcmsNetReplyResult.dwResult = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpEcmsNetReplyResult.dwNodeID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpEcmsNetReplyResult.wDescriptionLen = m_CmsUnits
				.le_byteArray2short(msgData, msgOffset);
		msgOffset += SIZEOFSHORT;

		// Always copies the full szDescription.length bytes. wDescriptionLen is only stored, not
		// used to size the copy, so the buffer must hold the whole fixed-size block even when the
		// description is shorter.
		System.arraycopy(msgData, msgOffset,
				tmpEcmsNetReplyResult.szDescription, 0,
				tmpEcmsNetReplyResult.szDescription.length);
		msgOffset += tmpEcmsNetReplyResult.szDescription.length;

		return tmpEcmsNetReplyResult;
	}

	/**
	 * Layout: device ID, sensor number and ID (4 each), a fixed-size name, a 1-byte enable flag,
	 * then a reserved block.
	 */
	public static NCFG_DEVICE_SENSOR_INFO parseNcfgDeviceSensorInfo(
			byte[] msgData, int msgOffset) {
		NCFG_DEVICE_SENSOR_INFO tmpNcfgDeviceSensorInfo = new NCFG_DEVICE_SENSOR_INFO();
		tmpNcfgDeviceSensorInfo.dwDevID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpNcfgDeviceSensorInfo.sensornum = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpNcfgDeviceSensorInfo.dwID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		System.arraycopy(msgData, msgOffset, tmpNcfgDeviceSensorInfo.name, 0,
				tmpNcfgDeviceSensorInfo.name.length);
		msgOffset += tmpNcfgDeviceSensorInfo.name.length;

		tmpNcfgDeviceSensorInfo.Enable = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;

		System.arraycopy(msgData, msgOffset, tmpNcfgDeviceSensorInfo.byReserve,
				0, tmpNcfgDeviceSensorInfo.byReserve.length);
		msgOffset += tmpNcfgDeviceSensorInfo.byReserve.length;
		return tmpNcfgDeviceSensorInfo;
	}
	/**
	 * Reads node ID (4), type (2) and a reserved block, then start and end times as 8-byte values
	 * through le_byteArray2long.
	 */
	public static ECMS_REC_FILE_EVENT_LOG parseEcmsRecFileEventLog(
			byte[] msgData, int msgOffset) {
		ECMS_REC_FILE_EVENT_LOG tmpNcfgFileEventLog = new ECMS_REC_FILE_EVENT_LOG();
		tmpNcfgFileEventLog.dwNodeID = m_CmsUnits.le_byteArray2int(msgData,msgOffset);
		msgOffset += SIZEOFINT;
		tmpNcfgFileEventLog.type = m_CmsUnits.le_byteArray2short(msgData,msgOffset);
		msgOffset += SIZEOFSHORT;
		System.arraycopy(msgData, msgOffset, tmpNcfgFileEventLog.byReserve, 0,
				tmpNcfgFileEventLog.byReserve.length);
		msgOffset += tmpNcfgFileEventLog.byReserve.length;
		// The two times are consecutive 8-byte fields, so each advance must use SIZEOFLONG rather
		// than SIZEOFINT.
		tmpNcfgFileEventLog.ullstartTime = m_CmsUnits.le_byteArray2long(msgData,msgOffset);
		msgOffset += SIZEOFLONG;
		tmpNcfgFileEventLog.ullendTime = m_CmsUnits.le_byteArray2long(msgData,msgOffset);
		msgOffset += SIZEOFLONG;
		return tmpNcfgFileEventLog;
	}

	/**
	 * Layout: change mask and ID (4 each), name and password blocks, transfer ID and RSU ID (4
	 * each), the inbound then outbound IP slots, a 1-byte IP count, a reserved block and a 2-byte
	 * port. Unlike the transfer and other-server records, no node-type field follows the port.
	 */
	public static NCFG_STORAGE_INFO parseStorageInfo(byte[] msgData,
			int msgOffset) {

		NCFG_STORAGE_INFO tmpStorageInfo = new NCFG_STORAGE_INFO();

		tmpStorageInfo.changeMask = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpStorageInfo.dwID = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		System.arraycopy(msgData, msgOffset, tmpStorageInfo.name, 0,
				tmpStorageInfo.name.length);
		msgOffset += tmpStorageInfo.name.length;

		System.arraycopy(msgData, msgOffset, tmpStorageInfo.password, 0,
				tmpStorageInfo.password.length);
		msgOffset += tmpStorageInfo.password.length;

		tmpStorageInfo.transferID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;
		tmpStorageInfo.rsuID = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;
		// All InIP entries are copied before any OutIP entry, each advancing the offset by its own
		// length.
		for (int i = 0; i < tmpStorageInfo.InIP.length; i++) {
			System.arraycopy(msgData, msgOffset, tmpStorageInfo.InIP[i], 0,
					tmpStorageInfo.InIP[i].length);
			msgOffset += tmpStorageInfo.InIP[i].length;
		}
		for (int i = 0; i < tmpStorageInfo.InIP.length; i++) {
			System.arraycopy(msgData, msgOffset, tmpStorageInfo.OutIP[i], 0,
					tmpStorageInfo.OutIP[i].length);
			msgOffset += tmpStorageInfo.OutIP[i].length;
		}

		tmpStorageInfo.ipCout = msgData[msgOffset];
		msgOffset += 1;

		System.arraycopy(msgData, msgOffset, tmpStorageInfo.Resv, 0,
				tmpStorageInfo.Resv.length);
		msgOffset += tmpStorageInfo.Resv.length;

		tmpStorageInfo.port = m_CmsUnits
				.le_byteArray2short(msgData, msgOffset);
		msgOffset += SIZEOFSHORT;

		return tmpStorageInfo;
	}

	/**
	 * Reads three 4-byte ints: channel ID, storage ID and partition group ID.
	 */
	public static NCFG_STORAGE_CHANNEL_INFO parseStorageChannelInfo(
			byte[] msgData, int msgOffset) {
		NCFG_STORAGE_CHANNEL_INFO tmpStorageChannelInfo = new NCFG_STORAGE_CHANNEL_INFO();

		tmpStorageChannelInfo.dwChannelID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpStorageChannelInfo.dwStorageID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpStorageChannelInfo.dwPartitionGroupID = m_CmsUnits
				.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		return tmpStorageChannelInfo;
	}

	/**
	 * Reads a user record: six fixed-size byte blocks (name, password, bound MAC, email, phone,
	 * description), five 4-byte IDs, four single-byte flags, two more 4-byte IDs, a 1-byte limit
	 * flag and a reserved block. Its total size is 8 + 17 + 8 + 1 bytes plus the lengths of the
	 * seven arrays.
	 */
	public static USER_INFO parseUserInfo(byte[] msgData, int msgOffset) {
		USER_INFO tmpUserInfo = new USER_INFO();

		System.arraycopy(msgData, msgOffset, tmpUserInfo.szUserName, 0,
				tmpUserInfo.szUserName.length);

		msgOffset += tmpUserInfo.szUserName.length;

		System.arraycopy(msgData, msgOffset, tmpUserInfo.szPwd, 0,
				tmpUserInfo.szPwd.length);
		msgOffset += tmpUserInfo.szPwd.length;

		System.arraycopy(msgData, msgOffset, tmpUserInfo.byBindMAC, 0,
				tmpUserInfo.byBindMAC.length);
		msgOffset += tmpUserInfo.byBindMAC.length;

		System.arraycopy(msgData, msgOffset, tmpUserInfo.szUserEmailInfo, 0,
				tmpUserInfo.szUserEmailInfo.length);
		msgOffset += tmpUserInfo.szUserEmailInfo.length;

		System.arraycopy(msgData, msgOffset, tmpUserInfo.szUserPhoneNum, 0,
				tmpUserInfo.szUserPhoneNum.length);
		msgOffset += tmpUserInfo.szUserPhoneNum.length;

		System.arraycopy(msgData, msgOffset, tmpUserInfo.szDescription, 0,
				tmpUserInfo.szDescription.length);
		msgOffset += tmpUserInfo.szDescription.length;

		tmpUserInfo.dwEmapServerID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpUserInfo.dwAlarmServerID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpUserInfo.dwID = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		tmpUserInfo.dwBelongGroupID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpUserInfo.dwResourceRootNodeID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		// The four flags (user level, type, rights control, lock) sit in consecutive single bytes;
		// they are signed, so 0xFF reads as -1.
		tmpUserInfo.byUserLevel = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;

		tmpUserInfo.byType = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;

		tmpUserInfo.byEnableRightCtrl = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;

		tmpUserInfo.byLock = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;

		// The creator ID and area ID follow the four flag bytes directly, with no padding.
		tmpUserInfo.dwCreateUserID = m_CmsUnits.le_byteArray2int(msgData,
				msgOffset);
		msgOffset += SIZEOFINT;

		tmpUserInfo.dwAreaID = m_CmsUnits.le_byteArray2int(msgData, msgOffset);
		msgOffset += SIZEOFINT;

		tmpUserInfo.byEnableLimited = msgData[msgOffset];
		msgOffset += SIZEOFBYTE;

		// The reserved block ends the record; its length comes from byReserver, so it decides how
		// many trailing bytes are consumed.
		System.arraycopy(msgData, msgOffset, tmpUserInfo.byReserver, 0,
				tmpUserInfo.byReserver.length);
		msgOffset += tmpUserInfo.byReserver.length;

		return tmpUserInfo;
	}

}
