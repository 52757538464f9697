package com.beldevo.cms.helper;

import com.beldevo.cms.info.CLoginInfo;
import com.beldevo.cms.util.FixedChar;

import java.io.UnsupportedEncodingException;

public class StructLoginInfo {
	CLoginInfo mLoginInfo;

	public StructLoginInfo() {
		if (mLoginInfo == null)
			mLoginInfo = new CLoginInfo();
	}

	public CLoginInfo getCLoginInfo(String username, String password) {
		mLoginInfo.nodeType = 4;
		mLoginInfo.nodeID = FixedChar.INVALID_NODE_ID;
		try {
			System.arraycopy(username.getBytes("UTF-8"), 0, mLoginInfo.username,
					0, username.getBytes().length);
			System.arraycopy(password.getBytes("UTF-8"), 0, mLoginInfo.password,
					0, password.getBytes().length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return mLoginInfo;
	}
}
