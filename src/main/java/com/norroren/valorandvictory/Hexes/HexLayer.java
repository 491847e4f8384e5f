/*
 * Owns the board's hex map, keyed by "row,column" strings, and the helpers that work on it:
 * movement and advance costs, line of sight, unload hexes and the neighbour offset tables.
 * initializeHexes must run first, because the map stays empty until it is replaced with the map
 * layer's tile data. initializeMapAdditions then adds one image per terrain feature. Each frame,
 * update draws ownership flags and then updates line of sight, and update3 draws the movement-cost
 * and unload overlays. The other methods answer neighbour, facing and bearing queries or forward
 * work to MovementCostCalculations and UnloadHexes.
 */
package com.norroren.valorandvictory.Hexes;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.Game.Country;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.UnitStack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class HexLayer {
	// Creates a map of all the hexes that are displayed

	private final StateEngine stateEngine;
	/**
	 * Replaced as a whole by initializeHexes; other classes read it through getHexes.
	 */
	private Map<String, Hex> Hexes;
	private String tag = "HexLayer::";
	private final TextureRegion shadowHex;
	private final MovementCostCalculations movementCostCalculations;
	private final LineOfSight lineOfSight;
	private DecimalFormat df;
	private MovementCalculateAdjacentHexes movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes();
	private UnloadHexes unloadHexes;

	public HexLayer(StateEngine stateEngine) {
		Logger.getInstance().writeLogs("Initializing HexLayer");
		this.stateEngine = stateEngine;
		this.shadowHex = AssetLoader.instance.hexAssets.assets.get("highlighthex");
		this.Hexes = new HashMap<>();
		this.movementCostCalculations = new MovementCostCalculations(stateEngine);
		this.lineOfSight = new LineOfSight(stateEngine);
		Logger.getInstance().writeLogs("Finished Initializing HexLayer");
		df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		unloadHexes = new UnloadHexes(stateEngine);

	}

	public void initializeHexes() {

		Hexes = stateEngine.getMapLayer().loadTileData();
		if (stateEngine.getGameProperties().getShowSmokeEffect()) {
			stateEngine.getEffectsManager().startSmokeEffect();
		}

	}

	public void initializeMapAdditions() {

		// A hex with several features gets one image per feature, all at the same position.
		for (Hex hex : this.Hexes.values()) {
			if (hex.isSandBags() == true) {
				addMapAddition(hex, hex.getSandBagsTexture());
			}

			if (hex.isBarbedWire() == true) {

				addMapAddition(hex, hex.getBarbedWireTexture());

			}

			if (hex.isTrench() == true) {
				addMapAddition(hex, hex.getTrenchTexture());
			}

			if (hex.isFoxholes() == true) {

				addMapAddition(hex, hex.getFoxholesTexture());

			}
			if (hex.isBunker() == true) {

				addMapAddition(hex, hex.getBunkerTexture());

			}
		}
	}

	/**
	 * Serves every feature type despite the parameter name; the image is placed at the hex's
	 * unscaled map position.
	 */
	private void addMapAddition(Hex hex, TextureRegion sandBagsTexture) {
		Image image = new Image(new TextureRegion(sandBagsTexture));
		HexHelper.setUIPosition(hex, image, stateEngine.getMapUI().getNumberHexRows());
		stateEngine.getStages().getMapAdditionsStage().addActor(image);
	}

	public void update() {

		stateEngine.getBatch().begin();
		// Loop Hexes
		for (Hex hex : this.Hexes.values()) {
			TextureRegion flag = null;
            // Objective and exit hexes show the owner's flag only while objectives are shown;
            // otherwise, even for a hidden objective, the reinforcement-hex check decides.
            if (hex.isObjective() == true && stateEngine.isShowOBjectives()) {
                flag = getFlag(hex, hex.getObjectiveOwner());
            }
            else if (hex.isExit() == true && stateEngine.isShowOBjectives()) {
                flag = getFlag(hex, hex.getObjectiveOwner());
            }
            else {
                if (this.stateEngine.getUnitsLayer().isReinforcementHex(hex.getHexCoords())) {
                    flag = getFlag(hex, this.stateEngine.getUnitsLayer().getReinforcementHexOwner(hex.getHexCoords()));
                }
            }

            if (flag != null) {
                    // Hex UI positions are already divided by zoom, so the camera position is
                    // divided the same way. The flag is scaled by 1/zoom, and the fudge factor
                    // shifts only x.
                    this.stateEngine.getBatch().draw(flag,
                        hex.getHexUIPosition().x - (this.stateEngine.getCameraPosition().x / this.stateEngine.getCamera().zoom)
                                + this.stateEngine.getDisplayHelper().getUIFudgeFactor(),
                        hex.getHexUIPosition().y - (this.stateEngine.getCameraPosition().y / this.stateEngine.getCamera().zoom), 0, 0,
                        flag.getRegionWidth(), flag.getRegionHeight(), 1 / this.stateEngine.getCamera().zoom, 1 / this.stateEngine.getCamera().zoom, 0);
                }

		}

		stateEngine.getBatch().end();
		// Runs after this batch has ended.
		lineOfSight.update();
	}

	/**
	 * The asset key is the lowercased singular country name plus "objective". Any owner other than
	 * ALLIED or AXIS, including null, gets "noneobjective".
	 */
	private TextureRegion getFlag(final Hex hex, final Nationality owner) {
		final Country alliedCountry = this.stateEngine.getGameDetails().getAlliedCountry();
		final Country axisCountry = this.stateEngine.getGameDetails().getAxisCountry();

		String flagAsset = "noneobjective";
		if (owner == Nationality.ALLIED) {
			flagAsset = alliedCountry.getSingularName().toLowerCase() + "objective";
		} else if (owner == Nationality.AXIS) {
			flagAsset = axisCountry.getSingularName().toLowerCase() + "objective";
		}
		final TextureRegion flag = AssetLoader.instance.hexAssets.assets.get(flagAsset);
		return flag;
	}

	/**
	 * Both overlay updates run inside one begin/end pair of the shared batch.
	 */
	public void update3() {

		stateEngine.getBatch().begin();
		movementCostCalculations.update();
		unloadHexes.update();
		stateEngine.getBatch().end();

	}

	/**
	 * Adds each offset's row (x) and column (y) delta to rootHex, skips neighbours off the map,
	 * and returns true if any neighbour's coordinates equal smokeHex's. The loop does not stop at
	 * the first match.
	 */
	public boolean checkAdjacentIsAdjacentHex(final Hex rootHex, final Hex smokeHex) {
		boolean isAdjacent = false;
		ArrayList<Vector3> hexesToCheck = this.movementCalculateAdjacentHexes.getAllowableMoveHexChoice(rootHex);
		for (int i = 0; i < 6; i++) {
			Vector3 hexRowCol = hexesToCheck.get(i);
			int hexRow = (int) (rootHex.getRow() + hexRowCol.x);
			int hexCol = (int) (rootHex.getColumn() + hexRowCol.y);
			Hex connectinghex = Hexes.get(hexRow + "," + hexCol);
			if (connectinghex != null && connectinghex.getHexCoords().equals(smokeHex.getHexCoords())) {
				isAdjacent = true;
			}
		}
		return isAdjacent;
	}

	/**
	 * Holds the existing neighbours in side order 0 to 5, so edge hexes yield fewer than six.
	 */
	public Queue getConnectingHexes(final Hex rootHex) {
		Queue fringeHexes = new LinkedList();

		ArrayList<Vector3> hexesToCheck = this.movementCalculateAdjacentHexes.getAllowableMoveHexChoice(rootHex);
		for (int i = 0; i < 6; i++) {
			Vector3 hexRowCol = hexesToCheck.get(i);
			int hexRow = (int) (rootHex.getRow() + hexRowCol.x);
			int hexCol = (int) (rootHex.getColumn() + hexRowCol.y);
			Hex connectinghex = Hexes.get(hexRow + "," + hexCol);
			if (connectinghex != null) {
				fringeHexes.add(connectinghex);
			}

		}
		return fringeHexes;
	}

	/**
	 * Does nothing when no stack is selected. Vehicle stacks use vehicle costs; other stacks are
	 * limited by remaining movement and checked against the enemy side's units in play.
	 */
	public void calculateMovementCosts(final Hex hex) {

		BaseStack stack = stateEngine.getCurrentStack();
		if (stack != null) {
			if (stack.isVehicleStack()) {
				calculateMovementCosts(hex, stack);
			} else {
				calculateMovementCosts(hex, stack.getMovementPointsRemaining(),
						stateEngine.getUnitsLayer().getUnitsInPlayForSide(stack.getAlignment().getEnemy()));
			}
		}
	}

	public void calculateMovementCosts(final Hex hex, final BaseStack vehicle) {
		this.movementCostCalculations.calculateMovementCosts(hex, vehicle);
	}

	public void calculateMovementCosts(final Hex hex, final int remainingMovement, final Map<String, UnitStack> EnemyPlayer) {
		this.movementCostCalculations.calculateAllowableAdjacentHexToMoveTo(hex, remainingMovement, EnemyPlayer);
	}

	public void setAllPossibleAIMovementHexes(final Hex hex, final float remainingMovement, HashSet<String> enemyOccupiedHexes, final BaseStack movingStack) {
		this.movementCostCalculations.setAllPossibleAIMovementHexes(hex, remainingMovement, enemyOccupiedHexes, movingStack);
	}

	public void setAllPossibleAIAFVMovementHexes(final Hex rootHex, final float movementAllowance, HashSet<String> enemyOccupiedHexes, final BaseStack movingStack) {
		this.movementCostCalculations.setAllPossibleAIAFVMovementHexes(rootHex, movementAllowance, enemyOccupiedHexes, movingStack);
	}

	public void setAllPossibleAIAFVMovementHexesOutOfLOS(final Hex rootHex, final float movementAllowance, HashSet<String> enemyOccupiedHexes, final BaseStack movingStack) {
		this.movementCostCalculations.setAllPossibleAIAFVMovementHexesOutOfLOS(rootHex, movementAllowance, enemyOccupiedHexes, movingStack);
	}

	public void calculateAdvanceHexes(final Hex hex, final BaseStack stack, boolean showAdvanceHexes) {
		this.movementCostCalculations.calculateAdvanceHexes(hex, stack, showAdvanceHexes);
	}

	public void calculateAdvanceHexes(final Hex hex, boolean showAdvanceHexes) {
		this.movementCostCalculations.calculateAdvanceHexes(hex, showAdvanceHexes);
	}

	public void hideMovementCosts() {
		movementCostCalculations.hideMovementCosts();
	}

	/**
	 * Compares hex coordinates, not object identity.
	 */
	public boolean hexHasMovementCostDisplayed(final Hex hex) {

		for (Hex movementhex : this.movementCostCalculations.getMovementHexes().values()) {
			if (hex.getHexCoords().equals(movementhex.getHexCoords())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * List order follows the map's iteration order, as in getSmokeHexes.
	 */
	public ArrayList getObjectiveHexesStatus() {
		ArrayList objectiveHexes = new ArrayList();
		for (Hex hex : this.Hexes.values()) {
			if (hex.isObjective() == true) {
				objectiveHexes.add(hex);
			}
		}
		return objectiveHexes;
	}

	public ArrayList getSmokeHexes() {
		ArrayList smokeHexes = new ArrayList();
		for (Hex hex : this.Hexes.values()) {
			if (hex.isSmoke() == true) {
				smokeHexes.add(hex);
			}
		}
		return smokeHexes;
	}

	public Map<String, Hex> getHexes() {
		return Hexes;
	}

	public LineOfSight getLineOfSight() {
		return this.lineOfSight;
	}

	public MovementCalculateAdjacentHexes getMovementCalculateAdjacentHexes() {
		return this.movementCalculateAdjacentHexes;
	}

	/**
	 * Returns null when no hex has that key.
	 */
	public Hex getHexFromHexLocation(String hexLocation) {

		final Hex hex = this.getHexes().get(hexLocation);

		return hex;
	}

	/**
	 * Returns the side index 0 to 5, or -1 when the hexes are not adjacent; getHexSide then
	 * returns a zero vector, which no table entry equals. Both calls use the same column parity
	 * test, so the vector is found in the table it came from.
	 */
	public int getFacingFromHex(final Hex startHex, final Hex newHex) {
        int bearing = 0;
        Vector3 vector = movementCalculateAdjacentHexes.getHexSide(startHex, newHex);
		ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(startHex);
		bearing = adjacentHexes.indexOf(vector);
		return bearing;

	}

	public int getBearing(String startHexLocation, String endHexLocation) {
		Hex startHex = stateEngine.getHexLayer().getHexFromHexLocation(startHexLocation);
		Hex endHex = stateEngine.getHexLayer().getHexFromHexLocation(endHexLocation);
		return getBearing(startHex, endHex);
	}

	/**
	 * Gives a clockwise bearing from 0 to 359 degrees, where 0 points toward larger y of the hex
	 * centres. Example: an end centre along +x gives atan2(0,-d) = 180, plus 90 is 270, and
	 * 360-270 = 90.
	 */
	public int getBearing(Hex startHex, Hex endHex) {

		final Vector2 point1 = stateEngine.getHexLayer().getLineOfSight().getCenterOfHex(startHex.getRow(), startHex.getColumn());
		final Vector2 point2 = stateEngine.getHexLayer().getLineOfSight().getCenterOfHex(endHex.getRow(), endHex.getColumn());


		double theta = Math.atan2(point1.y - point2.y, point1.x - point2.x);
		theta += Math.PI / 2.0;
		double angle = Math.round(Math.toDegrees(theta));

		// After adding 90 degrees the angle lies in -90..270. Positive values fold to 360-angle
		// and the rest are negated, so both halves map onto 0..359.
		if (angle > 0){
			angle=360-angle;

		}
		else{angle=-1*angle;

		}

		int bearing = (int) angle;
		return bearing;
	}

	/**
	 * Expects a current stack. Passes its hex location with the count of selected infantry, and 1
	 * if a towed gun is selected or 0 otherwise.
	 */
	public void showUnloadHexes() {
		int guns = 0;
		if (stateEngine.getHudUI().getUnitSelection().getSelectedTowedGun() != null) {
			guns = 1;
		}
		unloadHexes.calculateUnloadHexes(stateEngine.getCurrentStack().getHexLocation(), stateEngine.getHudUI().getUnitSelection().getSelectedInfantry().size(), guns);
	}

	public void hideUnloadHexes() {
		unloadHexes.hideUnloadHexes();
	}

	public boolean isUnloadHex(Hex hex) {
		return unloadHexes.isUnloadHex(hex);
	}

}
