/*
 * Names the four exit categories. Each carries an XML attribute name and the fixed array slot
 * ExitTracker uses for its counts and targets.
 */
package com.norroren.valorandvictory.SetUp;

public enum ExitType
	{
	UNIT("exitunit",0),
	SQUAD("exitsquad",1),
	VEHICLE("exitvehicle",2),
	AFV("exitafv",3);

	private String xmlAttribute;
	/**
	 * Indices must stay distinct and within 0 to 3, the bounds of ExitTracker's arrays.
	 */
	private int index;

	ExitType(String xmlCode, int index)
		{
		this.xmlAttribute = xmlCode;
		this.index = index;
		}

	public String getXmlAttribute()
		{
		return xmlAttribute;
		}

	public int getIndex()
		{
		return index;
		}
	}
