/*
 * Builds and creates the folder paths the app writes to (recordings, snapshots, configuration,
 * per-device channel memory, server list entries) and reads or writes the two properties files
 * found there. Every path starts from a storage root: "/sdcard" when StorageCheck reports external
 * memory, otherwise the static MOBILE_STORAGE, then "SuperCam", a category folder and, for media
 * and channel files, the current m_strMacAddress. Folders are made one level per CreateDirectory
 * call, and any failure turns the result into null or false. Server entries live as file names
 * under ServerlistFile and are found by scanning into the shared m_FileList, which callers clear
 * before a scan.
 */
package com.beldevo.cms.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Properties;

@SuppressWarnings("deprecation")
public final class StoragePath {
	public static final String SOFTWARENAME = "SuperCam";
	static final String CONFIGURE = "ConfigureFile";
	static final String CONFIGURE_NAME = "Local.properties";
	static final String CHANNELREMEMBER = "ChannelRemember";
	static final String Server = "ServerlistFile";
	public static final String CAPTURE = "CaptureFile";
	public static final String CAPTUREFORMAT = ".jpg";
	public static final String RECORD = "RecordFile";
	public static final String RECORDFORMAT = ".avi";
	public static final String SEP_CHARACTER = "/";
	public static final String SDCARD_STORAGE = "sdcard";
	/**
	 * Root used whenever external memory is absent; the constructor and SetMobilePath both
	 * overwrite it, so the later call decides where files go.
	 */
	public static String MOBILE_STORAGE = "data";
	/**
	 * Shared scan buffer: searchImage only appends to it, so a caller must clear it first or
	 * results pile up across scans.
	 */
	public static ArrayList<String> m_FileList = new ArrayList<String>();
	/**
	 * Names the per-device subfolder for recordings, snapshots and channel memory, so changing it
	 * moves every later path to another folder.
	 */
	public static String m_strMacAddress = "00-00-00-00-00-00";
	/**
	 * When empty, CreateServerFileName fills it from the current time and keeps that value for
	 * later calls.
	 */
	public static String m_strServerName = "";
	public static String m_strServerAddress = "";
	public static String m_strUserName = "";
	public static String m_strPassword = "";
	public static int m_iScreenWidth = 0;
	public static int m_iScreenHeight = 0;
	
	/**
	 * Key names for the shared preferences; only FIRST_OPEN_APP is read or written in this class.
	 */
	public class Configure_Key{
		public static final String FIRST_OPEN_APP = "FirstLoginApp1";//首次打开程序的标记，之后更新为false
		public static final String CLIP_SIZE = "ClipSize";//剪切图像大小
		public static final String RESERVED_SIZE = "ReservedSize";//预留空间
		public static final String RECONNECT_TIME = "ReconnectTime";//断开后的重连时间
		public static final String RECONNECT_ENABLE = "ReconnectEnable";
		public static final String DEFAULT_MODE = "DefaultMode";
		public static final String AUDIO_ALARM = "AudiAlarm";
		public static final String REMEMBER_MODE = "RememberMode";
	}
	
	public static void GetAppProperties(SharedPreferences sp) {
		// Keys that are missing read as 0, so a caller can treat 0 as "not yet measured".
		m_iScreenWidth = sp.getInt("screenwidth", 0);
		m_iScreenHeight = sp.getInt("screenheight", 0);
	}
	public static void SaveAppScreenSize(SharedPreferences sp){
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putInt("screenwidth", m_iScreenWidth);
		mEditor.putInt("screenheight", m_iScreenHeight);
		// commit writes synchronously, so the sizes are on disk when this returns.
		mEditor.commit();
	}
	
	public static void CancelFirstOpenApp(SharedPreferences sp){
		SharedPreferences.Editor mEditor = sp.edit();
		// Stored as the string "false", not a boolean, so readers must compare strings.
		mEditor.putString(Configure_Key.FIRST_OPEN_APP, "false");
		mEditor.commit();
	}
	
