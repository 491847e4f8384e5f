package com.norroren.valorandvictory.UI.MainMenu;

/**
 * One window size offered in the game options. The list shows the label.
 */
public class ScreenSize {

	private int width;
	private int height;
	private String label;

	public ScreenSize(int width, int height, String label) {
		this.width = width;
		this.height = height;
		this.label = label;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return label;
	}
}
