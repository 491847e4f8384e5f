/*
 * Builds the move-phase tutorial overlay and resets the axis units each time the phase starts.
 * TutorialManager calls resetStatus before show(true). The reset runs resetAllStatus on every axis
 * unit and then marks the command stack at "4,4" as finished moving.
 */
package com.norroren.valorandvictory.Tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;

public class TutorialMovePhase extends TutorialTemplate {

    @Override
    public void createElements() {

        Label leftClickInstructions = CustomUIElements.getInstance().createTutorialLabelRight("moveInstructions", 300,160);
        // The label is placed 250 left of hex "5,4", using the hex UI position minus the display
        // offset.
        leftClickInstructions.setPosition(stateEngine.getHexLayer().getHexFromHexLocation("5,4").getHexUIPosition().x - stateEngine.getDisplayHelper().getOffsetX()-250,
                stateEngine.getHexLayer().getHexFromHexLocation("5,4").getHexUIPosition().y-stateEngine.getDisplayHelper().getOffsetY());
        floatingGroup.addActor(leftClickInstructions);

        Label nextphaseInstructions = CustomUIElements.getInstance().createTutorialLabelInfo("nextphaseInstructions", 350, 100);
        nextphaseInstructions.setPosition(Gdx.graphics.getWidth() /2 + 100, 120);
        fixedGroup.addActor(nextphaseInstructions);
    }


    @Override
    public void resetStatus(){
        super.resetStatus();

        //Reset any moved axis units.
        for(UnitStack unitStack:stateEngine.getUnitsLayer().getAxisUnitsInPlay().values()){
            for(Unit unit:unitStack.getUnits().values()){
                unit.resetAllStatus();
            }
        }

        // This runs after the reset loop, so the units at "4,4" always end with finishedMove set.
        // Precondition: a stack must be keyed at "4,4", or unitStack is null and the loop throws.
        UnitStack unitStack = (UnitStack) stateEngine.getUnitsLayer().getAxisUnitsInPlay().get("4,4");
        for(Unit unit:unitStack.getUnits().values()){
            unit.setFinishedMove(true);
        }

}


}