	/**
	 * 隐藏主Activity信息状态栏
	 */
	public static void HideStatusBar(Activity m_activity){
		//隐藏信息状态栏
        m_activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * 给MOBILE_STORAGE赋路径参数
	 */
	public static void SetMobilePath(String strFilePath){
		MOBILE_STORAGE = strFilePath;
	}
	
	public StoragePath() {
		// Building an instance has a side effect on the static root, replacing any value set
		// earlier.
		MOBILE_STORAGE = SEP_CHARACTER + Environment.getRootDirectory().getAbsolutePath();
		System.out.println("mobile path is " + MOBILE_STORAGE);
	}
	
	/**
	 * 函数功能：    生成录像存放文件路径
	 * @param iChannel -1表示返回当前文件夹路径，其他值生成录像文件路径
	 * @return (notnull)返回录像文件路径，(null)生成文件路径错误
	 */
	public static String CreateRecordFilePath(int iChannel){
		String strPath;
		if(StorageCheck.externalMemoryAvailable()){
			strPath = SEP_CHARACTER + SDCARD_STORAGE;
		}else{
			strPath = MOBILE_STORAGE;
		}
		strPath += SEP_CHARACTER + SOFTWARENAME;
		// File.mkdir makes only the last level, so each folder is created in order and the chain
		// stops at the first failure, returning null.
		if(CreateDirectory(strPath)){
			strPath += SEP_CHARACTER + RECORD;
			if(CreateDirectory(strPath)){
				strPath += SEP_CHARACTER + m_strMacAddress;
				if(CreateDirectory(strPath)){
					// With -1 the folder stops at the device level, for example
					// "/sdcard/SuperCam/RecordFile/00-00-00-00-00-00", and no date folder is made.
					if(-1 == iChannel){//单纯生成文件夹的绝对路径，不创建文件
						return strPath;
					}
					strPath += SEP_CHARACTER + Time.GetCurrentDate("-");
					if(CreateDirectory(strPath)){
						long lSeconds = Time.GetSecondsFrom1970();
						// A file begun in the same second, on another channel, keeps its name: this
						// one takes the next free second.
						while(CheckFileExist(strPath + SEP_CHARACTER + lSeconds + RECORDFORMAT)){
							// Example: if 1000.avi and 1001.avi already exist, the loop ends at
							// 1002 and the file is named 1002.avi.
							lSeconds++;
						}
						strPath += SEP_CHARACTER + String.valueOf(lSeconds);
						strPath += RECORDFORMAT;
						return strPath;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 函数功能：    生成截取图片存放文件路径
	 * @param iChannel -1表示返回当前文件夹路径，其他值生成截图文件路径
	 * @return (notnull)返回截取图片文件路径，(null)生成文件路径错误
	 */
	public static String CreateCaptureFilePath(int iChannel){
		String strPath;
		if(StorageCheck.externalMemoryAvailable()){
			strPath = SEP_CHARACTER + SDCARD_STORAGE;
		}else{
			strPath = MOBILE_STORAGE;
		}
		strPath += SEP_CHARACTER + SOFTWARENAME;
		// Same level-by-level creation as for recordings, but under CaptureFile and with the .jpg
		// ending.
		if(CreateDirectory(strPath)){
			strPath += SEP_CHARACTER + CAPTURE;
			if(CreateDirectory(strPath)){
				strPath += SEP_CHARACTER + m_strMacAddress;
				if(CreateDirectory(strPath)){
					if(-1 == iChannel){//单纯生成文件夹的绝对路径，不创建文件
						return strPath;
					}
					strPath += SEP_CHARACTER + Time.GetCurrentDate("-");
					if(CreateDirectory(strPath)){
						long lSeconds = Time.GetSecondsFrom1970();
						// A snapshot taken in the same second keeps its file: this one takes the
						// next free second.
						while(CheckFileExist(strPath + SEP_CHARACTER + lSeconds + CAPTUREFORMAT)){
							lSeconds++;
						}
						String m_strFileName = String.valueOf(lSeconds);
						strPath += SEP_CHARACTER + m_strFileName;
						strPath += CAPTUREFORMAT;
						return strPath;
					}
				}
			}
		}
		return null;
	}
	
	
	/**
	 * 获取remember channel路径
	 */
	static String GetRememberChannelPath(){
		// Always uses MOBILE_STORAGE, even when external memory is available, unlike the media
		// paths.
		String strPath = MOBILE_STORAGE;
		strPath += SEP_CHARACTER + SOFTWARENAME ;
		if(!CreateDirectory(strPath)){
			return null;
		}
		strPath += SEP_CHARACTER + CHANNELREMEMBER;
		if(!CreateDirectory(strPath)){
			return null;
		}
		// One properties file per device, named after the current MAC value.
		strPath += SEP_CHARACTER + m_strMacAddress + ".properties";
		return strPath;
	}
	/**
	 * 读取ChannelRemember文件
	 */
	public static Properties ReadRememberChannelFile(){
		String strFilePath = GetRememberChannelPath();
		if(null == strFilePath){
			return null;
		}
		// A missing file gives null just like a read failure, so a caller cannot tell "never
		// saved" from "unreadable".
		if(false == CheckFileExist(strFilePath)){
			return null;
		}
		
		Properties  iProps = new Properties();
		// try-with-resources closes the stream on every path, including the early returns in the
		// catches.
		try (InputStream iInputStream = new FileInputStream(strFilePath)) {
			iProps.load(iInputStream);
		} catch (FileNotFoundException e) {
			System.out.println("Read channel remember file failed");
			return null;
		} catch (IOException e) {
			System.out.println("Load channel remember file failed");
			return null;
		}
		return iProps;
	}
	/**
	 * 保存remember channel文件
	 */
	public static boolean WriteRememberChannelFile(Properties iProps){	
		String strFilePath = GetRememberChannelPath();
		if(null == strFilePath){
			return false;
		}
		
		// FileOutputStream replaces the whole file, so the given Properties must hold every key to
		// keep.
		try (OutputStream iOutputStream = new FileOutputStream(strFilePath)) {
			iProps.store(iOutputStream, "");
		} catch (FileNotFoundException e) {
			System.out.println("Write channel remember file failed");
			return false;
		} catch (IOException e) {
			System.out.println("Write channel remember to OutputStream failed");
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * 获取主配置配置文件路径
	 * @return Notnull：配置文件路径, null: 生成文件路径失败
	 */
	static String GetConfigureFilePath(){
		// Like the channel file, the main configuration always sits under MOBILE_STORAGE.
		String strPath = MOBILE_STORAGE;
		strPath += SEP_CHARACTER + SOFTWARENAME ;
		if(!CreateDirectory(strPath)){
			return null;
		}
		strPath += SEP_CHARACTER + CONFIGURE;
		if(!CreateDirectory(strPath)){
			return null;
		}
		strPath += SEP_CHARACTER + CONFIGURE_NAME;
		return strPath;
	}
	/**
	 * 读取主配置文件
	 */
	public static Properties ReadConfigureFile(){
		String strFilePath = GetConfigureFilePath();
		if(null == strFilePath){
			return null;
		}
		if(false == CheckFileExist(strFilePath)){
			return null;
		}
		
		Properties  iProps = new Properties();
		try (InputStream iInputStream = new FileInputStream(strFilePath)) {
			iProps.load(iInputStream);
		} catch (FileNotFoundException e) {
			System.out.println("Read configure file failed");
			return null;
		} catch (IOException e) {
			System.out.println("Load props from InputStream failed");
			return null;
		}
		return iProps;
	}
	/**
	 * 保存主配置文件
	 */
	public static boolean WriteConfigureFile(Properties iProps){	
		String strFilePath = GetConfigureFilePath();
		if(null == strFilePath){
			return false;
		}
		
		try (OutputStream iOutputStream = new FileOutputStream(strFilePath)) {
			iProps.store(iOutputStream, "");
		} catch (FileNotFoundException e) {
			System.out.println("Write configure file failed");
			return false;
		} catch (IOException e) {
			System.out.println("Write props to OutputStream failed");
			return false;
		}
		return true;
	}
	public static boolean CreateDirectory(String strPath){
		File pFileDir = new File(strPath);
		// Returns true for anything already present at the path, and mkdir does not make missing
		// parent folders.
		if(pFileDir.exists()){
			return true;
		}
		if(pFileDir.mkdir()){
			return true;
		}
		return false;
	}
	/**
	 * 确定文件是否存在
	 * @param strPath 路径
	 * @return true(Exist) 文件存在, false(not exist) 文件不存在
	 */
	public static boolean CheckFileExist(String strPath){
		File pFileDir = new File(strPath);
		return pFileDir.exists();
	}
	
	/**
	 * Returns the ServerlistFile folder, not a file; null when either level cannot be made.
	 */
	public static String CreateServerFilePath() {
		String strPath = MOBILE_STORAGE + SEP_CHARACTER + SOFTWARENAME;
		if (!CreateDirectory(strPath)) {
			return null;
		} else {
			strPath = strPath + SEP_CHARACTER + Server;
			if (!CreateDirectory(strPath)) {
				return null;
			}
		}
		return strPath;
	}
	public static String CreateServerFileName(){
		String strPath = CreateServerFilePath();
		if(m_strServerName.equals("")){
			Long name = Time.GetSecondsFrom1970();
			String secondstime = Time.Change1970SecondToTimeString(name, "-");
			String secondsdate = Time.Change1970SecondToDateString(name, "-");
			m_strServerName = secondsdate + "_" + secondstime;
		}
		// Name layout is "<name>--<address>--<user>.jpg"; the "--" separators are what
		// isServerExist and isNameExist split on.
		strPath = strPath + SEP_CHARACTER + m_strServerName+ "--" + m_strServerAddress ;
		// Example: address "host" becomes "host!80"; "host:8000" becomes "host!8000", as replace
		// turns every colon in the built path into "!".
		if(m_strServerAddress.indexOf(":")==-1){
			strPath += "!80";
		}else{
			strPath = strPath.replace(":", "!");
		}
		strPath += "--" + m_strUserName;
		strPath += CAPTUREFORMAT;
		return strPath;
	}
	public static void searchImage(String strFilePath) {
		File dir = new File(strFilePath);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			// Walks into subfolders except any named ServerlistFile; the starting folder itself is
			// still listed even when it has that name.
			if (files[i].isDirectory() && !files[i].getName().equals("ServerlistFile")) {
				searchImage(files[i].getAbsolutePath());
			} else {
				String strFileName = files[i].getAbsolutePath();
				// Matches ".jpg" anywhere in the absolute path, not only at the end.
				if (strFileName.indexOf(CAPTUREFORMAT) != -1) {
					m_FileList.add(files[i].getAbsolutePath());
				}
			}
		}
	}
	/**
	 * In-place exchange sort: each position is compared with every later one and swapped when its
	 * base name (between the last "/" and the last ".") is greater, giving ascending string order.
	 */
	public static ArrayList<String> sortFileList() {
		for (int i = 0; i < m_FileList.size(); i++) {
			for (int j = i + 1; j < m_FileList.size(); j++) {
				String strFileName = m_FileList.get(i);
				String strFileName1 = m_FileList.get(j);
				String name_1 = strFileName.substring(strFileName.lastIndexOf("/") + 1, strFileName.lastIndexOf("."));
				String name_2 = strFileName1.substring(strFileName1.lastIndexOf("/") + 1, strFileName1.lastIndexOf("."));
				// String order, not numeric: "9" against "10" gives a positive result, so "10" is
				// placed first.
				int result = name_1.compareTo(name_2);
				if (result > 0) {
					m_FileList.set(i, strFileName1);
					m_FileList.set(j, strFileName);
				}
			}
		}
		return m_FileList;
	}
	public static String  isServerExist(String strServerAddress) {
		m_FileList.clear();
		// Rescans the server folder from scratch because m_FileList is shared.
		searchImage(CreateServerFilePath());
		// A null argument means "use the stored m_strServerAddress"; both branches accept the
		// colon form or the implicit port-80 form.
		if (null == strServerAddress) {
			for(int i=0;i<m_FileList.size();i++){
				String[] str = m_FileList.get(i).split("--");
				// str[1] is the address part between the first and second "--", e.g. "host!80" for
				// a saved plain "host".
				if (str[1].equals(m_strServerAddress.replace(":", "!")) || str[1].equals(m_strServerAddress + "!80"))
					return m_FileList.get(i);
			}
		}else{
			for(int i=0;i<m_FileList.size();i++){
				String[] str = m_FileList.get(i).split("--");
				if (str[1].equals(strServerAddress.replace(":", "!")) || str[1].equals(strServerAddress + "!80"))
					return m_FileList.get(i);
			}
		}
		
		return null;
	}
	public static String  isNameExist(String strServerName) {
		m_FileList.clear();
		searchImage(CreateServerFilePath());
		for(int i=0;i<m_FileList.size();i++){
			String[] str = m_FileList.get(i).split("--");
			// Takes the text after the last "/" of the first part, which is the server name
			// written by CreateServerFileName.
			String name = str[0].substring(str[0].lastIndexOf("/") + 1, str[0].length());
			if (name.equals(strServerName))
				return m_FileList.get(i);
		}
		return null;
	}

	/**
	 * 功能描述：    获得SD卡截图存放文件夹路径
	 * 
	 * @return    String    SD卡截图文件夹路径
	 */
	public static String getSDcardCaptureDir() {
		// Relative path with no leading separator, unlike the "/sdcard" root used by the create
		// methods.
		return SDCARD_STORAGE + SEP_CHARACTER + SOFTWARENAME + SEP_CHARACTER + CAPTURE + SEP_CHARACTER + m_strMacAddress;
	}

	/**
	 * 功能描述：    获得mobile截图存放文件夹路径
	 * 
	 * @return    String    mobile截图文件夹路径
	 */
	public static String getMobileCaptureDir() {
		return MOBILE_STORAGE + SEP_CHARACTER + SOFTWARENAME + SEP_CHARACTER + CAPTURE + SEP_CHARACTER + m_strMacAddress;
	}

	/**
	 * 功能描述：    获得SD卡录像存放文件夹路径
	 * 
	 * @return    String    SD卡录像文件夹路径
	 */
	public static String getSDcardRecordDir() {
		return SDCARD_STORAGE + SEP_CHARACTER + SOFTWARENAME + SEP_CHARACTER + RECORD + SEP_CHARACTER + m_strMacAddress;
	}

	/**
	 * 功能描述：    获得mobile录像存放文件夹路径
	 * 
	 * @return    String    mobile录像文件夹路径
	 */
	public static String getMobileRecordDir() {
		return MOBILE_STORAGE + SEP_CHARACTER + SOFTWARENAME + SEP_CHARACTER + RECORD + SEP_CHARACTER + m_strMacAddress;
	}
	/**
	 * 删除文件夹及其下面所有文件
	 */
	public static void delFolder(String folderPath) { 
		try { 
			// Contents go first because File.delete removes only an empty folder; the folder
			// delete result is ignored.
			delAllFile(folderPath); 
			String filePath = folderPath; 
			filePath = filePath.toString(); 
			java.io.File myFilePath = new java.io.File(filePath); 
			myFilePath.delete(); 

		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
	}

	/**
	 * 删除指定文件夹下所有文件
	 * @param path 文件夹完整绝对路径
	 */
	public static  void delAllFile(String path) { 
		File file = new File(path); 
		if (!file.exists()) { 
			return ;
		} 
		if (!file.isDirectory()) { 
			return;
		} 
		// Entries are joined with File.separator unless the path already ends with one, so no
		// double separator appears.
		String[] tempList = file.list(); 
		File temp = null; 
		for (int i = 0; i < tempList.length; i++) { 
			if (path.endsWith(File.separator)) { 
				temp = new File(path + tempList[i]); 
			} else { 
				temp = new File(path + File.separator + tempList[i]); 
			} 
			if (temp.isFile()) { 
				temp.delete(); 
			}
			if (temp.isDirectory()) { 
				// Subfolders are emptied and then removed through delFolder, making the removal
				// recursive to any depth.
				delAllFile(path+"/"+ tempList[i]);//先删除文件夹里面的文件 
				delFolder(path+"/"+ tempList[i]);//再删除空文件夹 
			} 
		} 
	} 
	/**
	 * 删除文件
	 * @param path 文件完整绝对路径
	 * @return 是否删除成功
	 */
	public static boolean delFile(String path){ 
		File file = new File(path); 
		// Returns false for a missing file, so false means either "absent" or "delete failed".
		if(!file.exists())
			return false; 
		else 
			return file.delete();
	} 
	public static String getName(byte[] name) {
		String ret = "";
		try {
			// Decodes the whole array; trailing zero bytes stay in the string, and an encoding
			// failure leaves "".
			ret = new String(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
