/*
 * Builds the defensive-fire tutorial overlay and, on reset, freezes the allied stack and rebuilds
 * the axis layout. TutorialManager calls resetStatus before show(true) each time this phase
 * starts. The reset marks every allied unit at "5,9" as finished moving. It then replaces all axis
 * stacks with the same two stacks as the advance phase: a hidden one-unit stack at "4,4" and a
 * three-unit stack at "5,8".
 */
package com.norroren.valorandvictory.Tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;

public class TutorialDefensiveFirePhase extends TutorialTemplate {

    @Override
    public void createElements() {

        Label enemyInstructions = CustomUIElements.getInstance().createTutorialLabelInfo("defensivephaseInstructions", 400, 150);
        // The label is shifted 100 left of hex "5,9" and 150 above it, after subtracting the
        // display offset.
        enemyInstructions.setPosition(stateEngine.getHexLayer().getHexFromHexLocation("5,9").getHexUIPosition().x - stateEngine.getDisplayHelper().getOffsetX()-100,
                stateEngine.getHexLayer().getHexFromHexLocation("5,9").getHexUIPosition().y-stateEngine.getDisplayHelper().getOffsetY()+150);
        floatingGroup.addActor(enemyInstructions);

        Label nextphaseInstructions = CustomUIElements.getInstance().createTutorialLabelInfo("nextphaseInstructions", 350, 100);
        nextphaseInstructions.setPosition(Gdx.graphics.getWidth() /2 + 100, 120);
        fixedGroup.addActor(nextphaseInstructions);
    }

    @Override
    public void resetStatus(){
        super.resetStatus();

        //Allied Stack
        UnitStack alliedStack = (UnitStack) stateEngine.getUnitsLayer().getAlliedUnitsInPlay().get("5,9");
        for(Unit unit:alliedStack.getUnits().values()){
            // Every allied unit in that stack is marked as having finished its move.
            unit.setFinishedMove(true);
        }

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
        commandStack.hideContentsOfStack();

        stateEngine.getUnitsLayer().getAxisUnitsInPlay().put("4,4", commandStack);

        // IDs 1 to 3 continue after the command unit's 0. This stack holds two "german_s1" units
        // and one "german_l7" unit, each with its graphics on the unit stage before joining the
        // stack.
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

        // The stack is keyed by the same hex string it was built with.
        stateEngine.getUnitsLayer().getAxisUnitsInPlay().put("5,8", unitStackTwo);

    }


}
