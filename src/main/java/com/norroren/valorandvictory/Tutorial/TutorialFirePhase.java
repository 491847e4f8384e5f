/*
 * Builds the fire-phase tutorial overlay. A pointer label sits above hex "4,4" and an info label
 * above hex "5,9", both in floatingGroup, plus the shared next-phase label in fixedGroup.
 * resetStatus only defers to the base no-op, and TutorialManager does not call it for this phase.
 */
package com.norroren.valorandvictory.Tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class TutorialFirePhase extends TutorialTemplate {

    @Override
    public void createElements() {

        Label leftClickInstructions = CustomUIElements.getInstance().createTutorialLabelDown("fireInstructions", 300,150);
        // The label is placed 40 left of hex "4,4" and 130 above it, after subtracting the display
        // offset.
        leftClickInstructions.setPosition(stateEngine.getHexLayer().getHexFromHexLocation("4,4").getHexUIPosition().x - stateEngine.getDisplayHelper().getOffsetX()-40,
                stateEngine.getHexLayer().getHexFromHexLocation("4,4").getHexUIPosition().y-stateEngine.getDisplayHelper().getOffsetY()+130);
        floatingGroup.addActor(leftClickInstructions);

        Label infoInstructions = CustomUIElements.getInstance().createTutorialLabelInfo("fireinfo", 300,260);
        // Left-aligned with hex "5,9" and raised 200 above it.
        infoInstructions.setPosition(stateEngine.getHexLayer().getHexFromHexLocation("5,9").getHexUIPosition().x - stateEngine.getDisplayHelper().getOffsetX(),
                stateEngine.getHexLayer().getHexFromHexLocation("5,9").getHexUIPosition().y-stateEngine.getDisplayHelper().getOffsetY()+200);
        floatingGroup.addActor(infoInstructions);

        Label nextphaseInstructions = CustomUIElements.getInstance().createTutorialLabelInfo("nextphaseInstructions", 350, 100);
        nextphaseInstructions.setPosition(Gdx.graphics.getWidth() /2 + 100, 120);
        fixedGroup.addActor(nextphaseInstructions);
    }

    @Override
    public void resetStatus(){
        // The base method has an empty body, so this reset changes nothing.
        super.resetStatus();

    }


}
