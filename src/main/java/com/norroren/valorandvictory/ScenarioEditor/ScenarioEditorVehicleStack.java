/*
 * Keeps the vehicles placed on one map hex and lays them out as an offset pile. addUnitToStack
 * records the hex and gives the vehicle an increasing ID, which is also its map key. Once there
 * are two or more units it repositions all of them through reorganiseStack. Positions come from
 * the hex column and row, the map's row count and the camera zoom. clear removes all units from
 * both the stage and the map.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;

import java.util.HashMap;
import java.util.Map;

public class ScenarioEditorVehicleStack {

    private final Map<Integer,ScenarioEditorVehicle> units;
    private final StateEngine stateEngine;
    private  String hexLocation;
    private  int STACKSPACING=3;
    private Hex hex;

    /**
     * The last ID handed out. It only grows, so IDs stay unique within the stack even after
     * removals or clear.
     */
    private int id =0;

    public ScenarioEditorVehicleStack(StateEngine stateEngine) {

        this.stateEngine = stateEngine;
        this.units = new HashMap<Integer,ScenarioEditorVehicle>();

    }

    public void addUnitToStack(Hex hex ,ScenarioEditorVehicle unit){

        float xPos;
        float yPos;

        this.hex = hex;

        // odd columns sit half a hex lower on the map
        if (hex.getColumn() % 2 == 1) {




            // Example for column 3, row 2, on a 10-row map with one unit already present: x = 351
            // - 3 - 3 = 345 and y = 8*136 - 83 + 3 = 1008, both then divided by zoom.
            xPos = (float)(hex.getColumn()*117)-3-(this.units.size()*STACKSPACING);
            yPos = (float)((this.stateEngine.getMapUI().getNumberHexRows()-(hex.getRow()))*136)-15-68+(this.units.size()*STACKSPACING);
            unit.setPosition(xPos/this.stateEngine.getCamera().zoom,yPos/this.stateEngine.getCamera().zoom);

        }else {


            // Example for column 2, row 2, on a 10-row map with an empty stack: x = 234 - 3 = 231
            // and y = 7*136 - 15 = 937.
            xPos = (float)(hex.getColumn()*117)-3-(this.units.size()*STACKSPACING);
            yPos = (float)((this.stateEngine.getMapUI().getNumberHexRows()-1-(hex.getRow()))*136)-15+(this.units.size()*STACKSPACING);
            unit.setPosition(xPos/this.stateEngine.getCamera().zoom,yPos/this.stateEngine.getCamera().zoom);

        }

        id++;
        unit.setID(id);
        units.put(id,unit);

        if(units.size()>1)
            reorganiseStack();

    }

    /**
     * Recomputes every unit's spot from its place in the map's iteration order, so offsets run 0,
     * 3, 6 and so on with no gaps after removals. Each extra unit moves 3 left and 3 up. It uses
     * the hex from the last addUnitToStack call, so it must not run before one.
     */
    public void reorganiseStack(){

        float xPos;
        float yPos;
        int count=0;

        for (ScenarioEditorVehicle unit:this.units.values()){

            if (hex.getColumn() % 2 == 1) {

                xPos = (float)(hex.getColumn()*117)-3-(count*STACKSPACING);
                yPos = (float)((this.stateEngine.getMapUI().getNumberHexRows()-(hex.getRow()))*136)-15-68+(count*STACKSPACING);
                unit.setPosition(xPos/this.stateEngine.getCamera().zoom,yPos/this.stateEngine.getCamera().zoom);



            }else {

                xPos = (float)(hex.getColumn()*117)-3-(count*STACKSPACING);
                yPos = (float)((this.stateEngine.getMapUI().getNumberHexRows()-1-(hex.getRow()))*136)-15+(count*STACKSPACING);
                unit.setPosition(xPos/this.stateEngine.getCamera().zoom,yPos/this.stateEngine.getCamera().zoom);




            }

            count++;
        }


    }

    public Map<Integer,ScenarioEditorVehicle> getUnits() {
        return units;
    }



    public String getHexLocation() {
        return hexLocation;
    }

    public void setHexLocation(String hexLocation) {
        this.hexLocation = hexLocation;
    }

    public void clear(){

        for(ScenarioEditorVehicle unit:this.units.values()){

            unit.remove();

        }


        this.units.clear();


    }

    /**
     * Returns true as soon as one unit is a Transport; an empty stack returns false.
     */
    public boolean hasSoftVehicles(){


        for(ScenarioEditorVehicle unit:this.units.values()){

            if(unit.isSoftVehicle())
                return true;

        }

        return false;


    }





}
