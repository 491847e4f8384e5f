package com.norroren.valorandvictory.PBEM.api.models.responses;

public class GeneralModel<T> {
	/**
	 * Result's type is chosen by each call site. Neither field has a default, so both may be null.
	 */
	public MessageModel Message;

	/**
	 * Represents data provided by the web services.
	 */
	public T Result; //Result, depends on the request result type
}
