/*
 * Empty class with no fields or methods.
 */
package com.beldevo.cms.info;

public class ECMS_NET_LOGIN_INFO {

}
