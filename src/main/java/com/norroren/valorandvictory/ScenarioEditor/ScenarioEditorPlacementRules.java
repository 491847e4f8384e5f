/*
 * Enforces the scenario editor's placement rules and, when they pass, puts units, vehicles, guns,
 * map additions, objectives and exit hexes on a clicked hex. Each place method checks terrain
 * first. It then checks the shared ScenarioDATA singleton for enemy occupancy, stacking points,
 * duplicate leaders or an existing marker, and shows a keyed message through
 * ScenarioEditorMessagePopUp when a rule fails. On success it clones the selected template from
 * ScenarioDATA, files it under the hex coordinates in the matching side's map, and adds it as an
 * actor to a stage on the editor screen. Units cost one stacking point and vehicles or guns cost
 * two, with four points allowed per side per hex.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;

import java.util.Iterator;

public class ScenarioEditorPlacementRules {
    /**
     * Kept from construction alongside the engine.
     */
    private ScenarioEditorScreen scenarioEditorScreen;
    /**
     * Source of the editor screen's stages, the camera zoom, the map dimensions, and the engine
     * handed to each newly created stack.
     */
    private StateEngine stateEngine;

    public ScenarioEditorPlacementRules(ScenarioEditorScreen scenarioEditorScreen, StateEngine stateEngineTemp) {

        this.scenarioEditorScreen = scenarioEditorScreen;
        this.stateEngine = stateEngineTemp;

    }

    /**
     * Places one clone of the selected infantry template on the hex. The checks run in this order:
     * impassable terrain, then a leader whose name is already on the map, then enemy presence.
     * Only after those does the selected object type pick the Axis or Allied branch. A selected
     * type that is neither a German, British nor US unit passes the checks and places nothing.
     */
    public void placeUnit(Hex hex) {

        if (hex.isImpassableFeature()) {
            ScenarioEditorMessagePopUp.getInstance().updateText("invalidplacement");
            return;

        }

        // This clone is only inspected for its leader flag, name and alignment. The unit actually
        // placed is a second clone made inside the chosen branch.
        ScenarioEditorUnit scenarioEditorUnittemp = ScenarioDATA.getInstance().cloneUnit();

        // if leader ID has already been used, move on
        if (scenarioEditorUnittemp.isLeader()) {
            // leaderAlreadyPlaced shows the "invalidleader" message itself, so this path returns
            // without a popup of its own.
            if (leaderAlreadyPlaced(scenarioEditorUnittemp.getName())) return;
        }

        if (isEnemyUnitAlreadyPlacedInHex(hex, scenarioEditorUnittemp.getAlignment())) {
            ScenarioEditorMessagePopUp.getInstance().updateText("invalidplacement");
            return;
        }


        if (ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.GERMAN_UNIT)) {
            // One point for the new unit plus the Axis points already in the hex. For example, an
            // Axis hex with one vehicle (2) and one unit (1) gives 1 + 3 = 4, which is allowed; a
            // second vehicle already there would make 5, which is rejected.
            if (checkAxisStackingLimits(hex, 1) > 4) { // also counts the new unit
                ScenarioEditorMessagePopUp.getInstance().updateText("maxunits");
            } else {
                ScenarioEditorUnit scenarioEditorUnit = ScenarioDATA.getInstance().cloneUnit();

                // do we have an existing stack?
                ScenarioEditorUnitStack unitStack = ScenarioDATA.getInstance().getAxisUnitsInPlay().get(hex.getHexCoords());
                // The first unit in a hex creates its stack and tags it with the hex coordinates.
                // Later units join the same stack, which is why the put below rewrites the same
                // key.
                if (unitStack == null) {
                    unitStack = new ScenarioEditorUnitStack(stateEngine);
                    unitStack.setHexLocation(hex.getHexCoords());
                }
                // The unit's own hex position is set before it joins the stack, so the stack
                // receives a unit that already knows where it is.
                scenarioEditorUnit.setHexPosition(hex.getHexCoords());
                unitStack.addUnitToStack(hex, scenarioEditorUnit);
                ScenarioDATA.getInstance().getAxisUnitsInPlay().put(hex.getHexCoords(), unitStack);
                // we always add a new UnitStage actor for display purposes
                // the code above will merge it into the existing stack if one exists
                stateEngine.getEditorScreen().getUnitStage().addActor(scenarioEditorUnit);


                // set the selected country
                if (ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.GERMAN_UNIT)) {
                    // Selecting a German unit fixes the scenario's Axis nationality, so the latest
                    // German placement always leaves it as "German".
                    ScenarioDATA.getInstance().setAxisCountry("German");
                }
            }
        }

        // handle the case where a allied unit is placed.

        if (ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.BRITISH_UNIT) || ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.US_UNIT)) {
            // Same point rule as the Axis branch, but counted only against Allied stacks, because
            // enemy occupancy was already rejected above.
            if (checkAlliedStackingLimits(hex, 1) > 4) { // also counts the new unit
                ScenarioEditorMessagePopUp.getInstance().updateText("maxunits");
            } else {
                ScenarioEditorUnit scenarioEditorUnit = ScenarioDATA.getInstance().cloneUnit();

                // do we have an existing stack?
                ScenarioEditorUnitStack unitStack = ScenarioDATA.getInstance().getAlliedUnitsInPlay().get(hex.getHexCoords());
                if (unitStack == null) {
                    unitStack = new ScenarioEditorUnitStack(stateEngine);
                    unitStack.setHexLocation(hex.getHexCoords());
                }
                scenarioEditorUnit.setHexPosition(hex.getHexCoords());
                unitStack.addUnitToStack(hex, scenarioEditorUnit);
                ScenarioDATA.getInstance().getAlliedUnitsInPlay().put(hex.getHexCoords(), unitStack);
                stateEngine.getEditorScreen().getUnitStage().addActor(scenarioEditorUnit);

                // set the selected country
                if (ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.BRITISH_UNIT)) {
                    // The Allied country follows the nationality of the most recently placed
                    // Allied unit. Placing a US unit after a British one switches the scenario to
                    // "American".
                    ScenarioDATA.getInstance().setAlliedCountry("British");
                } else if (ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.US_UNIT)) {
                    ScenarioDATA.getInstance().setAlliedCountry("American");
                }

            }
        }

    }

    /**
     * Places a vehicle clone. Vehicles are rejected on impassable terrain and on buildings. Soft
     * vehicles are also rejected where a barbed wire map addition sits. A placed vehicle costs two
     * stacking points against its side's units and vehicles in the hex.
     */
    public void placeVehicle(Hex hex) {

        if (hex.isImpassableFeature() || hex.isBuilding()) {
            ScenarioEditorMessagePopUp.getInstance().updateText("invalidplacement");
            return;
        }

        // Used only for the soft-vehicle and alignment checks. The vehicle actually placed is
        // cloned again in the branch.
        ScenarioEditorVehicle scenarioEditorVehicleTemp = ScenarioDATA.getInstance().cloneVehicle();

        // Prevent soft vehicles from entering hexes with barbed wire

        if (scenarioEditorVehicleTemp.isSoftVehicle()) {
            // Only a map addition whose type string is exactly "barbedwire" blocks a soft vehicle.
            // Any other addition in the hex is ignored here.
            if (ScenarioDATA.getInstance().getMapAdditionsInPlay().containsKey(hex.getHexCoords())) {
                ScenarioEditorMapAddition mapAddition = ScenarioDATA.getInstance().getMapAdditionsInPlay().get(hex.getHexCoords());
                if (mapAddition.getType().equals("barbedwire")) {
                    ScenarioEditorMessagePopUp.getInstance().updateText("invalidhex1");
                    return;
                }
            }
        }

        // Units cannot be placed in hexes containing enemy units
        if (isEnemyUnitAlreadyPlacedInHex(hex, scenarioEditorVehicleTemp.getAlignment())) {
            ScenarioEditorMessagePopUp.getInstance().updateText("invalidplacement");
            return;
        }


        // isAllowablePlacementHex repeats the impassable and building test for vehicle types.
        // Because the early return above already covers those cases, a hex reaching this point
        // always passes it.
        if (
                ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.GERMAN_VEHICLE)
                        && isAllowablePlacementHex(ScenarioDATA.getInstance().getSelectedObjectType(), hex)) {
            // Two points for the new vehicle. For example, one Axis vehicle already there gives 2
            // + 2 = 4 and is accepted; one vehicle plus one unit gives 2 + 3 = 5 and shows
            // "maxunits".
            if (checkAxisStackingLimits(hex, 2) > 4) { // also counts the new unit
                ScenarioEditorMessagePopUp.getInstance().updateText("maxunits");
            } else {
                ScenarioEditorVehicle scenarioEditorVehicle = ScenarioDATA.getInstance().cloneVehicle();

                // do we have an existing stack?
                ScenarioEditorVehicleStack unitStack = ScenarioDATA.getInstance().getAxisVehicleInPlay().get(hex.getHexCoords());
                if (unitStack == null) {
                    unitStack = new ScenarioEditorVehicleStack(stateEngine);
                    unitStack.setHexLocation(hex.getHexCoords());
                }
                // The position is set on the vehicle before it is added to its stack, matching the
                // order used for units.
                scenarioEditorVehicle.setHexLocation(hex.getHexCoords());
                unitStack.addUnitToStack(hex, scenarioEditorVehicle);
                ScenarioDATA.getInstance().getAxisVehicleInPlay().put(hex.getHexCoords(), unitStack);
                // we always add a new UnitStage actor for display purposes
                // the code above will merge it into the existing stack if one exists
                stateEngine.getEditorScreen().getVehiclesStage().addActor(scenarioEditorVehicle);
                // Moves the new actor to the front of the vehicles stage's child list so it is
                // drawn beneath the stage's other vehicles and guns.
                scenarioEditorVehicle.setZIndex(0);
                // set the selected country
                if (ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.GERMAN_VEHICLE)) {
                    ScenarioDATA.getInstance().setAxisCountry("German");
                }
            }
        }

        // Allied branch for British and US vehicles, sharing one Allied vehicle stack map keyed by
        // hex coordinates.
        if (
                (ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.BRITISH_VEHICLE)
                        || ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.US_VEHICLE))
                        && isAllowablePlacementHex(ScenarioDATA.getInstance().getSelectedObjectType(), hex)) {
            if (checkAlliedStackingLimits(hex, 2) > 4) { // also counts the new unit
                ScenarioEditorMessagePopUp.getInstance().updateText("maxunits");
            } else {
                ScenarioEditorVehicle scenarioEditorVehicle = ScenarioDATA.getInstance().cloneVehicle();

                // do we have an existing stack?
                ScenarioEditorVehicleStack unitStack = ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(hex.getHexCoords());
                if (unitStack == null) {
                    unitStack = new ScenarioEditorVehicleStack(stateEngine);
                    unitStack.setHexLocation(hex.getHexCoords());
                }
                scenarioEditorVehicle.setHexLocation(hex.getHexCoords());
                unitStack.addUnitToStack(hex, scenarioEditorVehicle);
                ScenarioDATA.getInstance().getAlliedVehicleInPlay().put(hex.getHexCoords(), unitStack);
                // The actor goes onto the vehicles stage rather than the unit stage, so vehicles
                // and infantry draw on separate layers.
                stateEngine.getEditorScreen().getVehiclesStage().addActor(scenarioEditorVehicle);
                scenarioEditorVehicle.setZIndex(0);

                // set the selected country
                if (ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.BRITISH_VEHICLE)) {
                    // As with units, the last Allied vehicle placed decides whether the Allied
                    // country is "British" or "American".
                    ScenarioDATA.getInstance().setAlliedCountry("British");
                } else if (ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.US_VEHICLE)) {
                    ScenarioDATA.getInstance().setAlliedCountry("American");
                }
            }
        }
    }

    /**
     * Places a gun. Guns use the vehicle clone type, the vehicle stack maps and the vehicles
     * stage, so they share stacking points and draw order with vehicles. Guns also count two
     * points each.
     */
    public void placeGun(Hex hex) {

        if (hex.isImpassableFeature()) {
            ScenarioEditorMessagePopUp.getInstance().updateText("invalidplacement");
            return;
        }

        // A gun template is cloned as a ScenarioEditorVehicle, so its movement value and alignment
        // can be read before placing.
        ScenarioEditorVehicle scenarioEditorGunTemp = ScenarioDATA.getInstance().cloneGun();

        // Only guns with zero movement are barred from buildings. A gun with any movement can be
        // placed in a building hex.
        if (hex.isBuilding() && scenarioEditorGunTemp.getMovement() == 0) {
            ScenarioEditorMessagePopUp.getInstance().updateText("invalidplacement");
            return;
        }

        // Units cannot be placed in hexes containing enemy units
        if (isEnemyUnitAlreadyPlacedInHex(hex, scenarioEditorGunTemp.getAlignment())) {
            ScenarioEditorMessagePopUp.getInstance().updateText("invalidplacement");
            return;
        }

        // For gun types isAllowablePlacementHex matches neither its vehicle nor its unit branch
        // and returns true. That leaves the terrain checks above as the only terrain rules for
        // guns.
        if (
                ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.GERMAN_GUN)
                        && isAllowablePlacementHex(ScenarioDATA.getInstance().getSelectedObjectType(), hex)) {
            if (checkAxisStackingLimits(hex, 2) > 4) { // also counts the new unit
                ScenarioEditorMessagePopUp.getInstance().updateText("maxunits");
            } else {
                ScenarioEditorVehicle scenarioEditorGun = ScenarioDATA.getInstance().cloneGun();

                // do we have an existing stack?
                ScenarioEditorVehicleStack unitStack = ScenarioDATA.getInstance().getAxisVehicleInPlay().get(hex.getHexCoords());
                if (unitStack == null) {
                    unitStack = new ScenarioEditorVehicleStack(stateEngine);
                    unitStack.setHexLocation(hex.getHexCoords());
                }
                scenarioEditorGun.setHexLocation(hex.getHexCoords());
                unitStack.addUnitToStack(hex, scenarioEditorGun);
                ScenarioDATA.getInstance().getAxisVehicleInPlay().put(hex.getHexCoords(), unitStack);
                // we always add a new UnitStage actor for display purposes
                // the code above will merge it into the existing stack if one exists
                stateEngine.getEditorScreen().getVehiclesStage().addActor(scenarioEditorGun);
                // Same bottom-of-stage draw order as vehicles.
                scenarioEditorGun.setZIndex(0);
                // set the selected country
                if (ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.GERMAN_GUN)) {
                    ScenarioDATA.getInstance().setAxisCountry("German");
                }
            }
        }

        // Allied gun branch, using the British and US gun types and the Allied vehicle stacks.
        if (
                (ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.BRITISH_GUN)
                        || ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.US_GUN))
                        && isAllowablePlacementHex(ScenarioDATA.getInstance().getSelectedObjectType(), hex)) {
            if (checkAlliedStackingLimits(hex, 2) > 4) { // also counts the new unit
                ScenarioEditorMessagePopUp.getInstance().updateText("maxunits");
            } else {
                // A fresh clone is placed, so the same template can be placed again on other
                // hexes.
                ScenarioEditorVehicle scenarioEditorGun = ScenarioDATA.getInstance().cloneGun();

                // do we have an existing stack?
                ScenarioEditorVehicleStack unitStack = ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(hex.getHexCoords());
                if (unitStack == null) {
                    unitStack = new ScenarioEditorVehicleStack(stateEngine);
                    unitStack.setHexLocation(hex.getHexCoords());
                }
                scenarioEditorGun.setHexLocation(hex.getHexCoords());
                unitStack.addUnitToStack(hex, scenarioEditorGun);
                ScenarioDATA.getInstance().getAlliedVehicleInPlay().put(hex.getHexCoords(), unitStack);
                stateEngine.getEditorScreen().getVehiclesStage().addActor(scenarioEditorGun);
                scenarioEditorGun.setZIndex(0);

                // set the selected country
                if (ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.BRITISH_GUN)) {
                    // The last Allied gun placed also sets the Allied country.
                    ScenarioDATA.getInstance().setAlliedCountry("British");
                } else if (ScenarioDATA.getInstance().getSelectedObjectType().equals(SelectedObjectType.US_GUN)) {
                    ScenarioDATA.getInstance().setAlliedCountry("American");
                }
            }
        }
    }

    /**
     * Toggles a map addition on the hex. A hex already holding one loses it and gets nothing new
     * on that click; an empty hex gets a clone of the selected addition. Impassable terrain, no
     * selection, and hexes where a vehicle stack has soft vehicles are all refused.
     */
    public void placeMapAddition(Hex hex) {

        if (hex.isImpassableFeature()) {
            ScenarioEditorMessagePopUp.getInstance().updateText("invalidhex");
            return;
        }

        // If user has not selected something to place - don't do anything
        if (ScenarioDATA.getInstance().getScenarioEditorMapAddition() == null) {
            // No message is shown for a missing selection; the click is simply ignored.
            return;
        }

        // Don't allow map additions to be placed on hexes with soft vehicles
        if (ScenarioDATA.getInstance().getAlliedVehicleInPlay().containsKey(hex.getHexCoords())) {
            if (ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(hex.getHexCoords()).hasSoftVehicles()) {
                ScenarioEditorMessagePopUp.getInstance().updateText("invalidhex2");
                return;
            }
        } else if (ScenarioDATA.getInstance().getAxisVehicleInPlay().containsKey(hex.getHexCoords())) {
            if (ScenarioDATA.getInstance().getAxisVehicleInPlay().get(hex.getHexCoords()).hasSoftVehicles()) {
                ScenarioEditorMessagePopUp.getInstance().updateText("invalidhex2");
                return;
            }
        }


        // If map addition is already in hex then remove it.
        // Only one allowed per hex
        if (ScenarioDATA.getInstance().getMapAdditionsInPlay().containsKey(hex.getHexCoords())) {
            // remove() takes the actor off its stage, and the map entry is then dropped. Both are
            // needed, or the graphic or the record would outlive the other.
            ScenarioDATA.getInstance().getMapAdditionsInPlay().get(hex.getHexCoords()).remove();
            ScenarioDATA.getInstance().getMapAdditionsInPlay().remove(hex.getHexCoords());
            return;
        }


        // The addition is placed only after the hex was found empty, so each hex holds at most one
        // addition.
        ScenarioEditorMapAddition scenarioEditorMapAddition = ScenarioDATA.getInstance().cloneMapAddition();


        scenarioEditorMapAddition.setHexLocation(hex.getHexCoords());

        // Odd columns sit half a hex higher than even ones. With 10 rows, column 3 row 2 gives x =
        // 351 and y = (10 - 2) * 136 - 68 = 1020. Column 2 row 2 gives x = 234 and y = (10 - 1 -
        // 2) * 136 = 952, which is 68 lower.
        if (hex.getColumn() % 2 == 1) {
            float positionX = hex.getColumn() * 117f;
            float positionY = (stateEngine.getMapUI().getNumberHexRows() - hex.getRow()) * 136f - 68f;
            // Dividing by the camera zoom turns map pixels into stage coordinates. At zoom 2, x =
            // 351 becomes 175.5.
            scenarioEditorMapAddition.setPosition(positionX / stateEngine.getCamera().zoom, positionY / stateEngine.getCamera().zoom);

        } else {
            float positionX = hex.getColumn() * 117f;
            // Rows count down from the top, so row 0 gets the largest y. In an even column it is
            // (rows - 1) * 136.
            float positionY = (stateEngine.getMapUI().getNumberHexRows() - 1 - hex.getRow()) * 136f;
            scenarioEditorMapAddition.setPosition(positionX / stateEngine.getCamera().zoom, positionY / stateEngine.getCamera().zoom);
        }

        // Additions draw on their own stage, separate from units and vehicles.
        stateEngine.getEditorScreen().getMapAdditionsStage().addActor(scenarioEditorMapAddition);
        if (ScenarioDATA.getInstance().getMapAdditionsInPlay().containsKey(hex.getHexCoords())) {
            ScenarioDATA.getInstance().getMapAdditionsInPlay().get(hex.getHexCoords()).remove();
        }

        // Recording the actor by hex coordinates is what lets a later click on the same hex find
        // and remove it.
        ScenarioDATA.getInstance().getMapAdditionsInPlay().put(hex.getHexCoords(), scenarioEditorMapAddition);
    }

    /**
     * Toggles an objective marker on the hex. Objectives are placed only while the scenario is
     * flagged as an objective scenario and a template is selected. They share the map additions
     * stage but are kept in a separate map, so a hex can hold both an addition and an objective.
     */
    public void placeMapObjective(Hex hex) {

        if (hex.isImpassableFeature()) {
            ScenarioEditorMessagePopUp.getInstance().updateText("invalidhex");
            return;
        }


        // If user has not selected something to place - don't do anything
        if (ScenarioDATA.getInstance().getScenarioEditorObjective() == null) {
            return;
        }

        // If Not checked, then don't do anything
        if (!ScenarioDATA.getInstance().isObjectiveScenario()) {
            // With the objective option off, clicks neither add nor remove markers, so existing
            // objectives stay as they are.
            return;
        }


        // If objective is already in hex then remove it.
        // Only one allowed per hex
        if (ScenarioDATA.getInstance().getMapObjectives().containsKey(hex.getHexCoords())) {
            // A second click on a marked hex removes the marker from the stage and from the map,
            // and places nothing new.
            ScenarioDATA.getInstance().getMapObjectives().get(hex.getHexCoords()).remove();
            ScenarioDATA.getInstance().getMapObjectives().remove(hex.getHexCoords());
            return;
        }


        ScenarioEditorObjective scenarioEditorObjective = ScenarioDATA.getInstance().cloneMapObjective();


        scenarioEditorObjective.setHexLocation(hex.getHexCoords());

        // Same half-hex offset for odd columns and zoom scaling as map additions, so objectives
        // line up with the hex grid.
        if (hex.getColumn() % 2 == 1) {
            float positionX = hex.getColumn() * 117f;
            float positionY = (stateEngine.getMapUI().getNumberHexRows() - hex.getRow()) * 136f - 68f;
            scenarioEditorObjective.setPosition(positionX / stateEngine.getCamera().zoom, positionY / stateEngine.getCamera().zoom);

        } else {
            float positionX = hex.getColumn() * 117f;
            float positionY = (stateEngine.getMapUI().getNumberHexRows() - 1 - hex.getRow()) * 136f;
            scenarioEditorObjective.setPosition(positionX / stateEngine.getCamera().zoom, positionY / stateEngine.getCamera().zoom);
        }

        // The objective's actor is added to the map additions stage and recorded under the hex
        // coordinates, so a later click can find it.
        stateEngine.getEditorScreen().getMapAdditionsStage().addActor(scenarioEditorObjective);
        ScenarioDATA.getInstance().getMapObjectives().put(hex.getHexCoords(), scenarioEditorObjective);
    }

    /**
     * Toggles an exit hex marker, which may only go on the map's outer ring of hexes. Terrain and
     * perimeter are checked before the selection and the exit-scenario flag, so an invalid hex
     * shows "invalidhex" even when exit placement is off.
     */
    public void placeMapExitHex(Hex hex) {
        // RULE - if terrain is impassible then can't be exit hex
        // RULE - only on perimeter of hexes


        if (hex.isImpassableFeature()) {
            ScenarioEditorMessagePopUp.getInstance().updateText("invalidhex");
            return;
        }

        // The hex is refused only when it is in neither the first or last column nor the first or
        // last row. On a 20 by 10 map, column 0 row 5 and column 7 row 9 pass, while column 7 row
        // 5 fails.
        if (hex.getColumn() != 0 && hex.getColumn() != stateEngine.getMapLayer().getNumberHexColumns() - 1 && hex.getRow() != 0 && hex.getRow() != stateEngine.getMapLayer().getNumberHexRows() - 1) {
            ScenarioEditorMessagePopUp.getInstance().updateText("invalidhex");
            return;
        }

        // If user has not selected something to place - don't do anything
        if (ScenarioDATA.getInstance().getScenarioEditorExitHex() == null) {
            // A missing exit-hex selection is ignored silently, like the other marker types.
            return;
        }

        // If Not checked, then don't do anything
        if (!ScenarioDATA.getInstance().isExitScenario()) {
            // Exit hexes are only placed or removed while the scenario is flagged as an exit
            // scenario.
            return;
        }


        // If exit hex is already in hex then remove it.
        // Only one allowed per hex
        if (ScenarioDATA.getInstance().getMapExitHexes().containsKey(hex.getHexCoords())) {
            // As with the other markers, clicking an existing exit hex removes it rather than
            // stacking a second one.
            ScenarioDATA.getInstance().getMapExitHexes().get(hex.getHexCoords()).remove();
            ScenarioDATA.getInstance().getMapExitHexes().remove(hex.getHexCoords());
            return;
        }


        // A fresh clone gives each exit hex its own actor, since one actor belongs to only one
        // place on a stage.
        ScenarioEditorExitHex scenarioEditorExitHex = ScenarioDATA.getInstance().cloneMapExitHex();


        scenarioEditorExitHex.setHexLocation(hex.getHexCoords());

        // Placement uses the same odd-column offset as the other markers, so every marker on a hex
        // shares its screen position.
        if (hex.getColumn() % 2 == 1) {
            float positionX = hex.getColumn() * 117f;
            float positionY = (stateEngine.getMapUI().getNumberHexRows() - hex.getRow()) * 136f - 68f;
            scenarioEditorExitHex.setPosition(positionX / stateEngine.getCamera().zoom, positionY / stateEngine.getCamera().zoom);

        } else {
            float positionX = hex.getColumn() * 117f;
            float positionY = (stateEngine.getMapUI().getNumberHexRows() - 1 - hex.getRow()) * 136f;
            scenarioEditorExitHex.setPosition(positionX / stateEngine.getCamera().zoom, positionY / stateEngine.getCamera().zoom);
        }

        // Exit markers also go on the map additions stage, keyed in their own map.
        stateEngine.getEditorScreen().getMapAdditionsStage().addActor(scenarioEditorExitHex);
        ScenarioDATA.getInstance().getMapExitHexes().put(hex.getHexCoords(), scenarioEditorExitHex);
    }


    // Function is used to check if terrain is valid for placement
    // of the object.  Some objects cannot be placed in certain hexes, e.g.
    // vehicles cannot be placed in impassable or buildings
    // units cannot be placed in impassable

    private boolean isAllowablePlacementHex(SelectedObjectType selectedObjectType, Hex hex) {
        if (
                selectedObjectType.equals(SelectedObjectType.GERMAN_VEHICLE)
                        || selectedObjectType.equals(SelectedObjectType.BRITISH_VEHICLE)
                        || selectedObjectType.equals(SelectedObjectType.US_VEHICLE)) {
            if (hex.isImpassableFeature() || hex.isBuilding()) {
                return false; // not allowable placement hex
            }
        }
        if (selectedObjectType.equals(SelectedObjectType.GERMAN_UNIT)
                || selectedObjectType.equals(SelectedObjectType.BRITISH_UNIT)
                || selectedObjectType.equals(SelectedObjectType.US_UNIT)) {
            if (hex.isImpassableFeature()) {
                return false; // not allowable placement hex
            }
        }
        return true;
    }


    /**
     * Judges a stack from raw counts rather than points. With no vehicles up to 4 units are
     * allowed, with one vehicle up to 2, and with two vehicles none. Three or more vehicles are
     * always over. For example, (1, 3) is over, (2, 0) is not, and (2, 1) is over.
     */
    public boolean isOverStackingLimit(int vehicleCount, int unitCount) {
        // make sure stack is allowable
        boolean overStackingLimit = false;
        int unitStackingLimit;

        unitStackingLimit = 4;
        // The vehicle count picks the unit limit: above 1 gives 0, exactly 1 gives 2, and 0 keeps
        // 4. Negative counts fall through to 4.
        if (vehicleCount > 1) {
            unitStackingLimit = 0;
        } else if (vehicleCount > 0) {
            unitStackingLimit = 2;
        }

        if (unitCount > unitStackingLimit) {
            overStackingLimit = true;
        }

        // This test is separate from the unit limit, so three vehicles are over even with no
        // units.
        if (vehicleCount > 2) {
            overStackingLimit = true;
        }

        return overStackingLimit;

    }

    // Get stacking limit for where axis interacts

    private int checkAxisStackingLimits(Hex startStackHex, int unitVaule) {
        // generic routine to check stacking limits;
        int startingUnitStackSize = 0;

        if (ScenarioDATA.getInstance().getAxisUnitsInPlay().containsKey(startStackHex.getHexCoords())) {
            startingUnitStackSize = startingUnitStackSize + ScenarioDATA.getInstance().getAxisUnitsInPlay().get(startStackHex.getHexCoords()).getUnits().size();
        }
        if (ScenarioDATA.getInstance().getAxisVehicleInPlay().containsKey(startStackHex.getHexCoords())) {
            // Vehicles and guns share this map, so both are doubled. Two guns already there give
            // 4, and any new placement exceeds the limit.
            startingUnitStackSize = startingUnitStackSize + (ScenarioDATA.getInstance().getAxisVehicleInPlay().get(startStackHex.getHexCoords()).getUnits().size() * 2);
        }

        return unitVaule + startingUnitStackSize;
    }


    // Get stacking limit for where allied interacts

    private int checkAlliedStackingLimits(Hex startStackHex, int unitVaule) {
        // generic routine to check stacking limits;
        int startingUnitStackSize = 0;

        if (ScenarioDATA.getInstance().getAlliedUnitsInPlay().containsKey(startStackHex.getHexCoords())) {
            // Units in an Allied stack count one point each toward the total.
            startingUnitStackSize = startingUnitStackSize + ScenarioDATA.getInstance().getAlliedUnitsInPlay().get(startStackHex.getHexCoords()).getUnits().size();
        }
        if (ScenarioDATA.getInstance().getAlliedVehicleInPlay().containsKey(startStackHex.getHexCoords())) {
            // Allied vehicles and guns count two points each, the same weight as on the Axis side.
            startingUnitStackSize = startingUnitStackSize + (ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(startStackHex.getHexCoords()).getUnits().size() * 2);
        }

        return unitVaule + startingUnitStackSize;
    }


    /**
     * Reports whether the opposite side has any stack entry at the hex, unit or vehicle. Presence
     * of the key is enough, whatever the stack holds. Alignments other than exactly "Axis" or
     * "Allied" always give false, so such objects are never blocked here.
     */
    private boolean isEnemyUnitAlreadyPlacedInHex(Hex hex, String alignment) {
        boolean enemyInHex = false;


        if (alignment.equals("Axis")) {
            if (
                    ScenarioDATA.getInstance().getAlliedVehicleInPlay().containsKey(hex.getHexCoords())
                            || ScenarioDATA.getInstance().getAlliedUnitsInPlay().containsKey(hex.getHexCoords())
            ) {
                enemyInHex = true;
            }
        }
        if (alignment.equals("Allied")) {
            if (
                    ScenarioDATA.getInstance().getAxisVehicleInPlay().containsKey(hex.getHexCoords())
                            || ScenarioDATA.getInstance().getAxisUnitsInPlay().containsKey(hex.getHexCoords())
            ) {
                enemyInHex = true;
            }
        }

        return enemyInHex;
    }


    /**
     * Looks for a placed unit whose name equals ID on either side, then for a vehicle whose
     * passenger data names ID as leader, first Allied and then Axis. The first match shows the
     * "invalidleader" message and returns true. That makes each leader placeable once across the
     * whole map, whether on foot or carried.
     */
    public boolean leaderAlreadyPlaced(String ID) {

        // check axis  units
        Iterator<ScenarioEditorUnitStack> iterator1 = ScenarioDATA.getInstance().getAxisUnitsInPlay().values().iterator();
        while (iterator1.hasNext()) {
            // Each Axis stack's units are read from a map, so the walk goes through its values.
            ScenarioEditorUnitStack unitStack = (ScenarioEditorUnitStack) iterator1.next();
            Iterator<ScenarioEditorUnit> iterator2 = unitStack.getUnits().values().iterator();
            while (iterator2.hasNext()) {
                ScenarioEditorUnit scenarioEditorUnit = iterator2.next();
                if (scenarioEditorUnit.getName().equals(ID)) {
                    ScenarioEditorMessagePopUp.getInstance().updateText("invalidleader");
                    return true;
                }
            }
        }

        // check if leader already placed  allied units
        iterator1 = ScenarioDATA.getInstance().getAlliedUnitsInPlay().values().iterator();
        while (iterator1.hasNext()) {
            ScenarioEditorUnitStack unitStack = (ScenarioEditorUnitStack) iterator1.next();
            Iterator<ScenarioEditorUnit> iterator2 = unitStack.getUnits().values().iterator();
            while (iterator2.hasNext()) {
                ScenarioEditorUnit unit = (ScenarioEditorUnit) iterator2.next();
                if (unit.getName().equals(ID)) {
                    ScenarioEditorMessagePopUp.getInstance().updateText("invalidleader");
                    return true;
                }
            }
        }

        // check if leader already placed on allied vehicles
        Iterator<ScenarioEditorVehicleStack> iterator3 = ScenarioDATA.getInstance().getAlliedVehicleInPlay().values().iterator();
        while (iterator3.hasNext()) {
            ScenarioEditorVehicleStack unitStack = (ScenarioEditorVehicleStack) iterator3.next();
            Iterator<ScenarioEditorVehicle> iterator4 = unitStack.getUnits().values().iterator();
            while (iterator4.hasNext()) {
                ScenarioEditorVehicle scenarioEditorVehicle = (ScenarioEditorVehicle) iterator4.next();
                // Vehicles without passenger data, or with passengers but no leader ID, are
                // skipped. This keeps the equals call off a null value.
                if (scenarioEditorVehicle.getScenarioPassengerData() != null) {
                    if (scenarioEditorVehicle.getScenarioPassengerData().getLeaderID() != null) {
                        if (scenarioEditorVehicle.getScenarioPassengerData().getLeaderID().equals(ID)) {
                            ScenarioEditorMessagePopUp.getInstance().updateText("invalidleader");
                            return true;
                        }
                    }
                }
            }
        }

        // check if leader already placed on axis vehicles
        iterator3 = ScenarioDATA.getInstance().getAxisVehicleInPlay().values().iterator();
        while (iterator3.hasNext()) {
            ScenarioEditorVehicleStack unitStack = (ScenarioEditorVehicleStack) iterator3.next();
            Iterator<ScenarioEditorVehicle> iterator4 = unitStack.getUnits().values().iterator();
            while (iterator4.hasNext()) {
                ScenarioEditorVehicle scenarioEditorVehicle = (ScenarioEditorVehicle) iterator4.next();
                if (scenarioEditorVehicle.getScenarioPassengerData() != null) {
                    if (scenarioEditorVehicle.getScenarioPassengerData().getLeaderID() != null) {
                        if (scenarioEditorVehicle.getScenarioPassengerData().getLeaderID().equals(ID)) {
                            ScenarioEditorMessagePopUp.getInstance().updateText("invalidleader");
                            return true;
                        }
                    }
                }
            }
        }

        // Reached only when no unit name and no passenger leader ID matched, in which case no
        // message is shown.
        return false;
    }


}
