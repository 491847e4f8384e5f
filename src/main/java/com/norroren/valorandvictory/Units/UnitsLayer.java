/*
 * Builds and tracks the game's units. The constructor reads unit and support-weapon templates from
 * XML folders. Scenario entries are then turned into live units by copying a template's details
 * and applying each entry's position, facing and status flags. Units placed at the start go into
 * the order of battle, either as infantry stacks shared per hex or as one-vehicle stacks. Units
 * with a turn number are hidden and handed to the reinforcement schedule. A single counter numbers
 * every created unit, and the remaining methods move selected units between stacks, merge and
 * replace stacks, and answer side-wide queries by delegating to the order of battle and the
 * reinforcements.
 */
package com.norroren.valorandvictory.Units;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Reinforcements.Reinforcements;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class UnitsLayer {

  private final StateEngine stateEngine;
  /**
   * Prefix for log messages, so each entry names this class and the method that wrote it.
   */
  final private String tag = "UnitsLayer::";
  /**
   * Templates keyed by each unit's file ID; scenario entries look up their unit here by unitID, so
   * a template must be loaded before any scenario unit with that ID is created.
   */
  private UnitTemplateLibrary library;
  /**
   * Support-weapon templates keyed by weapon ID; a later file with the same ID replaces the
   * earlier entry, because HashMap.put overwrites.
   */
  private Map<String, SupportWeapon> weaponTemplates;

  private OrderOfBattle oob;

  private Reinforcements reinforcements;
  /**
   * Next unit ID to hand out. reset() leaves it alone, so IDs keep rising across scenario loads
   * instead of starting again at zero.
   */
  private int unitIDS = 0;

  public UnitsLayer(final StateEngine extstateEngine) {
    // The weapon map must exist before loadWeapons fills it at the end of the constructor.
    weaponTemplates = new HashMap<String, SupportWeapon>();

    stateEngine = extstateEngine;
    library = new UnitTemplateLibrary();
    // The order of battle and reinforcements are created before any template loading; the template
    // loads only fill the library and weapon map.
    oob = new OrderOfBattle(stateEngine);
    reinforcements = new Reinforcements(stateEngine);
    loadUnits("/assets/counters/units");
    loadUnits("/assets/counters/afvs");
    loadUnits("/assets/counters/guns");
    loadWeapons("/assets/counters/supportweapons");
  }

  /**
   * Clears the units in play and the pending reinforcements, but keeps both template collections
   * and the ID counter, so a new scenario can be loaded without rereading the template folders.
   */
  public void reset() {
    oob.reset();
    reinforcements = new Reinforcements(stateEngine);
  }

  private void loadUnits(final String folder) {
    Logger.getInstance().writeLogs(tag + "loadUnits");
    // Gdx.files.local resolves the folder against the application's local storage. Only files with
    // the xml extension are listed, and each one is reopened by folder plus name.
    FileHandle fileHandle = Gdx.files.local(folder);
    FileHandle[] files = fileHandle.list("xml");

    for (int i = 0; i < files.length; i++) {
      loadUnitsFromXMLFile(folder + "/" + files[i].name());
    }
  }

  private void loadWeapons(final String folder) {
    Logger.getInstance().writeLogs(tag + "loadWeapons");
    FileHandle fileHandle = Gdx.files.local(folder);
    FileHandle[] files = fileHandle.list("xml");

    for (int i = 0; i < files.length; i++) {
      loadWeaponsFromXMLFile(folder + "/" + files[i].name());
    }
  }

  /**
   * Turns each unit element into a template of the subclass named by its unittype value. The parse
   * itself sits outside the try, so a file that cannot be parsed stops the whole load, while a bad
   * unit entry is only printed and skipped.
   */
  public void loadUnitsFromXMLFile(final String file) {
    Logger.getInstance().writeLogs(tag + "loadUnitsFromXMLFile");
    FileHandle fileHandle = Gdx.files.local(file);
    XmlReader reader = new XmlReader();

    XmlReader.Element root = reader.parse(fileHandle);
    Array<XmlReader.Element> items = root.getChildrenByName("unit");

    for (XmlReader.Element child : items) {
      try {
        String type = child.getChildByName("unittype").getAttribute("value");
        // The same type strings, AFV, Gun and Transport, are used again by createUnit when
        // scenario units are built; any other value becomes a plain Unit template.
        if (type.equals("AFV")) {
          final AFVUnit tank = new AFVUnit();
          tank.initializeUnit(child);
          library.addTemplate(tank.getFileID(), tank);
        } else if (type.equals("Gun")) {
          final GunUnit gun = new GunUnit();
          gun.initializeUnit(child);
          library.addTemplate(gun.getFileID(), gun);
        } else if (type.equals("Transport")) {
          final TransportUnit transport = new TransportUnit();
          transport.initializeUnit(child);
          library.addTemplate(transport.getFileID(), transport);
        } else {
          Unit unit = new Unit();
          unit.initializeUnit(child);
          library.addTemplate(unit.getFileID(), unit);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

  }

  /**
   * Reads the first element of items as a container and creates one live unit for each unit child,
   * for the given side.
   */
  public void loadUnitsFromScenarioFile(Array<XmlReader.Element> items,
                                        Nationality nationality) {
    Logger.getInstance().writeLogs(tag + "loadUnitsFromScenarioFile");
    new UnitFactory(stateEngine);

    XmlReader.Element parent = items.first();
    items = parent.getChildrenByName("unit");

    for (XmlReader.Element child : items) {
      String ID = child.getChildByName("unitID").getAttribute("value");
      // The unit's type comes from the template's details, not from the scenario entry, so a
      // scenario only has to name the unitID.
      XmlReader.Element unitData = stateEngine.getUnitsLayer()
        .getUnitTemplates().getTemplate(ID).getUnitDetails();

      String type = unitData.getChildByName("unittype").getAttribute("value");
      // A turn of -1 means the unit starts on the map. Any value from the turn child makes it a
      // reinforcement for that turn; for example, turn 3 hides the unit and queues it for turn 3.
      int turn = -1;
      if (child.hasChild("turn")) {
        turn = Integer.parseInt(child.getChildByName("turn")
          .getAttribute("value"));
      }
      createUnit(nationality, child, type, turn);
    }
  }

  private void createUnit(Nationality nationality, XmlReader.Element child, String type,
                          int turn) {
    if (type.equals("AFV")) {
      createAFV(nationality, child, turn);
    } else if (type.equals("Gun")) {
      createGun(nationality, child, turn);
    } else if (type.equals("Transport")) {
      createTransport(nationality, child, turn);
    } else {
      createSquad(nationality, child, turn);
    }
  }

  /**
   * Builds a tank from its template, applies the scenario's start hex, facing and flags, adds its
   * graphics to the vehicle stage, then loads any passengers and towed gun before placing or
   * queuing it.
   */
  private void createAFV(final Nationality nationality,
                         final XmlReader.Element child, final int turn) {
    AFVUnit tank = null;
    int facing = 0;
    boolean immobile = false;
    // The ID is taken from the scenario entry and copied into the unit as its file ID before the
    // template's details initialise it.
    String ID = child.getChildByName("unitID").getAttribute("value");
    Gdx.app.log("ID: ", "" + ID);

    tank = new AFVUnit();
    tank.setFileID(ID);
    // The numeric ID is fixed before the passengers and towed gun bump the counter. For example,
    // with the counter at 10 and two passengers plus a gun, the tank gets 10, the passengers get
    // 11 and 13, the gun gets 15, and the next unit starts at 16.
    tank.setID(unitIDS);
    tank.initializeUnit(library.getTemplate(ID).getUnitDetails());

    String startLocation = child.getChildByName("startlocation").getAttribute(
      "value");
    tank.setHexPosition(startLocation);
    // Facing defaults to 0 when the entry has no facing child.
    if (child.hasChild("facing")) {
      facing = Integer.parseInt(child.getChildByName("facing").getAttribute(
        "value"));
    }
    tank.setFacing(facing);
    if (child.hasChild("immobilized")) {
      immobile = Boolean.parseBoolean(child.getChildByName("immobilized")
        .getAttribute("value"));
    }
    if (immobile) {
      tank.setImmobile();
    }

    boolean pinned = false;
    if (child.hasChild("unitpinned")) {
      // The default "false" covers a unitpinned child that lacks a value attribute; a missing
      // child leaves pinned false as well.
      pinned = Boolean.parseBoolean(child.getChildByName("unitpinned")
        .getAttribute("value", "false"));
    }
    tank.setPinned(pinned);

    boolean fired = false;
    if (child.hasChild("unitfired")) {
      fired = Boolean.parseBoolean(child.getChildByName("unitfired")
        .getAttribute("value", "false"));
    }
    tank.setFired(fired);

    // The actor is added even for reinforcements; in that case it is only hidden further down, not
    // left off the stage.
    stateEngine.getStages().getVehicleStage().addActor(tank.getUnitGraphics());

    if (tank.canCarryPassengers()) {
      createPassengers(tank, child);
    }

    // Called for every tank; createTowedGun itself returns without effect when the entry has no
    // towed child.
    createTowedGun(tank, child);

    if (turn < 0) {
      placeVehicleOnMap(tank);
    } else {
      tank.hideUnit();
      reinforcements.addReinforcement(tank, turn);
    }

    // Advanced last, after any passengers and towed gun have taken their own numbers.
    unitIDS++;
  }

  /**
   * Each vehicle gets its own new VehicleStack at its hex, unlike infantry, which joins an
   * existing stack in the same hex.
   */
  private void placeVehicleOnMap(VehicleUnit tank) {
    VehicleStack vehicle = new VehicleStack(tank.getHexPosition(), stateEngine);
    vehicle.addVehicleToStack(tank);

    // Add unit to the units in Play

    getOob().addStack(vehicle);
  }

  /**
   * Same steps as createAFV, except that no immobilized flag is read for transports.
   */
  private void createTransport(final Nationality nationality,
                               final XmlReader.Element child, final int turn) {
    TransportUnit transport = null;
    int facing = 0;
    String ID = child.getChildByName("unitID").getAttribute("value");
    Gdx.app.log("ID: ", "" + ID);

    transport = new TransportUnit();
    transport.setFileID(ID);
    transport.setID(unitIDS);
    transport.initializeUnit(library.getTemplate(ID).getUnitDetails());

    String startLocation = child.getChildByName("startlocation").getAttribute(
      "value");
    transport.setHexPosition(startLocation);
    if (child.hasChild("facing")) {
      facing = Integer.parseInt(child.getChildByName("facing").getAttribute(
        "value"));
    }
    transport.setFacing(facing);

    boolean pinned = false;
    if (child.hasChild("unitpinned")) {
      pinned = Boolean.parseBoolean(child.getChildByName("unitpinned")
        .getAttribute("value", "false"));
    }
    transport.setPinned(pinned);

    boolean fired = false;
    if (child.hasChild("unitfired")) {
      fired = Boolean.parseBoolean(child.getChildByName("unitfired")
        .getAttribute("value", "false"));
    }
    transport.setFired(fired);

    stateEngine.getStages().getVehicleStage()
      .addActor(transport.getUnitGraphics());

    if (transport.canCarryPassengers()) {
      createPassengers(transport, child);
    }

    createTowedGun(transport, child);

    if (turn < 0) {
      placeVehicleOnMap(transport);
    } else {
      transport.hideUnit();
      reinforcements.addReinforcement(transport, turn);
    }

    unitIDS++;
  }

  /**
   * Only the first towed element found anywhere under the entry is used. The counter is advanced
   * before the gun is built because createGun(Element) takes the current value without advancing
   * it.
   */
  private void createTowedGun(final TransportUnit transport,
                              final XmlReader.Element child) {
    if (child.hasChild("towed")) {
      unitIDS++;
      Array<XmlReader.Element> items = child
        .getChildrenByNameRecursively("towed");
      XmlReader.Element item = items.first();

      GunUnit gun = createGun(item);
      // The gun is hidden whether or not it fits. When canTowGun refuses it, the gun's actor stays
      // on the vehicle stage but the gun is attached to nothing.
      gun.hideUnit();
      if (transport.canTowGun(gun)) {
        transport.addTowedGun(gun);
      } else {
        Gdx.app.log(
          "UnitsLayer::createTowedGun",
          "Unable to add towed gun. Transport capacity exceeded.");
      }

    }
  }

  /**
   * The passengers child only gates the search. The recursive lookup then collects every passenger
   * element at any depth under the entry.
   */
  private void createPassengers(final TransportUnit transport,
                                final XmlReader.Element child) {
    if (child.hasChild("passengers")) {
      Array<XmlReader.Element> items = child
        .getChildrenByNameRecursively("passenger");

      for (XmlReader.Element passenger : items) {
        // This increment, plus the one inside createUnit, gives each passenger an ID and leaves a
        // gap of one after it.
        unitIDS++;
        createPassenger(transport, passenger);
      }
    }
  }

  private void createPassenger(final TransportUnit transport,
                               final XmlReader.Element child) {
    // The passenger is given the transport's hex, so its own startlocation child is never read.
    Unit passenger = createUnit(child, transport.getHexPosition());
    passenger.hideUnit();

    // A passenger that does not fit is logged and dropped; it is already hidden, so it stays off
    // the map.
    if (transport.hasRoomForUnit(passenger)) {
      transport.addPassenger(passenger);
    } else {
      Gdx.app.log("UnitsLayer::createPassenger",
        "Unable to add passenger. Transport capacity exceeded.");
    }
  }

  /**
   * Builds a gun without placing it or advancing the counter, so it serves both standalone guns
   * and towed guns; callers advance unitIDS themselves, before or after the call.
   */
  private GunUnit createGun(final XmlReader.Element child) {
    GunUnit gun = null;
    int facing = 0;

    String ID = child.getChildByName("unitID").getAttribute("value");
    Gdx.app.log("ID: ", "" + ID);

    gun = new GunUnit();
    gun.setFileID(ID);
    gun.setID(unitIDS);
    gun.initializeUnit(library.getTemplate(ID).getUnitDetails());

    // Start location is optional here because a towed gun's entry may have none.
    if (child.hasChild("startlocation")) {
      String startLocation = child.getChildByName("startlocation")
        .getAttribute("value");
      gun.setHexPosition(startLocation);
    }

    if (child.hasChild("facing")) {
      facing = Integer.parseInt(child.getChildByName("facing").getAttribute(
        "value"));
    }
    gun.setFacing(facing);

    boolean pinned = false;
    if (child.hasChild("unitpinned")) {
      pinned = Boolean.parseBoolean(child.getChildByName("unitpinned")
        .getAttribute("value", "false"));
    }
    gun.setPinned(pinned);

    boolean fired = false;
    if (child.hasChild("unitfired")) {
      fired = Boolean.parseBoolean(child.getChildByName("unitfired")
        .getAttribute("value", "false"));
    }
    gun.setFired(fired);

    stateEngine.getStages().getVehicleStage().addActor(gun.getUnitGraphics());
    return gun;
  }

  /**
   * Builds a standalone gun, then places it on the map as a one-vehicle stack or queues it as a
   * reinforcement; the counter is advanced after the gun has taken its ID.
   */
  private void createGun(final Nationality nationality,
                         final XmlReader.Element child, final int turn) {

    GunUnit gun = createGun(child);

    if (turn < 0) {
      placeVehicleOnMap(gun);
    } else {
      gun.hideUnit();
      reinforcements.addReinforcement(gun, turn);
    }

    unitIDS++;
  }

  /**
   * Unlike the vehicle builders, this does not advance unitIDS, because createUnit already does.
   */
  private void createSquad(final Nationality nationality,
                           final XmlReader.Element child, final int turn) {
    Unit newUnit = createUnit(child, null);

    if (turn < 0) {
      placeInfantryOnMap(newUnit);
    } else {
      newUnit.hideUnit();
      reinforcements.addReinforcement(newUnit, turn);
    }
  }

  /**
   * Reuses the infantry stack already in the hex, if there is one, so several squads with the same
   * start hex end up in one stack. addStack is called in both cases.
   */
  private void placeInfantryOnMap(Unit newUnit) {
    UnitStack unitStack = getOob().getInfantryStackAtHex(
      newUnit.getHexPosition());

    if (unitStack == null) {
      unitStack = new UnitStack(newUnit.getHexPosition(), stateEngine);
    }
    unitStack.addUnitToStack(newUnit);

    // Add unit to the units in Play
    getOob().addStack(unitStack);
  }

  /**
   * Builds an infantry unit from its template. A null hexLocation means the entry's own
   * startlocation is used; passengers pass the transport's hex instead.
   */
  private Unit createUnit(final XmlReader.Element child, String hexLocation) {
    Unit newUnit = null;
    String startLocation = hexLocation;

    String ID = child.getChildByName("unitID").getAttribute("value");
    Gdx.app.log("ID: ", "" + ID);

    newUnit = new Unit();
    newUnit.setFileID(ID);
    newUnit.setID(unitIDS);
    newUnit.initializeUnit(library.getTemplate(ID).getUnitDetails());

    if (startLocation == null) {
      startLocation = child.getChildByName("startlocation").getAttribute(
        "value");
    }
    newUnit.setHexPosition(startLocation);

    boolean pinned = false;
    if (child.hasChild("unitpinned")) {
      pinned = Boolean.parseBoolean(child.getChildByName("unitpinned")
        .getAttribute("value", "false"));
    }
    newUnit.setPinned(pinned);

    boolean fired = false;
    if (child.hasChild("unitfired")) {
      fired = Boolean.parseBoolean(child.getChildByName("unitfired")
        .getAttribute("value", "false"));
    }
    newUnit.setFired(fired);

    // The supportweaponID child is read for every infantry unit; only an ID present in the weapon
    // templates produces a weapon.
    String supportWeaponID = child.getChildByName("supportweaponID").getAttribute("value");

    SupportWeapon supportWeapon = null;
    if (weaponTemplates.containsKey(supportWeaponID)) {
      supportWeapon = new SupportWeapon();
      supportWeapon.initializeSupportWeapon(weaponTemplates.get(supportWeaponID).getWeaponDetails());
      // The weapon is tagged with the owning unit's ID, taken before the counter advances below,
      // so both share the same number.
      supportWeapon.setSupportWeaponUnitID(unitIDS);
      stateEngine.getStages().getUnitStage().addActor(supportWeapon.getWeaponsGraphics());
    }

    // The ID is stored even when no template matched, in which case the weapon itself is null.
    newUnit.setSupportWeaponID(supportWeaponID);
    newUnit.setSupportWeapon(supportWeapon);

    unitIDS++;

    stateEngine.getStages().getUnitStage().addActor(newUnit.getUnitGraphics());
    return newUnit;
  }

  private void loadWeaponsFromXMLFile(final String file) {
    Logger.getInstance().writeLogs(tag + "loadSupportWeaponsFromXMLFile");
    FileHandle fileHandle = Gdx.files.local(file);
    XmlReader reader = new XmlReader();

    XmlReader.Element root = reader.parse(fileHandle);
    Array<XmlReader.Element> items = root.getChildrenByName("weapon");

    for (XmlReader.Element child : items) {
      // A bad entry is printed and skipped, so a malformed weapon simply has no template.
      try {
        SupportWeapon supportWeapon = new SupportWeapon();
        supportWeapon.initializeSupportWeapon(child);
        weaponTemplates.put(supportWeapon.getID(), supportWeapon);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Combines two infantry stacks into a new stack at the first stack's hex, adding the first
   * stack's units and then the second's. Both old stacks are removed from the order of battle by
   * hex before the merged one is added, and the merged stack's contents are hidden.
   */
  public UnitStack mergeStacks(final UnitStack FirstStack,
                               final UnitStack SecondStack,
                               final Map<String, UnitStack> UnitsInPlay) {
    UnitStack mergedStack = new UnitStack(FirstStack.getHexLocation(),
      stateEngine);

    for (Unit unit : FirstStack.getUnits().values()) {
      mergedStack.addUnitToStack(unit);
    }

    for (Unit unit : SecondStack.getUnits().values()) {
      mergedStack.addUnitToStack(unit);
    }

    oob.removeInfantryStackAtHex(FirstStack.getHexLocation());
    oob.removeInfantryStackAtHex(SecondStack.getHexLocation());
    oob.addStack(mergedStack);
    mergedStack.hideContentsOfStack();
    return mergedStack;
  }

  /**
   * Counts selected units across the unit-selection panel's buttons. Buttons named weapon are
   * skipped; every other button must carry a Unit as its user object, or the cast fails.
   */
  public int returnNumberOfSelectedUnitsInStack() {
    int selectedUnits = 0;
    for (Button b : stateEngine.getHudUI().getUnitSelection().getButtons()) {
      if (b.getName() != "weapon") {
        Unit u = (Unit) b.getUserObject();

        if (u.isSelected()) {
          selectedUnits++;
        }
      }
    }
    return selectedUnits;
  }

  private void displayUnitSelection(final UnitStack stack) {
    // show is called only when the panel is hidden, so an already open panel keeps whatever stack
    // it was showing.
    if (!stateEngine.getHudUI().getUnitSelection().isVisible()) {
      stateEngine.getHudUI().getUnitSelection().show(true, stack);
    }
  }

  /**
   * Splits the selected stack by the panel's selection flags. Selected units are moved to the
   * target hex and collected in a new stack there; unselected units stay behind in a second stack
   * at the old hex. The state engine must already have a selected stack.
   */
  public void moveOnlySelectedUnitsInStack(final Hex hex,
                                           final Map<String, UnitStack> UnitsInPlay) {

    UnitStack stackToMove = new UnitStack(hex.getHexCoords(), stateEngine);
    // The new stack inherits the old one's assault-move state, so a stack split in the middle of
    // an assault move keeps those rules.
    stackToMove.setAssaultMove(stateEngine.getSelectedStack().getUnitStackProperties()
      .isAssaultMove());
    stackToMove
      .getUnitStackProperties()
      .setAlreadyMoveUsingAssaultMove(
        stateEngine
          .getSelectedStack()
          .getUnitStackProperties()
          .isAlreadyMoveUsingAssaultMove());
    UnitStack stackRemaining = null;

    Hex oldHex = stateEngine.getHexLayer().getHexFromHexLocation(
      stateEngine.getSelectedStack().getHexLocation());

    // The panel's buttons are the source of the units iterated below, so it is shown for the
    // selected stack first.
    displayUnitSelection(stateEngine.getSelectedStack());

    for (Button b : stateEngine.getHudUI().getUnitSelection().getButtons()) {
      if (b.getName() != "weapon") {
        Unit u = (Unit) b.getUserObject();

        if (u.isSelected()) {
          // Selected units are marked as having moved and are given the destination hex before
          // they join the moving stack.
          u.setHasMovedInTurn(true);
          u.setHexPosition(hex.getHexCoords());
          stackToMove.addUnitToStack(u);
        } else {
          // The stay-behind stack is created only when at least one unselected unit exists;
          // otherwise it stays null, and prepareToAdvance takes that as "nothing left behind".
          if (stackRemaining == null) {
            stackRemaining = new UnitStack(stateEngine.getSelectedStack()
              .getHexLocation(), stateEngine);
          }

          // A unit left behind after already moving this turn is marked finished, so it cannot
          // move again, and its selection is cleared.
          if (u.hasMovedInTurn) {
            u.setFinishedMove(true);
          }
          stackRemaining.addUnitToStack(u);
          u.setSelected(false);
        }
      }
    }
    prepareToAdvance(hex, stackToMove, oldHex, stackRemaining);
  }

  /**
   * Settles the old hex and makes the moving stack the selected one. If no unit was selected,
   * selection is cleared instead.
   */
  private void prepareToAdvance(final Hex hex, final UnitStack stackToMove,
                                final Hex oldHex, final UnitStack stackRemaining) {
    if (!stackToMove.isEmpty()) {

      UnitStack existingStackInHex = null;
      // Looks up an infantry stack still held for the old hex, so leftover units can be merged
      // into it rather than producing a second stack in the same hex.
      if (stateEngine.getUnitsLayer().getVirtualStackAtHex(
        oldHex.getHexCoords()) != null
        && stateEngine.getUnitsLayer()
        .getVirtualStackAtHex(oldHex.getHexCoords()).hasInfantry()) {
        existingStackInHex = stateEngine.getUnitsLayer()
          .getVirtualStackAtHex(oldHex.getHexCoords()).getInfantryStack();
      }

      // With leftovers and no infantry stack in the old hex, the leftovers are added as a stack of
      // their own; with both, the two are merged, and the merged stack replaces them in the order
      // of battle.
      if (stackRemaining != null && existingStackInHex == null) {
        stateEngine.getUnitsLayer().addStack(stackRemaining);
      } else if (stackRemaining != null && existingStackInHex != null) {
        stateEngine.getUnitsLayer().mergeStacks(existingStackInHex,
          stackRemaining, null);
      } else {
        // Check to see we have an empty stack and the vehicles have all left.
        // If so, we can remove the Virtual Stack
        VirtualStack vStack = stateEngine.getUnitsLayer()
          .getVirtualStackAtHex(oldHex.getHexCoords());
        if (vStack != null && vStack.size() == 0) {
          stateEngine.getUnitsLayer().removeVirtualStack(
            oldHex.getHexCoords());
        }
      }

      stateEngine.setSelectedStack(stackToMove);

      // Update the remaining movement points for the stack relative to the
      // terrain of the moving hex
      stateEngine.getSelectedStack().setMovementPointsRemaining(
        hex.getMovementCost());
    } else {
      stateEngine.setSelectedStack(null);
    }

    // The current stack is set to match the selection, which is null when nothing moved.
    stateEngine.setCurrentStack(stateEngine.getSelectedStack());

  }

  public void resetUnitStatus() {
    // Reset for allied side
    resetUnitStatusForSide(Nationality.ALLIED);
    // Reset for Axis side
    resetUnitStatusForSide(Nationality.AXIS);
  }

  /**
   * Resets every virtual stack in the side's occupied hexes. This expects each hex listed as
   * occupied to have a virtual stack, because the result is used without a null check.
   */
  public void resetUnitStatusForSide(Nationality nation) {
    HashSet<String> hexes = getOccupiedHexes(nation);
    for (String hexLocation : hexes) {
      VirtualStack vStack = this.getVirtualStackAtHex(hexLocation, nation);
      vStack.resetAllStatus();
    }

  }

  /**
   * These in-play maps come from the order of battle's infantry collections, so vehicle stacks are
   * not part of them.
   */
  public Map<String, UnitStack> getAlliedUnitsInPlay() {
    return oob.getAlliedInfantryInPlay();
  }

  public Map<String, UnitStack> getAxisUnitsInPlay() {
    return oob.getAxisInfantryInPlay();
  }

  public Map<String, UnitStack> getUnitsInPlayForSide(Nationality alignment) {
    return oob.getInfantryByNationality(alignment);
  }

  public HashSet<String> getOccupiedHexes(Nationality nationality) {
    return oob.getOccupiedHexes(nationality);
  }

  /**
   * Returns the infantry stacks of whichever side the state engine marks as AI-controlled.
   */
  public Map<String, UnitStack> getAIUnits() {
    Map<String, UnitStack> units = null;
    units = getUnitsInPlayForSide(stateEngine.getAINationality());
    return units;
  }

  public UnitTemplateLibrary getUnitTemplates() {
    return library;
  }

  public void dumpUnits() {
    System.out.println("===== Allied Units =====");
    dumpUnits(Nationality.ALLIED);
    System.out.println("===== Axis Units =====");
    dumpUnits(Nationality.AXIS);
  }

  /**
   * Prints the contents of each occupied hex's virtual stack, reporting any hex it has already
   * seen instead of printing that hex twice.
   */
  public void dumpUnits(Nationality side) {

    HashSet<String> hexes = stateEngine.getUnitsLayer().getOccupiedHexes(side);
    HashSet<String> check = new HashSet<String>();

    for (String hex : hexes) {
      if (check.contains(hex)) {
        System.out.println("Hex " + hex
          + " is duplicated in the occupied hexes list.");
      } else {
        check.add(hex);

        VirtualStack vStack = stateEngine.getUnitsLayer()
          .getVirtualStackAtHex(hex);
        vStack.dumpContents();
      }
    }
  }

  public void addStack(BaseStack stack) {
    getOob().addStack(stack);
  }

  public void addStack(final UnitStack stack) {
    getOob().addStack(stack);
  }

  /**
   * If the hex already has a different infantry stack, its units are folded into the incoming
   * stack first. The old entry is removed before the new one is added, so the order of battle
   * keeps one infantry stack for the hex.
   */
  public void replaceStack(final UnitStack stack) {

    UnitStack existingStack = getOob().getInfantryStackAtHex(stack.getHexLocation());

    if (existingStack != null) {
      if (!stack.isEqual(existingStack)) {
        stack.addStacktoStack(existingStack);
      }
    }

    removeInfantryStack(stack.getHexLocation());
    addStack(stack);

  }

  public VirtualStack getVirtualStackAtHex(String hexPosition) {
    return getOob().getVirtualStackAtHex(hexPosition);
  }

  /**
   * Returns the same virtual stack as the one-argument form; the side does not narrow the lookup.
   */
  public VirtualStack getVirtualStackAtHex(String hexPosition, Nationality currentSide) {
    return getOob().getVirtualStackAtHex(hexPosition);
  }

  public void replaceVirtualStackAtHex(String hexPosition, VirtualStack vStack) {
    getOob().replaceVirtualStackAtHex(hexPosition, vStack);
  }

  public boolean containsStack(String hexPosition, Nationality currentSide) {

    return getOob().containsStack(hexPosition, currentSide);
  }

  public void removeVirtualStack(String hexLocation) {
    getOob().removeVirtualStackAtHex(hexLocation);
  }

  /**
   * Ignores a null stack and removes only a stack that holds something. An empty virtual stack is
   * left in place by this overload, while the hex-string overload removes unconditionally.
   */
  public void removeVirtualStack(VirtualStack vStack) {
    if (vStack != null) {
      if (vStack.size() > 0) {
        oob.removeVirtualStackAtHex(vStack.getHexLocation());
      }
    }
  }
  
  public void removeInfantryStack(String hexLocation) {
    oob.removeInfantryStackAtHex(hexLocation);
  }

  /**
   * Vehicle stacks are removed by object, because more than one can share a hex; infantry stacks
   * are removed by their hex.
   */
  public void removeStack(final BaseStack stack) {
    if (stack.isVehicleStack()) {
      oob.removeVehicleStack(stack);
    } else {
      oob.removeInfantryStackAtHex(stack.getHexLocation());
    }
  }

  /**
   * Returns true only when a virtual stack already exists at the hex and refuses the given stack.
   * An empty hex or a null stack gives false.
   */
  public boolean isOverstackPossible(Hex hex, BaseStack stack) {
    boolean overStack = false;

    if (stack != null) {
      VirtualStack vStack = getVirtualStackAtHex(hex.getHexCoords());
      if (vStack != null) {
        overStack = !vStack.canAddToVirtualStack(stack);
      }
    }
    return overStack;
  }

  /**
   * Any side other than AXIS is checked against the allied map. The loop stops at the first stack
   * with a unit able to fire.
   */
  public boolean sideHasInfantryUnitsToFire(Nationality alignment) {
    boolean hasUnitsToFire = false;

    Map<String, UnitStack> map = oob.getAlliedInfantryInPlay();
    if (alignment == Nationality.AXIS) {
      map = oob.getAxisInfantryInPlay();
    }

    for (UnitStack stack : map.values()) {
      if (stack.hasUnitsAvailableToFire()) {
        hasUnitsToFire = true;
        break;
      }
    }
    return hasUnitsToFire;
  }

  /**
   * Same scan, but a stack counts only if it has a unit free to fire and also has anti-tank
   * firepower.
   */
  public boolean sideHasInfantryUnitsWithATFPToFire(Nationality alignment) {
    boolean hasUnitsToFire = false;

    Map<String, UnitStack> map = oob.getAlliedInfantryInPlay();
    if (alignment == Nationality.AXIS) {
      map = oob.getAxisInfantryInPlay();
    }

    for (UnitStack stack : map.values()) {
      if (stack.hasUnitsAvailableToFire() && stack.hasATFP()) {
        hasUnitsToFire = true;
        break;
      }
    }
    return hasUnitsToFire;
  }

  public boolean sideHasVehicleUnitsToFire(Nationality alignment) {
    boolean hasUnitsToFire = false;

    Map<String, VirtualStack> map = oob.getAlliedVehiclesInPlay();
    if (alignment == Nationality.AXIS) {
      map = oob.getAxisVehiclesInPlay();
    }

    // A virtual stack holds up to two vehicle stacks, in slots 0 and 1.
    for (VirtualStack stack : map.values()) {
      // The null check guards against hasVehicle reporting a slot whose stack lookup returns
      // nothing. Slot 1 is tried only when slot 0 did not already end the loop.
      if (stack.hasVehicle(0)) {
        VehicleStack vehicle = stack
          .getVehicleStack(0);
        if (vehicle != null) {
          if (vehicle.hasUnitsAvailableToFire()) {
            hasUnitsToFire = true;
            break;
          }
        }
      }
      if (stack.hasVehicle(1)) {
        VehicleStack vehicle = stack
          .getVehicleStack(1);
        if (vehicle != null) {
          if (vehicle.hasUnitsAvailableToFire()) {
            hasUnitsToFire = true;
            break;
          }
        }
      }
    }
    return hasUnitsToFire;
  }

  public boolean sideHasVehicleUnitsToFireWithATFP(Nationality alignment) {
    boolean hasUnitsToFire = false;

    Map<String, VirtualStack> map = oob.getAlliedVehiclesInPlay();
    if (alignment == Nationality.AXIS) {
      map = oob.getAxisVehiclesInPlay();
    }

    for (VirtualStack stack : map.values()) {
      if (virtualStackHasVehicleUnitsToFireWithATFP(stack)) {
        hasUnitsToFire = true;
        break;
      }
    }
    return hasUnitsToFire;
  }

  /**
   * Both conditions, free to fire and anti-tank firepower, must hold for the same vehicle stack.
   * Slot 1 is checked only when slot 0 did not qualify.
   */
  private boolean virtualStackHasVehicleUnitsToFireWithATFP(
    final VirtualStack stack) {
    boolean hasUnitsToFire = false;
    if (stack.hasVehicles()) {
      if (stack.hasVehicle(0) && stack.getVehicleStack(0).hasUnitsAvailableToFire()
        && stack.getVehicleStack(0).hasATFP()) {
        hasUnitsToFire = true;
      }

      if (!hasUnitsToFire && stack.hasVehicle(1) && stack.getVehicleStack(1).hasUnitsAvailableToFire()
        && stack.getVehicleStack(1).hasATFP()) {
        hasUnitsToFire = true;
      }
    }
    return hasUnitsToFire;
  }

  /**
   * Short-circuits: vehicles are checked only when no infantry stack can fire.
   */
  public boolean sideHasUnitsToFire(Nationality alignment) {
    return (sideHasInfantryUnitsToFire(alignment) || sideHasVehicleUnitsToFire(alignment));
  }

  public boolean sideHasUnitsToFireATFP(Nationality alignment) {
    return (sideHasInfantryUnitsWithATFPToFire(alignment) || sideHasVehicleUnitsToFireWithATFP(alignment));
  }

  /**
   * Rallies the units of each occupied hex that has a virtual stack; a hex with no virtual stack
   * is skipped.
   */
  public void rallyUnitsForSide(Nationality nationality, boolean autoRally) {

    HashSet<String> hexes = getOccupiedHexes(nationality);

    for (String hexLocation : hexes) {
      VirtualStack vStack = this.getVirtualStackAtHex(hexLocation, nationality);

      if (vStack != null) {
        vStack.rallyUnitsForSide(nationality, autoRally);
      }
    }
  }

  public boolean hexContainsVehicleStack(String hexLocation) {
    return oob.containsVehicleStack(hexLocation);
  }

  /**
   * Both sides are delegated to the order of battle in turn; the allied side is handled before the
   * axis side.
   */
  public void disableAllUnitsForSide(Nationality nation) {
    oob.disableAllUnitsForSide(nation);
  }

  public void disableAllUnits() {
    disableAllUnitsForSide(Nationality.ALLIED);
    disableAllUnitsForSide(Nationality.AXIS);
  }

  /**
   * These calls go to the current Reinforcements object, which reset() replaces, so anything
   * queued before a reset is no longer seen here.
   */
  public String saveReinforcementsForSide(Nationality side) {

    return reinforcements.saveReinforcementsForSide(side);
  }

  public void addReinforcement(BaseUnit unit, final int turn) {

    reinforcements.addReinforcement(unit, turn);
  }

  public boolean isReinforcementHex(String hexLocation) {

    return reinforcements.isReinforcementHex(hexLocation);
  }

  public Nationality getReinforcementHexOwner(String hexLocation) {

    return reinforcements.getReinforcementHexOwner(hexLocation);
  }

  public void placeReinforcements(int turn, Nationality side) {

    reinforcements.placeReinforcements(turn, side);
  }

  public OrderOfBattle getOob() {
    return oob;
  }

  public void dumpReinforcements(final Nationality side) {
    reinforcements.dumpReinforcements(side);
  }

  /**
   * Delegates to the order of battle, so the count covers only the stacks it holds and not units
   * still waiting as reinforcements.
   */
  public int countPointsForSide(Nationality side) {
    return getOob().getPointsForSide(side);
  }
}
