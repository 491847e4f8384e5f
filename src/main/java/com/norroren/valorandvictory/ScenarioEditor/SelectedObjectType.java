/*
 * Kinds of editor selection: a unit, support weapon, vehicle or gun for each of three nations,
 * plus map additions, objectives and exit hexes.
 */
package com.norroren.valorandvictory.ScenarioEditor;

public enum SelectedObjectType
	{
	US_UNIT,
	US_SUPPORT_WEAPON,
	US_VEHICLE,
	US_GUN,
	GERMAN_UNIT,
	GERMAN_SUPPORT_WEAPON,
	GERMAN_VEHICLE,
	GERMAN_GUN,
	BRITISH_UNIT,
	BRITISH_SUPPORT_WEAPON,
	BRITISH_VEHICLE,
	BRITISH_GUN,
	MAP_ADDITION,
	OBJECTIVE,
	EXIT_HEX,
	}
