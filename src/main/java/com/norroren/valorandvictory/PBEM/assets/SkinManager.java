package com.norroren.valorandvictory.PBEM.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.kotcrab.vis.ui.VisUI;

public class SkinManager {

	/**
	 * VisUI's default skin, plus the splash screen and the PBEM icons from pbem/pbem.txt.
	 */
	public static Skin getSkin(){
		Skin skin = new Skin(VisUI.SkinScale.X1.getSkinFile());
		skin.addRegions(new TextureAtlas(Gdx.files.internal("pbem/pbem.txt")));
		return skin;
	}
}
