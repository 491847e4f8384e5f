/*
 * Builds positioned scene2d images for replay effects: assault markers and direction arrows on one
 * of six hex sides, plus a crossfire marker. Each image takes its texture from the effects
 * loader's replay assets. It is placed at the hex's UI position plus a fixed pixel offset for that
 * side, minus the display helper's current offsets, so it lines up with the shifted map. The two
 * public selectors map a side index 0 to 5 onto a private builder and return null for any other
 * index.
 */
package com.norroren.valorandvictory.Replay;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norroren.valorandvictory.AssetLoaders.EffectsLoader;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;

public class ReplayGraphics {
	/**
	 * Supplies the display helper whose offsets every placement subtracts.
	 */
	StateEngine stateEngine;
	public ReplayGraphics(StateEngine stateEngine){
		this.stateEngine = stateEngine;
	}
	/**
	 * Dispatches facing 0 to 5 to its builder; any other facing leaves the image null, so callers
	 * must check the result before adding it.
	 */
	public Image getAssault(Hex hex, int facing){		
	Image image = null;
		switch(facing)
		{
		case 0:
			image = getAssault0(hex);
			break;
		case 1:
			image = getAssault1(hex);
			break;
		case 2:
			image = getAssault2(hex);
			break;
		case 3:
			image = getAssault3(hex);
			break;
		case 4:
			image = getAssault4(hex);
			break;
		case 5:
			image = getAssault5(hex);
			break;
		default:
			break;
		};
		return image;
	}
	/**
	 * Same dispatch as getAssault but for arrows, whose offsets differ on some sides; an
	 * out-of-range side returns null.
	 */
	public Image getArrow (Hex arrowHex, int side){
		Image image = null;
			switch(side)
			{
			case 0:
				image = placeArrow0(arrowHex);
				break;
			case 1:
				image = placeArrow1(arrowHex);
				break;
			case 2:
				image = placeArrow2(arrowHex);
				break;
			case 3:
				image = placeArrow3(arrowHex);
				break;
			case 4:
				image = placeArrow4(arrowHex);
				break;
			case 5:
				image = placeArrow5(arrowHex);
				break;
			default:
				break;
			};
			return image;	
	}
	/**
	 * Crossfire sits 30 pixels right of the hex origin with no vertical shift.
	 */
	public Image getFire(Hex fireHex){
		Image fire = new Image(new TextureRegion(EffectsLoader.instance.replayAssets.assets.get("crossfire")));
		fire.setPosition(fireHex.getHexUIPosition().x + 30 - stateEngine.getDisplayHelper().getOffsetX(), fireHex.getHexUIPosition().y - stateEngine.getDisplayHelper().getOffsetY());
		return fire;
	}
	private Image getAssault0(Hex hex){
		Image assault = new Image(new TextureRegion(EffectsLoader.instance.replayAssets.assets.get("assault")));
		// Example: a hex at UI position (200, 100) with zero display offsets puts this marker at
		// (268, 213).
		assault.setPosition(hex.getHexUIPosition().x+68 - stateEngine.getDisplayHelper().getOffsetX(), hex.getHexUIPosition().y+113 - stateEngine.getDisplayHelper().getOffsetY());
		return assault;
	}
	private Image getAssault1(Hex hex){
		Image assault = new Image(new TextureRegion(EffectsLoader.instance.replayAssets.assets.get("assault")));
		assault.setPosition(hex.getHexUIPosition().x+118 - stateEngine.getDisplayHelper().getOffsetX(), hex.getHexUIPosition().y+65 - stateEngine.getDisplayHelper().getOffsetY());
		return assault;
	}
	private Image getAssault2(Hex hex){
		Image assault = new Image(new TextureRegion(EffectsLoader.instance.replayAssets.assets.get("assault")));
		// Side 2 shifts only horizontally, by 130 pixels.
		assault.setPosition(hex.getHexUIPosition().x+130 - stateEngine.getDisplayHelper().getOffsetX(), hex.getHexUIPosition().y - stateEngine.getDisplayHelper().getOffsetY());
		return assault;
	}
	private Image getAssault3(Hex hex){
		Image assault = new Image(new TextureRegion(EffectsLoader.instance.replayAssets.assets.get("assault")));
		// Side 3 sits below the hex origin, 23 pixels down.
		assault.setPosition(hex.getHexUIPosition().x+68 - stateEngine.getDisplayHelper().getOffsetX(), hex.getHexUIPosition().y-23 - stateEngine.getDisplayHelper().getOffsetY());
		return assault;
	}
	private Image getAssault4(Hex hex){
		Image assault = new Image(new TextureRegion(EffectsLoader.instance.replayAssets.assets.get("assault")));
		// Side 4 sits 15 pixels left of the origin, level with it.
		assault.setPosition(hex.getHexUIPosition().x-15 - stateEngine.getDisplayHelper().getOffsetX(), hex.getHexUIPosition().y - stateEngine.getDisplayHelper().getOffsetY());
		return assault;
	}
	private Image getAssault5(Hex hex){
		Image assault = new Image(new TextureRegion(EffectsLoader.instance.replayAssets.assets.get("assault")));
		assault.setPosition(hex.getHexUIPosition().x+10 - stateEngine.getDisplayHelper().getOffsetX(), hex.getHexUIPosition().y+67 - stateEngine.getDisplayHelper().getOffsetY());
		return assault;
	}
	private Image placeArrow0(Hex arrowHex){
		// Each arrow side loads its own texture, keyed by the side number as a string.
		Image arrow = new Image(new TextureRegion(EffectsLoader.instance.replayAssets.assets.get("0")));
		arrow.setPosition(arrowHex.getHexUIPosition().x+68 - stateEngine.getDisplayHelper().getOffsetX(), arrowHex.getHexUIPosition().y+113 - stateEngine.getDisplayHelper().getOffsetY());
		return arrow;
	}
	private Image placeArrow1(Hex arrowHex){
		Image arrow = new Image(new TextureRegion(EffectsLoader.instance.replayAssets.assets.get("1")));
		// Arrows on sides 1 to 3 sit further out than the matching assault markers, such as 138
		// against 118 here.
		arrow.setPosition(arrowHex.getHexUIPosition().x+138 - stateEngine.getDisplayHelper().getOffsetX(), arrowHex.getHexUIPosition().y+65 - stateEngine.getDisplayHelper().getOffsetY());
		return arrow;
	}
	private Image placeArrow2(Hex arrowHex){
		Image arrow = new Image(new TextureRegion(EffectsLoader.instance.replayAssets.assets.get("2")));
		arrow.setPosition(arrowHex.getHexUIPosition().x+140 - stateEngine.getDisplayHelper().getOffsetX(), arrowHex.getHexUIPosition().y - stateEngine.getDisplayHelper().getOffsetY());
		return arrow;
	}
	private Image placeArrow3(Hex arrowHex){
		Image arrow = new Image(new TextureRegion(EffectsLoader.instance.replayAssets.assets.get("3")));
		arrow.setPosition(arrowHex.getHexUIPosition().x+68 - stateEngine.getDisplayHelper().getOffsetX(), arrowHex.getHexUIPosition().y-53 - stateEngine.getDisplayHelper().getOffsetY());
		return arrow;
	}
	private Image placeArrow4(Hex arrowHex){
		Image arrow = new Image(new TextureRegion(EffectsLoader.instance.replayAssets.assets.get("4")));
		// Side 4 places the arrow exactly at the hex origin, adjusted only by the display offsets.
		arrow.setPosition(arrowHex.getHexUIPosition().x - stateEngine.getDisplayHelper().getOffsetX(), arrowHex.getHexUIPosition().y - stateEngine.getDisplayHelper().getOffsetY());
		return arrow;
	}
	private Image placeArrow5(Hex arrowHex){
		Image arrow = new Image(new TextureRegion(EffectsLoader.instance.replayAssets.assets.get("5")));
		// The side 5 arrow is 67 pixels up like the side 5 assault marker, but without its
		// 10-pixel horizontal shift.
		arrow.setPosition(arrowHex.getHexUIPosition().x - stateEngine.getDisplayHelper().getOffsetX(), arrowHex.getHexUIPosition().y+67 - stateEngine.getDisplayHelper().getOffsetY());
		return arrow;
	}
}
