package com.norroren.valorandvictory.PBEM.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.kotcrab.vis.ui.VisUI;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

public class SkinManager {

	/**
	 * VisUI's default skin, plus the splash screen and the PBEM icons from pbem/pbem.txt. Every font
	 * the skin names is the game's own font, which holds the glyphs of all the languages.
	 */
	public static Skin getSkin(){
		Skin skin = new Skin(VisUI.SkinScale.X1.getSkinFile()) {
			@Override
			protected Json getJsonLoader(FileHandle skinFile) {
				Json json = super.getJsonLoader(skinFile);
				json.setSerializer(BitmapFont.class, new Json.ReadOnlySerializer<BitmapFont>() {
					@Override
					public BitmapFont read(Json json, JsonValue jsonData, Class type) {
						return Fonts.getFont24();
					}
				});
				return json;
			}
		};
		skin.addRegions(new TextureAtlas(Gdx.files.internal("pbem/pbem.txt")));
		return skin;
	}
}
