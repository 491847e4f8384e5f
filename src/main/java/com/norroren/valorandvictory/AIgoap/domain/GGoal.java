package com.norroren.valorandvictory.AIgoap.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * A named set of expected state values. Goals are equal by name, so a goal kept on a stack equals
 * the same goal built again by a fresh Goals.
 */
public class GGoal {

	private final String name;
	private final Map<String, Boolean> expected = new HashMap<>();

	public GGoal(String name) {
		this.name = name;
	}

	public void expect(String key, boolean value) {
		expected.put(key, value);
	}

	/**
	 * True when every expected value holds in the state. A goal with no expectations always
	 * matches.
	 */
	public boolean matches(GState state) {
		for (Map.Entry<String, Boolean> entry : expected.entrySet()) {
			if (state.get(entry.getKey()) != entry.getValue()) {
				return false;
			}
		}
		return true;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GGoal && name.equals(((GGoal) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
