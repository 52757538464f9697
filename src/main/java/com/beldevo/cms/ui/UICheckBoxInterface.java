/*
 * Callback that a check box calls with its id and new state after each tap.
 */
package com.beldevo.cms.ui;

public interface UICheckBoxInterface
{
    public void UICheckBoxInterface_Clicked(int iCheckBoxId, boolean bCheck);
}
