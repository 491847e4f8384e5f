/*
 * Builds the command-phase tutorial overlay of six labels. Two of them are anchored beside hex
 * "5,4" in floatingGroup, and four are placed by screen position in fixedGroup. There is no
 * resetStatus override, and TutorialManager shows this phase without resetting the board.
 */
package com.norroren.valorandvictory.Tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class TutorialCommandPhase extends TutorialTemplate {

    @Override
    public void createElements() {

        // These labels flank hex "5,4". The right-click label is shifted 150 right, and the
        // left-click label is shifted 250 left. Each uses the hex UI position minus the display
        // offset.
        Label rightClickInstructions = CustomUIElements.getInstance().createTutorialLabelLeft("rightClickInstructions", 300,150);
        rightClickInstructions.setPosition(stateEngine.getHexLayer().getHexFromHexLocation("5,4").getHexUIPosition().x - stateEngine.getDisplayHelper().getOffsetX()+150,
                stateEngine.getHexLayer().getHexFromHexLocation("5,4").getHexUIPosition().y-stateEngine.getDisplayHelper().getOffsetY());
        floatingGroup.addActor(rightClickInstructions);

        Label leftClickInstructions = CustomUIElements.getInstance().createTutorialLabelRight("leftClickInstructions", 300,150);
        leftClickInstructions.setPosition(stateEngine.getHexLayer().getHexFromHexLocation("5,4").getHexUIPosition().x - stateEngine.getDisplayHelper().getOffsetX()-250,
                stateEngine.getHexLayer().getHexFromHexLocation("5,4").getHexUIPosition().y-stateEngine.getDisplayHelper().getOffsetY());
        floatingGroup.addActor(leftClickInstructions);

        Label selectionInstructions = CustomUIElements.getInstance().createTutorialLabelInfo("selectInstructions", 300,170);
        // The x is measured 310 in from the right edge of the screen, so the label stays pinned to
        // the right side whatever the window width.
        selectionInstructions.setPosition(Gdx.graphics.getWidth()-310, 300);
        fixedGroup.addActor(selectionInstructions);

        Label nextphaseInstructions = CustomUIElements.getInstance().createTutorialLabelInfo("nextphaseInstructions", 350, 100);
        nextphaseInstructions.setPosition(Gdx.graphics.getWidth() /2 + 100, 120);
        fixedGroup.addActor(nextphaseInstructions);

        Label helpInstructions = CustomUIElements.getInstance().createTutorialLabelInfo("helpInstructions", 350, 100);
        // Placed at the bottom-left corner, 10 pixels in from each edge.
        helpInstructions.setPosition(10,10);
        fixedGroup.addActor(helpInstructions);

        Label tooltipsInstructions = CustomUIElements.getInstance().createTutorialLabelInfo("toolstipshelp", 350, 100);
        // Shares y 120 with the next-phase label. Its x is 250 left of centre, while that label's
        // is 100 right of centre, so the two sit side by side.
        tooltipsInstructions.setPosition(Gdx.graphics.getWidth() /2 - 250, 120);
        fixedGroup.addActor(tooltipsInstructions);



    }



}
