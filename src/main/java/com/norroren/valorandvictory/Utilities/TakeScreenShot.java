package com.norroren.valorandvictory.Utilities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

public class TakeScreenShot {

	private static TakeScreenShot instance;

	private TakeScreenShot() {
	}

	public static TakeScreenShot getInstance() {
		if (instance == null) instance = new TakeScreenShot();
		return instance;
	}

	/**
	 * Writes what is on screen now to the screenshots folder, one PNG per call.
	 */
	public void saveScreenShot() {
		int width = Gdx.graphics.getBackBufferWidth();
		int height = Gdx.graphics.getBackBufferHeight();
		// Read flipped, because the frame buffer starts at the bottom row.
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);
		// Saved opaque: the frame buffer's alpha is what the last drawing left, not what is seen.
		for (int i = 3; i < pixels.length; i += 4) pixels[i] = (byte) 255;
		Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		try {
			BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
			PixmapIO.writePNG(GamePreferences.getSaveScreenShotsFileLocation(), pixmap);
		} finally {
			pixmap.dispose();
		}
	}
}
