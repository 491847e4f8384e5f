package com.norroren.valorandvictory.Units;

/**
 * Armor of a vehicle facing. The index is the column of the armor elimination table, A (0) the
 * thinnest to F (5) the thickest. The labels of A to F equal the constant names, because combat
 * turns a stored label back with valueOf. NONE is an unarmored facing.
 */
public enum ArmorRating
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

	ArmorRating(String label, int index)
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
	 * Reads the rating written in the unit XML. Any value other than A to F, such as "0" or
	 * "NONE", is no armor.
	 */
	public static ArmorRating fromString(String rating)
		{
		for (ArmorRating armorRating : values())
			{
			if (armorRating.label.equalsIgnoreCase(rating.trim()))
				{
				return armorRating;
				}
			}
		return NONE;
		}
	}
