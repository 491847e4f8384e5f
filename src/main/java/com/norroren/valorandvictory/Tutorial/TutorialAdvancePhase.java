/*
 * Builds the advance-phase tutorial overlay and, on reset, rebuilds the axis side of the board
 * into a fixed layout. createElements runs once from TutorialTemplate.initialize and fills the two
 * inherited groups with labels. TutorialManager calls resetStatus just before show(true) whenever
 * the advance phase starts, so every entry wipes the axis units and recreates them. The result is
 * one hidden single-unit stack at "4,4" and a three-unit stack at "5,8".
 */
package com.norroren.valorandvictory.Tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;

public class TutorialAdvancePhase extends TutorialTemplate {

    @Override
    public void createElements() {
        // The x is the hex's UI x minus the display offset, then 250 further left, so the label
        // sits to the left of hex "5,8". It goes into floatingGroup, which holds the hex-anchored
        // labels.
        Label leftClickInstructions = CustomUIElements.getInstance().createTutorialLabelRight("advancephaseInstructions", 300, 140);
        leftClickInstructions.setPosition(stateEngine.getHexLayer().getHexFromHexLocation("5,8").getHexUIPosition().x - stateEngine.getDisplayHelper().getOffsetX()-250,
                stateEngine.getHexLayer().getHexFromHexLocation("5,8").getHexUIPosition().y-stateEngine.getDisplayHelper().getOffsetY());
        floatingGroup.addActor(leftClickInstructions);

        Label nextphaseInstructions = CustomUIElements.getInstance().createTutorialLabelInfo("nextphaseInstructions", 350, 100);
        // The next-phase label uses screen coordinates: 100 right of the screen centre and 120 up.
        // It goes into fixedGroup and uses the same spot in every phase that shows it.
        nextphaseInstructions.setPosition(Gdx.graphics.getWidth() /2 + 100, 120);
        fixedGroup.addActor(nextphaseInstructions);
    }

    @Override
    public void resetStatus(){
        super.resetStatus();

        //Remove all axis units from play
        for(UnitStack unitStack:stateEngine.getUnitsLayer().getAxisUnitsInPlay().values()){
            unitStack.remove();
        }
        stateEngine.getUnitsLayer().getAxisUnitsInPlay().clear();
        stateEngine.getUnitsLayer().getAxisUnitsInPlay();

        //Add command stack to play
        Unit unit = new Unit();
        unit.initializeUnit(stateEngine.getUnitsLayer().getUnitTemplates().getTemplate("german_s1").getUnitDetails());
        unit.setID(0);
        unit.setHexPosition("4,4");
        stateEngine.getStages().getUnitStage().addActor(unit.getUnitGraphics());
        UnitStack commandStack = new UnitStack("4,4", stateEngine);
        commandStack.addUnitToStack(unit);
        // The command stack's contents are hidden.
        commandStack.hideContentsOfStack();

        stateEngine.getUnitsLayer().getAxisUnitsInPlay().put("4,4", commandStack);

        // The second stack holds two "german_s1" units (IDs 1 and 2) and one "german_l7" unit (ID
        // 3).
        UnitStack unitStackTwo = new UnitStack("5,8", stateEngine);
        unit = new Unit();
        unit.initializeUnit(stateEngine.getUnitsLayer().getUnitTemplates().getTemplate("german_s1").getUnitDetails());
        unit.setID(1);
        stateEngine.getStages().getUnitStage().addActor(unit.getUnitGraphics());
        unitStackTwo.addUnitToStack(unit);

        unit = new Unit();
        unit.initializeUnit(stateEngine.getUnitsLayer().getUnitTemplates().getTemplate("german_s1").getUnitDetails());
        unit.setID(2);
        stateEngine.getStages().getUnitStage().addActor(unit.getUnitGraphics());
        unitStackTwo.addUnitToStack(unit);

        unit = new Unit();
        unit.initializeUnit(stateEngine.getUnitsLayer().getUnitTemplates().getTemplate("german_l7").getUnitDetails());
        unit.setID(3);
        stateEngine.getStages().getUnitStage().addActor(unit.getUnitGraphics());
        unitStackTwo.addUnitToStack(unit);

        // Stacks are keyed by the same hex string they were constructed with.
        stateEngine.getUnitsLayer().getAxisUnitsInPlay().put("5,8", unitStackTwo);

    }


}
