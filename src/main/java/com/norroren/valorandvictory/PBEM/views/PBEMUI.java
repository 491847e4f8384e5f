/*
 * Shared button and text-input sizes that the views read when building widgets.
 */
package com.norroren.valorandvictory.PBEM.views;

public class PBEMUI {
    public static float BUTTON_WIDTH = 180;
    public static float BUTTON_HEIGHT = 44;
    public static float INPUT_WIDTH = 300;
    public static float INPUT_HEIGHT = 44;
}
