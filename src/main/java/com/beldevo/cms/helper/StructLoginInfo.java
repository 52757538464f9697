/*
 * Fills one reused CLoginInfo with node type 4, an invalid node id and the UTF-8 bytes of a user
 * name and password, so every call overwrites the previous result.
 */
package com.beldevo.cms.helper;

import com.beldevo.cms.info.CLoginInfo;
import com.beldevo.cms.util.FixedChar;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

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
			byte[] user = username.getBytes("UTF-8");
			byte[] pass = password.getBytes("UTF-8");
			// Zeroing first keeps bytes from a longer earlier name out; copies stop at the field
			// length, truncating longer input.
			Arrays.fill(mLoginInfo.username, (byte) 0);
			Arrays.fill(mLoginInfo.password, (byte) 0);
			System.arraycopy(user, 0, mLoginInfo.username,
					0, Math.min(user.length, mLoginInfo.username.length));
			System.arraycopy(pass, 0, mLoginInfo.password,
					0, Math.min(pass.length, mLoginInfo.password.length));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return mLoginInfo;
	}
}
