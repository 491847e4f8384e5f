/*
 * Holds what the game tracks about one map hex: its grid position parsed from a row,column string,
 * terrain flags, wall and hedge features on each of its six sides, fortifications with the
 * textures drawn for them, smoke that thins over time, objective ownership, and working values for
 * movement and AI scoring. Most members are plain accessors. The few that derive state are the
 * coordinate parser, the side lookups, the smoke countdown, the capture rule, the smoke placement
 * and the fortification setters that also fetch a texture from the asset loader.
 */
package com.norroren.valorandvictory.Hexes;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.norroren.valorandvictory.AI.AIHexInformation;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.Units.Nationality;

public class Hex {
    /**
     * Source text for row and column, in row,column order. setHexCoords keeps the parsed fields in
     * step with it.
     */
    private String hexCoords;
    private String hexDieCoords;
    private int movementCost;
    /**
     * Row and column are written only by setHexCoords, so they stay 0 until a non-empty coordinate
     * string is set.
     */
    private int row;
    private int column;
    /**
     * Screen position of the hex. setSmokePosition offsets from it, so it has to be set before
     * smoke is placed.
     */
    private Vector2 hexUIPosition;
    private boolean highlightForMovement;
    private boolean visited;
    private boolean woods;
    private boolean building;
    private boolean farmland;
    private boolean hillLevel1;
    private boolean hillLevel2;
    private boolean impassableFeature;
    private boolean openGround;
    private boolean orchard;
    private boolean haystack;
    private boolean road;
    private boolean bridge;
    private boolean stream;
    /**
     * One wall flag and one hedge flag per side, read by side number through isConnectingWallEdge
     * and isConnectingHedgeEdge.
     */
    private boolean wallEdgeTop;
    private boolean wallEdgeTopRight;
    private boolean wallEdgeBottomRight;
    private boolean wallEdgeBottom;
    private boolean wallEdgeTopLeft;
    private boolean wallEdgeBottomLeft;
    private boolean hedgeEdgeTop;
    private boolean hedgeEdgeTopRight;
    private boolean hedgeEdgeBottomRight;
    private boolean hedgeEdgeBottom;
    private boolean hedgeEdgeTopLeft;
    private boolean hedgeEdgeBottomLeft;
    /**
     * Held in screen coordinates, already shifted by hexUIPosition, not as the offset handed to
     * the setter.
     */
    private Vector2 smokePosition;
    private boolean sandBags;
    private boolean barbedWire;
    private boolean trench;
    private boolean smoke;
    private boolean foxholes;
    private boolean bunker;
    /**
     * Smoke strength that reduceSmoke lowers by one per call. Through reduceSmoke, the smoke flag
     * stays on only while this is above zero.
     */
    private int smokeLOSModifier;
    /**
     * Fortification textures, each fetched by display name whenever its matching setter runs.
     */
    private TextureRegion barbedWireTexture;
    private TextureRegion sandBagsTexture;
    private TextureRegion trenchTexture;
    private TextureRegion foxholesTexture;
    private TextureRegion bunkerTexture;
    private boolean objective;
    /**
     * Meaningful only when objective is true, and captureHex changes it only for objective hexes.
     */
    private Nationality objectiveOwner;
    private AIHexInformation aiHexInformation;
    private int nightValue;
    private boolean exit;
    /**
     * These AI scoring values start at zero or false and change only through their setters.
     * Nothing in this class computes them.
     */
    private float rangeToExitHex = 0;
    private boolean losToExitHex = false;
    private float rangeToObjectiveHex = 0;
    private int hexesInLOS = 0;
    private float heatMapValue;
    private int tileID;
    private float costMovementPointToReachHex;
    private float remainingMovementPoints;

    /**
     * Each hex gets its own fresh AI record. All other fields keep Java defaults (false, 0, null)
     * until setters fill them in.
     */
    public Hex(){
        aiHexInformation = new AIHexInformation();
    }

    public String getHexCoords() {
        return hexCoords;
    }

