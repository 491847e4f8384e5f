/*
 * Shows the popup that opens a player's turn in a play-by-email game, carrying the message held by
 * the state engine. The constructor sets labelString and messageString for the base popup, and
 * initialize puts that message into a text area. show passes false to the bottom menu's pbemShow
 * before it builds and reveals the group. The button plays a click and hides the popup.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;

/**
 * Handles the popups shown when starting turn during PBEM
 *
 */
public class PbemVictoryStartTurnPopup extends PbemVictoryPopup {

    public PbemVictoryStartTurnPopup(StateEngine stateEngine, Stage popUpStage) {
        super(stateEngine, popUpStage );
        labelString = "pbemstartturn";
        messageString = "pbemShowMessage";
    }

    @Override
    protected void initialize(float width, float height) {
        super.initialize(width, height);
        messageTextArea.setText(stateEngine.getPbemMessage());
        messageLabel.pack();
        GlyphLayout glyphLayout = messageLabel.getGlyphLayout();
        float totalWidthOfMessage = glyphLayout.width;
        // Disabled so the player can read the message but not edit it.
        messageTextArea.setDisabled(true);
    }

    @Override
    protected void buttonAction() {
        SoundsManager.getInstance().playMouseClick();
        hide();
    }

    @Override
    public void show() {
        stateEngine.getHudUI().getBottomMenu().pbemShow(false);
        initialize();
        createVictoryMessage();
        group.setVisible(true);
        isDisplayed = true;
    }
}
