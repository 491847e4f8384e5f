/*
 * Keeps two rotating marker images on the unit stage, one for the selected hex and one for a
 * target hex during stacking. Both are built hidden in the constructor. showSelection and
 * showTarget place a marker over a hex and reveal it, and hide conceals both together.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norroren.valorandvictory.AssetLoaders.EffectsLoader;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;

/**
 * Shows the rotating selection and target markers used when stacking
 *
 */
public class StackSelection {
    Image selection;
    Image target;
    StateEngine stateEngine;

    public StackSelection(Stage unitStage, StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        initializeSelectionImage();
        initializeTargetImage();
        unitStage.addActor(selection);
        unitStage.addActor(target);
    }

    public void showSelection(Hex hex){
        HexHelper.setUIPosition(hex,selection,stateEngine.getMapUI().getNumberHexRows());
        // HexHelper places the image from the hex and the map's row count, and the image is then
        // shifted 13 units right, so an x of 200 becomes 213.
        selection.setPosition(selection.getX() + 13, selection.getY());
        selection.setVisible(true);
    }

    public void showTarget(Hex hex){
        HexHelper.setUIPosition(hex,target,stateEngine.getMapUI().getNumberHexRows());
        target.setPosition(target.getX() + 13, target.getY());
        target.setVisible(true);
    }

    public void hide() {
        selection.setVisible(false);
        target.setVisible(false);
    }

    private void initializeSelectionImage() {
        selection = new Image(EffectsLoader.instance.stackSelectionAssets.asset.get("stackselection"));
        selection.setSize(135,135);
        // Turns a full 360 degrees every 5 seconds, endlessly, whether or not the image is
        // visible.
        selection.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360f, 5f)));
        // 67.5 is half of the 135 size, so the image spins about its centre rather than its
        // bottom-left corner.
        selection.setOrigin(67.5f,67.5f);
        selection.setVisible(false);
    }

    private void initializeTargetImage() {
        target = new Image(EffectsLoader.instance.stackSelectionAssets.asset.get("stacktarget"));
        target.setSize(135,135);
        target.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360f, 5f)));
        // Same centred spin as the selection marker.
        target.setOrigin(67.5f,67.5f);
        target.setVisible(false);
    }

}