    /**
     * Stores the text first, then splits it on the comma and parses each part, so "3,5" gives row
     * 3 and column 5. An empty string skips parsing and leaves row and column as they were. Text
     * without a comma, or with non-numeric parts, makes the parse throw after hexCoords has
     * already been replaced.
     */
    public void setHexCoords(String hexCoords) {
        this.hexCoords = hexCoords;
        if(hexCoords.length()>0) {
            String[] coords = hexCoords.split(",");
            row = Integer.parseInt(coords[0]);
            column = Integer.parseInt(coords[1]);
        }
    }

    /**
     * Side numbers run clockwise from the bottom: 0 bottom, 1 bottom-left, 2 top-left, 3 top, 4
     * top-right, 5 bottom-right. Any other number returns false instead of failing.
     */
    public boolean isConnectingWallEdge(int hexSide) {
        boolean isWallEdge = false;
        switch (hexSide){
            case 0:
                isWallEdge = wallEdgeBottom;
                break;
            case 1:
                isWallEdge = wallEdgeBottomLeft;
                break;
            case 2:
                isWallEdge = wallEdgeTopLeft;
                break;
            case 3:
                isWallEdge = wallEdgeTop;
                break;
            case 4:
                isWallEdge = wallEdgeTopRight;
                break;
            case 5:
                isWallEdge = wallEdgeBottomRight;
                break;
            default:
                break;
        }
        return isWallEdge;
    }

    public void setWallEdgeBottom(boolean wallEdgeBottom) {
        this.wallEdgeBottom = wallEdgeBottom;
    }

    public void setWallEdgeTopRight(boolean wallEdgeTopRight) {
        this.wallEdgeTopRight = wallEdgeTopRight;
    }

    public void setWallEdgeBottomRight(boolean wallEdgeBottomRight) {
        this.wallEdgeBottomRight = wallEdgeBottomRight;
    }

    public void setWallEdgeTop(boolean wallEdgeTop) {
        this.wallEdgeTop = wallEdgeTop;
    }

    public void setWallEdgeTopLeft(boolean wallEdgeTopLeft) {
        this.wallEdgeTopLeft = wallEdgeTopLeft;
    }

    public void setWallEdgeBottomLeft(boolean wallEdgeBottomLeft) {
        this.wallEdgeBottomLeft = wallEdgeBottomLeft;
    }

    /**
     * Uses the same side numbering as isConnectingWallEdge, so one side number picks the matching
     * wall or hedge flag.
     */
    public boolean isConnectingHedgeEdge(int hexSide) {
        boolean isHedgeEdge = false;
        switch (hexSide){
            case 0:
                isHedgeEdge = hedgeEdgeBottom;
                break;
            case 1:
                isHedgeEdge = hedgeEdgeBottomLeft;
                break;
            case 2:
                isHedgeEdge = hedgeEdgeTopLeft;
                break;
            case 3:
                isHedgeEdge = hedgeEdgeTop;
                break;
            case 4:
                isHedgeEdge = hedgeEdgeTopRight;
                break;
            case 5:
                isHedgeEdge = hedgeEdgeBottomRight;
                break;
            default:
                break;
        }
        return isHedgeEdge;
    }

    public void setHedgeEdgeTop(boolean hedgeEdgeTop) {
        this.hedgeEdgeTop = hedgeEdgeTop;
    }

    public void setHedgeEdgeTopRight(boolean hedgeEdgeTopRight) {
        this.hedgeEdgeTopRight = hedgeEdgeTopRight;
    }

    public void setHedgeEdgeBottomRight(boolean hedgeEdgeBottomRight) {
        this.hedgeEdgeBottomRight = hedgeEdgeBottomRight;
    }

    public void setHedgeEdgeBottom(boolean hedgeEdgeBottom) {
        this.hedgeEdgeBottom = hedgeEdgeBottom;
    }

    public void setHedgeEdgeTopLeft(boolean hedgeEdgeTopLeft) {
        this.hedgeEdgeTopLeft = hedgeEdgeTopLeft;
    }

    public void setHedgeEdgeBottomLeft(boolean hedgeEdgeBottomLeft) {
        this.hedgeEdgeBottomLeft = hedgeEdgeBottomLeft;
    }

    public String getHexDieCoords() {
        return hexDieCoords;
    }

    public void setHexDieCoords(String hexDieCoords) {
        this.hexDieCoords = hexDieCoords;
    }

    public boolean isBuilding() {
        return building;
    }

    public void setBuilding(boolean building) {
        this.building = building;
    }

