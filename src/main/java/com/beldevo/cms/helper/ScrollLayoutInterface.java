/*
 * One callback that asks an implementer to scroll to a given screen index.
 */
package com.beldevo.cms.helper;

public interface ScrollLayoutInterface {
	
	public void ScrollToScreen(int whichScreen);
}
