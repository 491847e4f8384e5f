/*
 * Darkens the map at night by drawing one shading image per hex, chosen by how far that hex is
 * from the nearest unit. The actor adds itself to the weather stage when built, and start and stop
 * only toggle a flag. While the flag is set, each draw first recomputes every hex's night value in
 * calculateDarkness. It then paints every hex in update using the engine's own batch and camera.
 */
package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norroren.valorandvictory.AssetLoaders.EffectsLoader;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;

public class NightEffect extends Actor {
    private StateEngine stateEngine;
    private boolean started;


     public NightEffect(StateEngine stateEngine) {

         this.stateEngine = stateEngine;
         stateEngine.getStages().getWeatherStage().addActor(this);

    }

    public void stop(){
        started = false;
    }

    public void start(){
        started = true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if(started) {
            update();

        }
    }

    public void update() {

        calculateDarkness();

        // Uses the engine's batch rather than the one passed to draw, opening and closing it here.
        // The texture is looked up by the night value as a string key, so night value 3 uses the
        // asset keyed "3".
        stateEngine.getBatch().begin();

        for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
            // The image goes at the hex's UI position, moved 25 to the right, minus the camera
            // position divided by zoom, and the region is scaled by 1 / zoom. At zoom 2, a camera
            // at (400, 200) shifts everything by (200, 100) and draws it at half size.
            stateEngine.getBatch().draw(EffectsLoader.instance.nightEffectAssets.assets.get(hex.getNightValue() + ""), hex.getHexUIPosition().x + 25- (stateEngine.getCameraPosition().x / stateEngine.getCamera().zoom), hex.getHexUIPosition().y - (stateEngine.getCameraPosition().y / stateEngine.getCamera().zoom), 0, 0, EffectsLoader.instance.nightEffectAssets.assets.get(hex.getNightValue() + "").getRegionWidth(), EffectsLoader.instance.nightEffectAssets.assets.get(hex.getNightValue() + "").getRegionHeight(), 1 / stateEngine.getCamera().zoom, 1 / stateEngine.getCamera().zoom, 0);

        }
        stateEngine.getBatch().end();
    }

    /**
     * Gives every hex a night value from 0 to 8. A hex gets 0 if either side occupies it or if the
     * selected or current stack stands there. Otherwise it gets the smallest hex range to any of
     * those hexes, starting at and capped by 8 and rounded to an int, so a hex 3 from the nearest
     * unit gets 3.
     */
    public void calculateDarkness(){

        float range;

        for(Hex hex: stateEngine.getHexLayer().getHexes().values()){

            range = 8;
            if (stateEngine.getUnitsLayer().getOccupiedHexes(stateEngine.getCurrentPlayerAlignment()).contains(hex.getHexCoords()) ||
                    stateEngine.getUnitsLayer().getOccupiedHexes(stateEngine.getCurrentPlayerAlignment().getEnemy()).contains(hex.getHexCoords()) ||
                    (stateEngine.getSelectedStack() != null && hex.getHexCoords().equals(stateEngine.getSelectedStack().getHexLocation())) ||
                    (stateEngine.getCurrentStack() != null && hex.getHexCoords().equals(stateEngine.getCurrentStack().getHexLocation()))){

                hex.setNightValue(0);
            }else{
                for(String unitStack: stateEngine.getUnitsLayer().getOccupiedHexes(stateEngine.getCurrentPlayerAlignment())) {
                    if (HexHelper.findRange(hex, stateEngine.getHexLayer().getHexes().get(unitStack)) < range) {
                        range = HexHelper.findRange(hex, stateEngine.getHexLayer().getHexes().get(unitStack));
                    }
                }
                for(String unitStack: stateEngine.getUnitsLayer().getOccupiedHexes(stateEngine.getCurrentPlayerAlignment().getEnemy())) {
                    if (HexHelper.findRange(hex, stateEngine.getHexLayer().getHexes().get(unitStack)) < range) {
                        range = HexHelper.findRange(hex, stateEngine.getHexLayer().getHexes().get(unitStack));
                    }
                }
                // The current stack only counts when there is no selected stack whose location
                // maps to a known hex.
                if(stateEngine.getSelectedStack() != null && stateEngine.getSelectedStack().getHexLocation() != null && stateEngine.getHexLayer().getHexes().get(stateEngine.getSelectedStack().getHexLocation()) != null) {
                    if (HexHelper.findRange(hex, stateEngine.getHexLayer().getHexes().get(stateEngine.getSelectedStack().getHexLocation())) < range) {
                        range = HexHelper.findRange(hex, stateEngine.getHexLayer().getHexes().get(stateEngine.getSelectedStack().getHexLocation()));
                    }
                }
                else if (stateEngine.getCurrentStack() != null && stateEngine.getCurrentStack().getHexLocation() != null) {
                    if (HexHelper.findRange(hex, stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation())) < range) {
                        range = HexHelper.findRange(hex, stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation()));
                    }
                }
                hex.setNightValue(Math.round(range));
            }
        }
    }
}