    public boolean isWoods() {
        return woods;
    }

    public void setWoods(boolean woods) {
        this.woods = woods;
    }

    public boolean isFarmland() {
        return farmland;
    }

    public void setFarmland(boolean farmland) {
        this.farmland = farmland;
    }

    public boolean isHillLevel1() {
        return hillLevel1;
    }

    public void setHillLevel1(boolean hillLevel1) {
        this.hillLevel1 = hillLevel1;
    }

    public boolean isHillLevel2() {
        return hillLevel2;
    }

    public void setHillLevel2(boolean hillLevel2) {
        this.hillLevel2 = hillLevel2;
    }

    public boolean isImpassableFeature() {
        return impassableFeature;
    }

    public void setImpassableFeature(boolean impassableFeature) {
        this.impassableFeature = impassableFeature;
    }

    public boolean isOpenGround() {
        return openGround;
    }

    public void setOpenGround(boolean openGround) {
        this.openGround = openGround;
    }

    public boolean isOrchard() {
        return orchard;
    }

    public void setOrchard(boolean orchard) {
        this.orchard = orchard;
    }

    public boolean isHaystack() {
        return haystack;
    }

    public void setHaystack(boolean haystack) {
        this.haystack = haystack;
    }

    public boolean isRoad() {
        return road;
    }

    public void setRoad(boolean road) {
        this.road = road;
    }

    public boolean isBridge() {
        return bridge;
    }

    public void setBridge(boolean bridge) {
        this.bridge = bridge;
    }

    public boolean isStream() {
        return stream;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }

    public int getMovementCost() {
        return movementCost;
    }

