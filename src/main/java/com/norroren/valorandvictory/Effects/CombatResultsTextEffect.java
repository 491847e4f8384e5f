/*
 * show looks the text key up in the game menu localization, sizes the label to the laid-out text,
 * places it over the hex and adds it to the effects stage.
 */
package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

/**
 * Shows localized result text above a hex, fading and rising 120 over 4 seconds. One label is
 * shared, so a second show retargets it and restarts the fade and move.
 */
public class CombatResultsTextEffect {

    private Label textLabel;
    private StateEngine stateEngine;

    public CombatResultsTextEffect(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        initializeLabel();
    }

    public void show(String text, Hex hex) {
        textLabel.setText(GameMenuLoader.instance.localization.get(text));
        // Dropping pending actions first stops an earlier fade or rise from continuing on the
        // reused label.
        textLabel.clearActions();
        // A near-instant fade in restores the alpha that the previous fadeOut left at zero.
        textLabel.addAction(Actions.fadeIn(0.001f));
        // Packing lays out the new text, so the glyph layout read next reflects it.
        textLabel.pack();
        GlyphLayout layout = textLabel.getGlyphLayout();
        float height = layout.height;
        float width = layout.width;
        textLabel.setSize(width, height);
        // Placed 65 right and 80 up from the hex UI position, minus the display offsets to convert
        // into stage coordinates.
        textLabel.setPosition(hex.getHexUIPosition().x + 65 -stateEngine.getDisplayHelper().getOffsetX(),
                hex.getHexUIPosition().y + 80-stateEngine.getDisplayHelper().getOffsetY());
        ParallelAction parallelAction = Actions.parallel(Actions.fadeOut(4f), Actions.moveBy(0, 120F, 4f));
        textLabel.addAction(parallelAction);
        stateEngine.getStages().getEffectsStage().addActor(textLabel);

    }

    private void initializeLabel() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        textLabel = new Label("", style);
        textLabel.setSize(50, 30);
        textLabel.setVisible(true);

    }
}
