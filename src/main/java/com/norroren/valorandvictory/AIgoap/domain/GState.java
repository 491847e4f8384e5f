package com.norroren.valorandvictory.AIgoap.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Named boolean flags of one stack. A key never set reads false.
 */
public class GState {

	private final Map<String, Boolean> values = new HashMap<>();

	public void set(String key, boolean value) {
		values.put(key, value);
	}

	public boolean get(String key) {
		return values.getOrDefault(key, false);
	}
}
