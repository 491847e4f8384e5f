package com.norroren.valorandvictory.Units;

/**
 * Anti-tank firepower of a gun or support weapon. The index is the row of the armor elimination
 * table, A (0) the weakest to F (5) the strongest. NONE sits below A so that picking the best
 * rating can start from it.
 */
public enum ATFPRating
	{
	NONE("0",-1),
	A("A",0),
	B("B",1),
	C("C",2),
	D("D",3),
	E("E",4),
	F("F",5);

	private String label;
	private int index;

	ATFPRating(String label, int index)
		{
		this.label = label;
		this.index = index;
		}

	public int getIndex()
		{
		return index;
		}

	public String getLabel()
		{
		return label;
		}

	/**
	 * Reads the rating written in the unit and weapon XML. Any value other than A to F, such as
	 * "0" or "NONE", is no anti-tank firepower.
	 */
	public static ATFPRating fromString(String rating)
		{
		for (ATFPRating atfpRating : values())
			{
			if (atfpRating.label.equalsIgnoreCase(rating.trim()))
				{
				return atfpRating;
				}
			}
		return NONE;
		}
	}
