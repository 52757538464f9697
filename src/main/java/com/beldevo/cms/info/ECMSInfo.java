/*
 * Holds only an empty non-static inner class named ecms, with no fields or methods.
 */
package com.beldevo.cms.info;

public class ECMSInfo {

	public class ecms {

	};
}
