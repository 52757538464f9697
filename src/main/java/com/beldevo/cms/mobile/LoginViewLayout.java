/*
 * Builds the login form on an absolute layout scaled from a 320 by 480 design and fills it from
 * the configure file. On Login it checks the form, copies address, user and password into
 * StoragePath's static fields and hands a CLoginInfo, address and port to the server manager.
 * setWindowSize must run before structureLoginView, which uses the sizes, and setServerManager
 * before any click. Login_Fail and Login_Success end an attempt, and only a success writes the
 * form back to the configure file.
 */
package com.beldevo.cms.mobile;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.beldevo.cms.helper.StoragePath;
import com.beldevo.cms.helper.StructLoginInfo;
import com.beldevo.cms.info.CLoginInfo;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.server.CServerManager;
import com.beldevo.cms.ui.BaseAbsoluteLayout;
import com.beldevo.cms.ui.UICheckBox;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The login screen: server address, port, user name and password, a 'save password' check and
 * the Login button. The last address, port and user name (and the password while 'save
 * password' is checked) are kept in the configure file.
 */
public class LoginViewLayout extends BaseAbsoluteLayout {
	/**
	 * These keys are read by structureLoginView and written by Login_Success; changing one leaves
	 * values saved under the old key unread.
	 */
	private static final String KEY_ADDRESS = "ServerAddress";
	private static final String KEY_PORT = "ServerPort";
	private static final String KEY_USER = "UserName";
	private static final String KEY_PASSWORD = "Password";
	private static final String KEY_SAVE_PASSWORD = "SavePassword";
	/** User name and password must fit CLoginInfo's 64-byte fields. */
	private static final int MAX_NAME_BYTES = 64;

	private Context mContext;
	private CServerManager mServerManager;
	private int mScreenWidth, mScreenHeight;
	private float mWidthDensity = 1.0f, mHeightDensity = 1.0f;
	private EditText m_etAddress, m_etPort, m_etUser, m_etPassword;
	private UICheckBox m_cbSavePassword;
	private Button m_btnLogin;

	public LoginViewLayout(Context context) {
		super(context);
		mContext = context;
	}

	public void setWindowSize(int iWidth, int iHeight) {
		mScreenWidth = iWidth;
		mScreenHeight = iHeight;
		// Design sizes are multiplied by these: on a 640 by 960 window both are 2.0, so the
		// 90-unit label becomes 180 pixels wide.
		mWidthDensity = iWidth / 320.0f;
		mHeightDensity = iHeight / 480.0f;
	}

	public void setServerManager(CServerManager serverManager) {
		mServerManager = serverManager;
	}

	public void structureLoginView() {
		AddBGImageToView(mContext, this, R.drawable.login_background, mScreenWidth, mScreenHeight, 0, 0);
		int iLeft = (int) (20 * mWidthDensity);
		int iLabelWidth = (int) (90 * mWidthDensity);
		// The edit box takes the width left after both margins and the label: at 320 wide and
		// density 1.0 that is 320 - 40 - 90 = 190.
		int iEditWidth = mScreenWidth - iLeft * 2 - iLabelWidth;
		int iRowHeight = (int) (36 * mHeightDensity);
		int iRowGap = (int) (12 * mHeightDensity);
		int iTop = (int) (90 * mHeightDensity);

		m_etAddress = addRow(R.string.address, R.string.hint_address, iLeft, iTop, iLabelWidth, iEditWidth, iRowHeight,
				InputType.TYPE_CLASS_TEXT);
		iTop += iRowHeight + iRowGap;
		m_etPort = addRow(R.string.port, R.string.hint_port, iLeft, iTop, iLabelWidth, iEditWidth, iRowHeight,
				InputType.TYPE_CLASS_NUMBER);
		iTop += iRowHeight + iRowGap;
		m_etUser = addRow(R.string.username, R.string.hint_username, iLeft, iTop, iLabelWidth, iEditWidth, iRowHeight,
				InputType.TYPE_CLASS_TEXT);
		iTop += iRowHeight + iRowGap;
		m_etPassword = addRow(R.string.password, R.string.hint_password, iLeft, iTop, iLabelWidth, iEditWidth,
				iRowHeight, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		iTop += iRowHeight + iRowGap;
		m_cbSavePassword = AddCheckBoxToLayout(mContext, this, mContext.getString(R.string.save_pass), false,
				mScreenWidth - iLeft * 2, iRowHeight, iLeft, iTop, 1);
		iTop += iRowHeight + iRowGap * 2;
		m_btnLogin = AddButtonToLayout(mContext, this, mContext.getString(R.string.login), mScreenWidth - iLeft * 2,
				(int) (40 * mHeightDensity), iLeft, iTop, 1);
		m_btnLogin.setBackgroundResource(R.drawable.login_btn_selector);
		m_btnLogin.setOnClickListener(mLoginClick);

		// Saved values are applied only after every field exists. With no configure file (null)
		// the form stays empty, and the password is restored only when the saved flag, which also
		// sets the check box, is true.
		Properties props = StoragePath.ReadConfigureFile();
		if (props != null) {
			m_etAddress.setText(props.getProperty(KEY_ADDRESS, ""));
			m_etPort.setText(props.getProperty(KEY_PORT, ""));
			m_etUser.setText(props.getProperty(KEY_USER, ""));
			boolean bSave = Boolean.parseBoolean(props.getProperty(KEY_SAVE_PASSWORD, "false"));
			m_cbSavePassword.SetCheckState(bSave);
			if (bSave) {
				m_etPassword.setText(props.getProperty(KEY_PASSWORD, ""));
			}
		}
	}

	private EditText addRow(int iLabelID, int iHintID, int iLeft, int iTop, int iLabelWidth, int iEditWidth,
			int iRowHeight, int iInputType) {
		AddTextViewToLayOut(mContext, this, mContext.getString(iLabelID), iLabelWidth, iRowHeight, iLeft, iTop, 1);
		EditText edit = AddEditTextToLayOut(mContext, this, mContext.getString(iHintID), iEditWidth, iRowHeight,
				iLeft + iLabelWidth, iTop, 1, iInputType);
		edit.setInputType(iInputType);
		edit.setSingleLine(true);
		edit.setTextColor(Color.BLACK);
		edit.setGravity(Gravity.CENTER_VERTICAL);
		return edit;
	}

	/** The form's first fault, as a message id, or 0 when the form is good. */
	private int checkForm(String strAddress, String strPort, String strUser, String strPassword) {
		if (strAddress.length() == 0) {
			return R.string.emptyaddress;
		}
		if (strPort.length() == 0) {
			return R.string.address_port_not_null;
		}
		// The port must parse as an int in 1..65535, so "0", "70000", "80a" and a number beyond
		// int range all give Login_Port_Invalid.
		int iPort;
		try {
			iPort = Integer.parseInt(strPort);
		} catch (NumberFormatException e) {
			return R.string.Login_Port_Invalid;
		}
		if (iPort <= 0 || iPort > 65535) {
			return R.string.Login_Port_Invalid;
		}
		if (strUser.length() == 0) {
			return R.string.emptyuser;
		}
		// Limits count UTF-8 bytes, not characters: 22 three-byte characters make 66 bytes and
		// fail. The password may be empty; only its length is checked.
		if (strUser.getBytes(StandardCharsets.UTF_8).length > MAX_NAME_BYTES) {
			return R.string.username_exceed;
		}
		if (strPassword.getBytes(StandardCharsets.UTF_8).length > MAX_NAME_BYTES) {
			return R.string.password_exceed;
		}
		return 0;
	}

	private OnClickListener mLoginClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Address, port and user are trimmed, but the password is kept as typed, so leading or
			// trailing spaces stay part of it.
			String strAddress = m_etAddress.getText().toString().trim();
			String strPort = m_etPort.getText().toString().trim();
			String strUser = m_etUser.getText().toString().trim();
			String strPassword = m_etPassword.getText().toString();
			int iError = checkForm(strAddress, strPort, strUser, strPassword);
			if (iError != 0) {
				ShowMessageBox(mContext, mContext.getString(iError));
				return;
			}
			// Stored before the connection starts, so these hold the attempted values even if the
			// login later fails.
			StoragePath.m_strServerAddress = strAddress;
			StoragePath.m_strUserName = strUser;
			StoragePath.m_strPassword = strPassword;
			// Stays disabled until Login_Fail or Login_Success, so a second tap cannot start
			// another attempt meanwhile.
			m_btnLogin.setEnabled(false);
			showConnectProgressDialog(mContext);
			CLoginInfo info = new StructLoginInfo().getCLoginInfo(strUser, strPassword);
			// parseInt cannot throw here, because checkForm already parsed the same trimmed
			// string.
			mServerManager.createLoginServer(info, strAddress, Integer.parseInt(strPort));
		}
	};

	/** Login refused or the connection failed: the user may try again. Runs on the UI thread. */
	public void Login_Fail() {
		// Unlike Login_Success this does not post, so its caller must already be on the UI thread.
		closeConnectProgressDialog();
		m_btnLogin.setEnabled(true);
	}

	/** Called on the socket thread: the form is saved and the dialog closed on the UI thread. */
	public void Login_Success() {
		post(new Runnable() {
			@Override
			public void run() {
				closeConnectProgressDialog();
				m_btnLogin.setEnabled(true);
				// The fields are read when the posted task runs, not when login was sent, so edits
				// made during the attempt are what get saved. The new Properties holds only these
				// keys, and with 'save password' off it has no Password key.
				Properties props = new Properties();
				props.setProperty(KEY_ADDRESS, m_etAddress.getText().toString().trim());
				props.setProperty(KEY_PORT, m_etPort.getText().toString().trim());
				props.setProperty(KEY_USER, m_etUser.getText().toString().trim());
				boolean bSave = m_cbSavePassword.GetCheckState();
				props.setProperty(KEY_SAVE_PASSWORD, String.valueOf(bSave));
				if (bSave) {
					props.setProperty(KEY_PASSWORD, m_etPassword.getText().toString());
				}
				StoragePath.WriteConfigureFile(props);
			}
		});
	}
}
