/*
 * Common yes/no license check shared by the Slitherine and Steam sources.
 */
package com.norroren.valorandvictory.Utilities.License;

public interface ILicense {

	public boolean isValidLicense();
}
