/*
 * Empty class with no fields or methods.
 */
package com.beldevo.cms.info;

public class DEVICE_TYPE {

}
