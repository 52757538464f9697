/*
 * Pairs a display title with an Integer value for one dropdown entry.
 */
package com.beldevo.cms.ui;

public class BaseSpinnerItem
{
	private String m_strTitle = "";
	private Integer m_iItemValue = 0;
	
	public BaseSpinnerItem(String strTitle, Integer iItemValue)
	{
		m_strTitle = strTitle;
		m_iItemValue = iItemValue;
	}
	
	public String GetItemTitle()
	{
		return m_strTitle;
	}

	public Integer GetItemValue()
	{
		return m_iItemValue;
	}
}
