/*
 * Wraps VisUI: load installs SkinManager's skin, getDrawable reads named drawables from it,
 * dispose releases it; getDrawable needs load first.
 */
package com.norroren.valorandvictory.PBEM.assets;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.kotcrab.vis.ui.VisUI;

public class PBEMAssets {

	public static void load(){
		VisUI.load(SkinManager.getSkin());
	}
	
	public static void dispose() {
		VisUI.dispose();
	}
	
	public static Drawable getDrawable(String key) {
		return VisUI.getSkin().getDrawable(key);
	}
}