    public void setMovementCost(int movementCost) {
        this.movementCost = movementCost;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public Vector2 getHexUIPosition() {
        return hexUIPosition;
    }

    public void setHexUIPosition(Vector2 hexUIPosition) {
        this.hexUIPosition = hexUIPosition;
    }

    public boolean isHighlightForMovement() {
        return highlightForMovement;
    }

    public void setHighlightForMovement(boolean highlight) {
        this.highlightForMovement = highlight;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited){
        this.visited = visited;
    }

    public float getCostMovementPointToReachHex() {
        return costMovementPointToReachHex;
    }

    public void setCostMovementPointToReachHex(float costMovementPointToReachHex) {
        this.costMovementPointToReachHex = costMovementPointToReachHex;
    }

    public float getremainingMovementPoints() {
        return remainingMovementPoints;
    }

    public void setremainingMovementPoints(float movementPointsToGetToHex) {
        this.remainingMovementPoints = movementPointsToGetToHex;
    }

    public int getTileID() {
        return tileID;
    }

    public void setTileID(int tileID) {
        this.tileID = tileID;
    }

    public Vector2 getSmokePosition() {
        return smokePosition;
    }

    public void setSmokePosition(Vector2 smokePosition) {
        // Adds the given offset to the hex's screen position, so an offset of (10, 20) on a hex at
        // (117, 884) stores (127, 904). A new vector is built from the values, so later changes to
        // hexUIPosition do not move the smoke. hexUIPosition must not be null here.
        this.smokePosition = new Vector2(this.hexUIPosition.x + smokePosition.x, this.hexUIPosition.y + smokePosition.y);
    }

    public boolean isSandBags() {
        return sandBags;
    }

    /**
     * The texture is looked up even when the flag is false, so it reflects the last display name
     * passed in, not whether sandbags are present. The foxhole, barbed wire, trench and bunker
     * setters below follow the same rule.
     */
    public void setSandBags(boolean sandBags, String displayName) {
        this.sandBags = sandBags;
        this.sandBagsTexture = AssetLoader.instance.mapAdditions.assets.get(displayName);
    }

    public boolean isFoxholes() {
        return foxholes;
    }

    public void setFoxholes(boolean foxHoles, String displayName) {
        this.foxholes = foxHoles;
        this.foxholesTexture = AssetLoader.instance.mapAdditions.assets.get(displayName);
    }

    public boolean isBarbedWire() {
        return barbedWire;
    }

    public void setBarbedWire(boolean barbedWire, String displayName) {
        this.barbedWire = barbedWire;
        this.barbedWireTexture = AssetLoader.instance.mapAdditions.assets.get(displayName);
    }

    public boolean isTrench() {
        return trench;
    }

    public void setTrench(boolean trench, String displayName) {
        this.trench = trench;
        this.trenchTexture = AssetLoader.instance.mapAdditions.assets.get(displayName);
    }

    public boolean isBunker() {
        return bunker;
    }

    public void setBunker(boolean bunker, String displayName) {
        this.bunker = bunker;
        this.bunkerTexture = AssetLoader.instance.mapAdditions.assets.get(displayName);
    }

    /**
     * True when any of the five fortifications is present. Smoke and terrain flags do not count.
     */
    public boolean isMapAddition() {
        return isBarbedWire() || isFoxholes() || isTrench() || isSandBags() || isBunker();
    }

    public boolean isSmoke() {
        return smoke;
    }

    public void setSmoke(boolean smoke) {
        this.smoke = smoke;
    }

    /**
     * Does nothing when the modifier is already zero. Otherwise it drops by one and the smoke flag
     * follows it: from 2 it goes to 1 with smoke on, and from 1 it goes to 0 with smoke off.
     */
    public void reduceSmoke() {
        if (getSmokeLOSModifier() > 0) {
            setSmokeLOSModifier(getSmokeLOSModifier() - 1);
            setSmoke(getSmokeLOSModifier() > 0);
        }
    }

    public int getSmokeLOSModifier() {
        return smokeLOSModifier;
    }

    public void setSmokeLOSModifier(int smokeLOSModifier) {
        this.smokeLOSModifier = smokeLOSModifier;
    }

    public TextureRegion getSandBagsTexture() {
        return sandBagsTexture;
    }

    public TextureRegion getTrenchTexture() {
        return trenchTexture;
    }

    public TextureRegion getBarbedWireTexture() {
        return barbedWireTexture;
    }

    public TextureRegion getFoxholesTexture() {
        return foxholesTexture;
    }

    public TextureRegion getBunkerTexture() {
        return bunkerTexture;
    }

    public float getRemainingMovementPoints() {
        return remainingMovementPoints;
    }

    public boolean isObjective() {
        return objective;
    }

    public void setObjective(boolean objective) {
        this.objective = objective;
    }

    public Nationality getObjectiveOwner() {
        return objectiveOwner;
    }

    public void setObjectiveOwner(Nationality objectiveOwner) {
        this.objectiveOwner = objectiveOwner;
    }

    /**
     * Only an objective hex changes hands, and only when the invader differs from the current
     * owner. A null owner counts as different, so the first invader takes it.
     */
    public void captureHex(Nationality invader) {
        if (isObjective()) {
            if (invader != getObjectiveOwner()) {
                setObjectiveOwner(invader);
            }
        }
    }

    public void setExit(boolean exit) {
        this.exit = exit;
    }

    public boolean isExit() {
        return exit;
    }

    public AIHexInformation getAiHexInformation() {
        return aiHexInformation;
    }

    /**
     * Replaces the AI record outright instead of clearing it, so anyone still holding the old
     * instance does not see the reset.
     */
    public void resetAiHexInformation() {
        aiHexInformation = new AIHexInformation();
    }

    public int getNightValue() {
        return nightValue;
    }

    public void setNightValue(int nightValue) {
        this.nightValue = nightValue;
    }

    public float getRangeToExitHex() {
        return rangeToExitHex;
    }

    public void setRangeToExitHex(float rangeToExitHex) {
        this.rangeToExitHex = rangeToExitHex;
    }

    public float getRangeToObjectiveHex() {
        return rangeToObjectiveHex;
    }

    public void setRangeToObjectiveHex(float rangeToObjectiveHex) {
        this.rangeToObjectiveHex = rangeToObjectiveHex;
    }

    public boolean isLosToExitHex() {
        return losToExitHex;
    }

    public void setLosToExitHex(boolean losToExitHex) {
        this.losToExitHex = losToExitHex;
    }

    public int getHexesInLOS() {
        return hexesInLOS;
    }

    public void setHexesInLOS(int hexesInLOS) {
        this.hexesInLOS = hexesInLOS;
    }

    public float getHeatMapValue() {
        return heatMapValue;
    }

    public void setHeatMapValue(float heatMapValue) {
        this.heatMapValue = heatMapValue;
    }
}
