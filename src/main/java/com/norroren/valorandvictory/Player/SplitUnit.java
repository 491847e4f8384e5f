/*
 * Replaces a unit in the selected stack with two half units built from the template named by the
 * unit's half-unit ID. Only the first half receives the original's support weapon, and the
 * original is then removed from the stack and deleted.
 */
package com.norroren.valorandvictory.Player;

import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;

class SplitUnit {

    private int unitIDS = 1000; /* half units get ids counting up from 1000 */

    public SplitUnit() {
    }

    /* Split a unit in half */
    public void splitUnit(Unit unit, StateEngine stateEngine) {

        // The first call passes true, so the first half takes the support weapon; this runs before
        // the original is deleted.
        Unit halfUnit1 = createHalfUnit(unit, stateEngine, true);
        Unit halfUnit2 = createHalfUnit(unit, stateEngine, false);

        stateEngine.getSelectedStack().removeUnitFromStack(unit.getID());
        stateEngine.getSelectedStack().addUnitToStack(halfUnit1);
        stateEngine.getSelectedStack().addUnitToStack(halfUnit2);
        unit.delete();
        stateEngine.getSelectedStack().hideContentsOfStack();
    }


    private Unit createHalfUnit(Unit unit, StateEngine stateEngine, Boolean getsSupportWeapon){
        Unit newUnit = null;

            newUnit = new Unit();
            newUnit.initializeUnit( stateEngine.getUnitsLayer().getUnitTemplates().getTemplate(unit.getHalfUnitID()).getUnitDetails());
            newUnit.setHalfUnit(true);
            // The counter belongs to this SplitUnit instance, so its first split gives ids 1000
            // and 1001 and the next gives 1002 and 1003.
            newUnit.setID(unitIDS);
            newUnit.setHexPosition(unit.getHexPosition());
            newUnit.setSupportWeapon(null);
            newUnit.setSupportWeaponID(null);
            if(getsSupportWeapon) {
                unit.transferSupportWeaponToUnit(newUnit);
            }
            unitIDS++;
            stateEngine.getStages().getUnitStage().addActor(newUnit.getUnitGraphics());
        return  newUnit;
    }
}
