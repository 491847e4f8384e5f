/*
 * Empty marker type implemented by Challenge, Instance and Tournament.
 */
package com.norroren.valorandvictory.PBEM.models;

public interface IGame {

}
