/*
 * Immutable result holder pairing a message with a success flag and an optional typed payload; the
 * shorter constructors chain down, defaulting data to null and success to false.
 */
package com.norroren.valorandvictory.PBEM.api.models;

public class AnswerModel<T> {
	private String message;
	private boolean success;
	private T data;

	public AnswerModel(String message, boolean success, T data) {
		this.message = message;
		this.success = success;
		this.data = data;
	}

	public AnswerModel(String message, boolean success) {
		this(message, success, null);
	}

	public AnswerModel(String message) {
		this(message, false);
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public T getData() {
		return data;
	}
}
