/*
 * Declares callbacks for capture saves, texture errors and successful decodes.
 */
package com.beldevo.cms.mobile;

interface DecodeCallback {
	void onCapture(boolean isScreen, String saveFileName);

	void onTextureErr();

	void onDecodeSucc(long timestamp);
}
