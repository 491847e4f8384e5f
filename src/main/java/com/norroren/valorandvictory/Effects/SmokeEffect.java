package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.Hexes.Hex;

/**
 * Smoke on one hex, drawn as the smoke marker for its level (the smokebutton regions smoke0 to
 * smoke10). SmokeManager places it, ages it and takes it off the stage.
 */
public class SmokeEffect extends Actor {

    private final Hex hex;
    private int level;

    public SmokeEffect(Hex hex, int level) {
        this.hex = hex;
        this.level = level;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Looked up on every draw, so a new level shows at once. There is no region above smoke10.
        batch.draw(AssetLoader.instance.smokeButton.asset.get("smoke" + level), getX(), getY());
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Hex getHex() {
        return hex;
    }
}
