package com.norroren.valorandvictory.AIgoap.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * A named action: the state values it needs (expect) and the values it sets (result).
 */
public class GAction {

	private final String name;
	private final Map<String, Boolean> preconditions = new HashMap<>();
	private final Map<String, Boolean> effects = new HashMap<>();

	public GAction(String name) {
		this.name = name;
	}

	public void expect(String key, boolean value) {
		preconditions.put(key, value);
	}

	public void result(String key, boolean value) {
		effects.put(key, value);
	}
}
