/*
 * Variant of PbemVictoryPopup that sets its own label key and a dialog height of 300.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norroren.valorandvictory.StateEngine;

public class PbemEndGamePopup extends PbemVictoryPopup {

    public PbemEndGamePopup(StateEngine state, Stage stage) {
        super(state, stage);
        labelString = "pbemendgame";
        DIALOG_HEIGHT = 300;
    }

    @Override
    protected void initialize(float x, float y) {
        super.initialize(x, y);
    }

    /**
     * These empty overrides replace the parent's message label and text field setup.
     */
    @Override
    protected void initializeMessageTextLabel() {

    }

    @Override
    protected void initializeMessageTextField() {

    }
}
