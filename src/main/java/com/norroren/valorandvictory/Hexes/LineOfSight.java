/*
 * Works out which hexes a unit on a given hex can see, and what cover along one shot adds to
 * combat. checkLOS(Hex) and checkLOS(Hex, boolean) build the full visible set: each tests a
 * sampled centre-to-centre line from the root to every map hex, stopping at the first building or
 * woods, then runs six corner sweeps chosen by the parity of the root's row and column.
 * Single-target checks use a precomputed coordinate table set through setLosMAP, and checkLOS(Hex,
 * Hex) then rebuilds LOSHexes as the ordered hexes on that one line. checkLOSModifiers walks that
 * ordered map, together with the rootHex it stored, to add terrain, smoke, wall and hedge
 * penalties. Drawing is separate: showLOS(String) fills LOSToolHexes and update() shades them
 * while the showLOS flag is on.
 */
package com.norroren.valorandvictory.Hexes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.StateEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LineOfSight {

    /**
     * Supplies the hex layer, sprite batch, camera, scroll offset and map size that every lookup,
     * line conversion and draw call in this class reads.
     */
    private final StateEngine stateEngine;
    /**
     * Turns drawing on in update(). It is set by checkLOS(Hex, boolean), showLOS(String) and
     * setShowLOS, and checkAILOS always leaves it false.
     */
    private boolean showLOS;
    /**
     * Hexes keyed by their "row,col" string. The LinkedHashMap keeps insertion order, which
     * checkLOSModifiers relies on to pair each hex with the one before it along a shot path. All
     * three checkLOS forms and isLOS clear and refill this one map, and getLOSHexes() hands out
     * the map itself, so a reference a caller holds changes with the next check.
     */
    private final Map<String, Hex> LOSHexes;
    /**
     * Hexes drawn by update(). Only showLOS(String) fills it, from the precomputed table, so
     * combat checks that clear and refill LOSHexes leave the shaded set as it was.
     */
    private Map<String,Hex> LOSToolHexes;
    /**
     * Highlight image drawn once over each hex in LOSToolHexes.
     */
    private final TextureRegion shadowHex;
    private final ShapeRenderer shapeRenderer;
    /**
     * Gives the hexside between two neighbouring hexes; checkLOSModifiers rounds its z value into
     * the edge index for the wall and hedge tests.
     */
    private final MovementCalculateAdjacentHexes movementCalculateAdjacentHexes;
    /**
     * Precomputed visibility: each root coordinate string maps to the list of coordinate strings
     * seen from it. isLOS and showLOS(String) call size() on the looked-up list, so they need an
     * entry for every root they are given.
     */
    private Map<String, ArrayList<String>> losMAP;
    /**
     * Root of the last checkLOS(Hex, Hex) call. checkLOSModifiers reads it to find the edge
     * between shooter and target when the target is the only hex on the path, so that call must
     * come first.
     */
    private Hex rootHex;
    private Vector2 left;
    private Vector2 leftTop;
    private Vector2 leftBottom;

    /**
     * Reads the highlight image from the shared asset loader, so AssetLoader.instance must already
     * hold the hex assets when this is built. Both hex maps and the table start empty; the table
     * stays empty until setLosMAP replaces it.
     */
    public LineOfSight(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        shadowHex = AssetLoader.instance.hexAssets.assets.get("highlighthex");
        LOSHexes = new LinkedHashMap<>();
        LOSToolHexes = new LinkedHashMap<>();
        shapeRenderer = new ShapeRenderer();
        movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes();
        losMAP = new HashMap<>();

    }

    /**
     * Shades every hex in LOSToolHexes while showLOS is on and does nothing otherwise. It opens
     * and ends the batch around the loop itself, so each call is one begin/end pair on the shared
     * batch.
     */
    public void update() {
        if (showLOS) {
            stateEngine.getBatch().begin();
            for (Hex hex : LOSToolHexes.values()) {
                // The screen x is the hex's UI x plus 25 minus camera x divided by zoom, y is the
                // UI y minus camera y divided by zoom, and the image is scaled by 1/zoom. Example:
                // UI x 234, camera x 100, zoom 2 gives 234 + 25 - 50 = 209 and a half-size image.
                // Origin and rotation are zero, so the scaling is about the image's lower-left
                // corner.
                stateEngine.getBatch().draw(shadowHex, hex.getHexUIPosition().x +25- stateEngine.getCameraPosition().x / stateEngine.getCamera().zoom, hex.getHexUIPosition().y - stateEngine.getCameraPosition().y / stateEngine.getCamera().zoom, 0, 0, shadowHex.getRegionWidth(), shadowHex.getRegionHeight(), 1f / stateEngine.getCamera().zoom, 1f / stateEngine.getCamera().zoom, 0f);//left to right
            }
            stateEngine.getBatch().end();
        }

    }

    /**
     * Returns the live map, not a copy; its content is whatever the last check, isLOS or
     * setShowLOS(false) left in it.
     */
    public Map<String, Hex> getLOSHexes() {
        return LOSHexes;
    }

    /**
     * Appends to LOSHexes the hexes a sampled line from rootHex to destinationHex passes over, in
     * the order met. Buildings and woods between the ends are skipped but do not stop the walk,
     * since visibility has already been settled from the table. The root is never stored and the
     * destination always ends up last, so after checkLOS(Hex, Hex) clears the map it holds a path
     * checkLOSModifiers can walk pair by pair.
     */
    private void saveHexesinView(ArrayList<Vector2> points, Hex rootHex,Hex destinationHex) {
        int x, y;
        // Only every 50th point is examined: for a list of 120 points the samples are indices 0,
        // 50 and 100, and the last 19 points are never looked up.
        for (int i = 0; i < points.size(); i=i+50) {
            // Converts the line point into the screen coordinates
            // HexHelper.getSelectedHexagonEdgeTop takes: x gains 53 plus the scroll x, and y is
            // flipped against the window height, moved by -106 and reduced by the scroll y.
            // Example with a 1080-high window, no scroll and point (491, 900): x = 544 and y =
            // 1080 - 900 - 106 = 74.
            x = Math.round(points.get(i).x+ 53 + stateEngine.getScreenMovement().x);
            y = Math.round(Gdx.graphics.getHeight() - points.get(i).y + -106 - stateEngine.getScreenMovement().y);
            // A sample that falls outside every hex returns null and is passed over by both tests
            // below.
            Hex hex = HexHelper.getSelectedHexagonEdgeTop(x,y,stateEngine.getScreenMovement(),stateEngine.getCamera(),stateEngine.getHexLayer().getHexes(), stateEngine.getMapYPosition());
            if (hex != null) {
                // A hex is kept when it has neither building nor woods, or when it is one of the
                // two ends; the inner tests then add it only on first sight and never add the
                // root.
                if ((!(hex.isBuilding() || hex.isWoods())) || (rootHex.getHexCoords().equals(hex.getHexCoords())) || hex.getHexCoords().equals(destinationHex.getHexCoords())) {
                    if (!LOSHexes.containsKey(hex.getHexCoords())) {
                        if (!hex.getHexCoords().equals(rootHex.getHexCoords())) {
                            LOSHexes.put(hex.getHexCoords(), hex);
                        }
                    }
                }
            }
            if (hex != null) {
                // Meeting the destination ends the walk, so hexes past it on the sampled line are
                // never added and the destination is the last entry.
                if (hex.getHexCoords().equals(destinationHex.getHexCoords())) {
                    LOSHexes.put(hex.getHexCoords(), hex);
                    break;
                }
            }

        }
        // Adds the destination even when no sample landed in it, which can happen when the last
        // sampled index stops short of its area. If the key is already present, the put keeps its
        // existing place in the order.
        LOSHexes.put(destinationHex.getHexCoords(), destinationHex);
    }

    /**
     * Tests whether a sampled line reaches destinationHex before any building or woods hex other
     * than the two ends. It returns true, and adds the destination to LOSHexes, only when a sample
     * lands in it; a blocker, or a line whose samples all miss the destination, returns false and
     * adds nothing. checkLOS(Hex) and checkLOS(Hex, boolean) call it once per map hex to collect
     * the visible set.
     */
    private boolean saveHexIsinView(ArrayList<Vector2> points, Hex rootHex,Hex destinationHex) {
        int x, y;
        boolean inView = false;
        // Uses the same 50-point step and the same screen offsets as saveHexesinView, so the
        // visible set and the path built later for one target are sampled alike; changing one
        // conversion without the other makes them disagree.
        for (int i = 0; i < points.size(); i=i+50) {
            x = Math.round(points.get(i).x+ 53 + stateEngine.getScreenMovement().x);
            y = Math.round(Gdx.graphics.getHeight() - points.get(i).y + -106 - stateEngine.getScreenMovement().y);
            Hex hex = HexHelper.getSelectedHexagonEdgeTop(x,y,stateEngine.getScreenMovement(),stateEngine.getCamera(),stateEngine.getHexLayer().getHexes(), stateEngine.getMapYPosition());
            if (hex != null) {
                // A building or woods hex blocks only when it lies strictly between the ends:
                // woods on the root does not blind the unit, and a woods destination can still be
                // seen.
                if ((hex.isBuilding() || hex.isWoods())  && (!rootHex.getHexCoords().equals(hex.getHexCoords())) && (!hex.getHexCoords().equals(destinationHex.getHexCoords()))) {
                    break;
                }
            }
            if (hex != null) {
                // The destination test follows the blocker test; a woods or building destination
                // passes the first test because of its exclusion and is stored here.
                if (hex.getHexCoords().equals(destinationHex.getHexCoords())) {
                    LOSHexes.put(hex.getHexCoords(), hex);
                    inView = true;
                    break;
                }
            }

        }

        return inView;
    }

    /**
     * Answers whether an AI unit on rootHex sees targetHex by running the full live computation,
     * not the table. showLOS is set to false afterwards whatever its value before, so a display
     * started by showLOS(String) stops drawing. LOSHexes is left holding the root's whole visible
     * set, not a path, so it is not the ordered input checkLOSModifiers walks.
     */
    public boolean checkAILOS(Hex rootHex, Hex targetHex) {
        checkLOS(rootHex,true);
        showLOS = false;
        return LOSHexes.containsKey(targetHex.getHexCoords());
    }

    /**
     * Answers whether targetHex is seen from rootHex using the precomputed table. On success
     * LOSHexes is rebuilt as the ordered hexes of the line between them, ready for
     * checkLOSModifiers; on failure it keeps the whole visible set the table lists for the root.
     * rootHex is stored first so checkLOSModifiers can use it once this returns.
     */
    public boolean checkLOS(Hex rootHex, Hex targetHex) {
        this.rootHex = rootHex;
            // isLOS replaces LOSHexes with every hex the table lists for the root; its return
            // value is ignored because the containsKey test below reads the same fact from the
            // map.
            isLOS(rootHex.getHexCoords(),targetHex.getHexCoords());
            if (LOSHexes.containsKey(targetHex.getHexCoords())) {//if it was true then the los stored hexes are no longer accurate so clear.
                LOSHexes.clear();
                // The line joins the two centres from getCenterOfHex, which are divided by the
                // current zoom; saveHexesinView then fills LOSHexes in path order, root excluded
                // and target last.
                ArrayList<Vector2> points = HexHelper.getPointsOnALine(getCenterOfHex(rootHex.getRow(), rootHex.getColumn()), getCenterOfHex(targetHex.getRow(), targetHex.getColumn()));
                saveHexesinView(points, rootHex,targetHex);
            }

        // True whenever the table listed the target, because saveHexesinView always stores the
        // destination; false leaves the table's full list in LOSHexes.
        return LOSHexes.containsKey(targetHex.getHexCoords());
    }

    /**
     * Sweeps left along the root's own row for a root in an even column on an even row, collecting
     * hexes into LOSHexes. Middle hexes sit at columns c-2, c-4 and so on of row r, and before
     * each lie two flank hexes on rows r and r+1 at the odd offsets c-1, c-3. Example from (4,6):
     * flanks (4,5) and (5,5), middle (4,4), flanks (4,3) and (5,3), middle (4,2). A building or
     * woods hex is always added; it then closes its flank, or ends the sweep if it is a middle
     * hex.
     */
    private void LOSLeftEven(Hex rootHex) {//checks even rowed line of site to the left of origin row Hex
        boolean top = true;
        boolean bottom = true;
        int adj = 1;
        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - adj));
        // A flank key that is off the map closes that flank before the loop; a blocker that is on
        // the map is still stored, so the woods or building itself counts as seen.
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            top = false;
        }

        // getRow() + 1 is integer addition before the string join, so a root on row 4, column 6
        // looks up key "5,5", not "41,5".
        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + (rootHex.getColumn() - adj));//LOS Hex on bottom of row
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        // The sweep carries on while either flank is open, so a blocker on one side alone does not
        // stop the middle row; a missing or blocking middle hex ends it outright.
        while (top || bottom) {
            // The middle is checked at column c-(1+adj) while adj is odd: c-2 when adj is 1, c-4
            // when adj is 3.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + "," + (rootHex.getColumn() - (1 + adj))))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - (1 + adj)));//left most row LOS Hex
            // A building or woods middle hex is stored and ends the sweep for both flanks, since
            // every later step lies beyond it.
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

            // adj goes 1, 3, 5, so each pass moves both the flanks and the next middle two columns
            // further left.
            adj += 2;//This increments the bottom and top rows of the LOS
            // If the row r flank column is off the map both flanks close, and the continue ends
            // the loop because the while test is now false.
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + "," + (rootHex.getColumn() - adj))) {
                top = false;
                bottom = false;
                continue;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - adj));///TOP Row underneath middle LOS row

            // A closed flank ignores the hex fetched for it, so a flank stays shut after its first
            // blocker even where later hexes on it are open.
            if (top) {
                if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {

                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row above middle row
                } else {
                    top = false;
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                }
            }

            // The row r+1 flank hex is fetched whether or not that flank is still open; only the
            // if (bottom) below decides whether it is used.
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + (rootHex.getColumn() - adj));//Bottom row Underneath middle row
            if (bottom) {
                if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row

                } else {
                    bottom = false;
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                }
            }
        }

    }
    /**
     * Leftward sweep for a root in an odd column on an even row. getCenterOfHex puts odd columns
     * 68 units above even ones, so the flanks here lie on rows r-1 and r. Example from (4,5):
     * flanks (3,4) and (4,4), middle (4,3), flanks (3,2) and (4,2), middle (4,1). Unlike
     * LOSLeftEven, a flank whose key is missing closes on its own rather than both together.
     */
    private void LOSLeftEvena(Hex rootHex) {//checks even rowed line of site to the left of origin row Hex

        boolean top = true;
        boolean bottom = true;
        int adj = 1;
        // getRow() - 1 is computed as an integer before the join, so root (4,5) looks up "3,4",
        // the upper-left neighbour of an odd column.
        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1+ "," + (rootHex.getColumn() - adj));//LOS row on top of origin row
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            top = false;
        }

        // The lower flank is on the root's own row because that even column sits half a hex below
        // the root.
        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - adj));//Middle row
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        // Middle hexes stay on row r and advance two columns each pass as adj grows by 2; a
        // blocking middle ends the sweep whatever the flanks are doing.
        while (top || bottom) {
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() +  "," + (rootHex.getColumn() - (1 + adj))))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - (1 + adj)));//left most row LOS Hex

            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            adj += 2;
            // A row r-1 key off the map closes only the top flank, so the bottom flank and the
            // middle row can keep going.
            if (stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - 1 +  "," + (rootHex.getColumn() - adj))) {
                hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + (rootHex.getColumn() - adj));
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
            }

            // Likewise, a missing row r key closes only the bottom flank.
            if (stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + "," + (rootHex.getColumn() - adj))) {//Bottom row
                hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - adj));//Bottom row
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }

        }

    }

    /**
     * Leftward sweep for a root in an odd column on an odd row, with flanks on rows r-1 and r.
     * Each pass raises adj by one to reach the middle hex on row r, then by one more for the next
     * flank pair. Example from (5,7): flanks (4,6) and (5,6), middle (5,5), flanks (4,4) and
     * (5,4), middle (5,3). If the row r-1 flank column is off the map, both flanks close together.
     */
    private void LOSLeftOdda(Hex rootHex) {//checks odd rowed line of site to the left of origin row Hex

        boolean top = true;
        boolean bottom = true;
        boolean middle = true;
        int adj = 1;
        // With adj still 1, getRow() - adj is r-1, so root (5,7) looks up "4,6".
        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adj + "," + (rootHex.getColumn() - adj));
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {

                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - adj));
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        // Flags decide whether the loop runs; the middle row is tested every pass while either
        // flank is open.
        while (top || bottom) {
            // adj rises by one for the middle and again for the flanks, so middles fall at offsets
            // 2, 4, 6 and flanks at 3, 5, 7.
            adj += 1;
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() +  "," + (rootHex.getColumn() - adj)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - adj));//left most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

            // Second step of the pass: the flank pair sits one column past the middle just stored.
            adj++;
            // Only the row r-1 flank's key is checked; when it is missing both flanks close and
            // the loop ends.
            if (stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - 1 +  "," + (rootHex.getColumn() - adj))) {
                hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + (rootHex.getColumn() - adj));
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
                hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - adj));//Bottom row
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
                bottom = false;
            }
        }

    }

    /**
     * Leftward sweep for a root in an even column on an odd row. Flanks lie on rows r and r+1, as
     * in LOSLeftEven, but adj is stepped by one twice per pass as in LOSLeftOdda. Example from
     * (5,6): flanks (5,5) and (6,5), middle (5,4), flanks (5,3) and (6,3), middle (5,2). If the
     * row r flank column is off the map, both flanks close together.
     */
    private void LOSLeftOdd(Hex rootHex) {//checks odd rowed line of site to the left of origin row Hex

        boolean top = true;
        boolean bottom = true;
        boolean middle = true;
        int adj = 1;
        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - adj));//LOS hex on this origin row
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {

                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        // getRow()+1 is integer addition, so root (5,6) looks up "6,5", the lower-left neighbour
        // of an even column.
        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow()+1 + "," + (rootHex.getColumn() - adj));//LOS hex in this row +1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // adj becomes 2 on the first pass, putting the first middle two columns left of the
            // root.
            adj += 1;
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() +  "," + (rootHex.getColumn() - adj)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - adj));//left most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

            // Moves one column past the middle to the next flank pair, at offsets 3, 5, 7.
            adj++;
            // Only the row r key decides whether the pair exists; if it is missing the loop ends
            // with both flanks closed.
            if (stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() +  "," + (rootHex.getColumn() - adj))) {
                hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - adj));//TOP ROW
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
                hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow()+1 + "," + (rootHex.getColumn() - adj));//Bottom row +1
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
                bottom = false;
            }
        }

    }
    /*
        RIGHTBOTTOM is the 'bottom-right'   O
        RIGHTTOP is the 'top-right'        O    O
        LEFTBOTTOM is the 'bottom-left'      O  O
        LEFTTOP is the 'top-left'              O
        LEFT is the 'left'
        RIGHT is the 'right'

    * */
    private void LOSLeftTopEven(Hex rootHex) {
        // Sweeps up and left through the root's upper-left corner for an even row and even column.
        // Three offset pairs move each pass, all subtracted from the root: (adj1, adj3) for the
        // middle hex, (adjtr1, adjtc2) for the top flank and (adjbr1, adjbc2) for the bottom
        // flank. Example from (4,6): first flanks (3,6) and (4,5); pass 1 middle (3,5), flanks
        // (2,5) and (2,4); pass 2 middle (1,4), flanks (0,4) and (1,3).
        boolean top = true;
        boolean bottom = true;
        boolean even = true;
        int adj1 = 0;
        int adj3 = 0;
        int adjtr1 = 1;
        int adjtc2 = 0;
        int adjbr1 = 0;
        int adjbc2 = 1;

        // First top flank is the hex directly above the root; a missing key closes it before the
        // loop.
        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + rootHex.getColumn());//LOS hex on this  row -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        // First bottom flank is the upper-left neighbour on the root's own row, since an even
        // column sits 68 units below the odd column to its left.
        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn()-1));//LOS hex in this row column -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // Step sizes alternate: in this method the even branch moves the middle one row and
            // one column, the other branch two rows and one column. In getCenterOfHex units each
            // pass is the same 117 across and 204 up, because the middle alternates between even
            // and odd columns that differ by 68 in height.
            if(even){
                even = false;
                adj1 = adj1 + 1;
                adj3 = adj3 + 1;
                adjtr1 = adjtr1 + 1;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 2;
                adjbc2 = adjbc2 + 1;
            }else{
                even = true;
                adj1 = adj1 + 2;
                adj3 = adj3 + 1;
                adjtr1 = adjtr1 + 2;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 1;
                adjbc2 = adjbc2 + 1;
            }
            // A missing middle key ends the sweep, so the loop stops at the top or left edge of
            // the map.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adj1 + "," + (rootHex.getColumn()-adj3)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adj1 + "," + (rootHex.getColumn()-adj3));//left most row LOS Hex
            // A building or woods middle hex is stored and then ends the sweep; hexes beyond it on
            // either flank are not reached.
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

            // A top-flank key off the map ends the whole sweep here, not just that flank, so the
            // bottom flank is not tested on this pass.
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()-adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()-adjtc2));//TOP ROW
            if (hexToCheck != null) {
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
            }

            // A missing bottom-flank key closes only that flank; the middle and top flank carry
            // on.
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjbr1 + "," + (rootHex.getColumn()-adjbc2));//Bottom row
            if (hexToCheck != null) {
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                bottom = false;
            }
        }

    }

    /**
     * Up-left sweep for an odd column on an even row. An odd column sits 68 units above its even
     * neighbours, so the upper-left neighbour is on row r-1 and the first middle step is two rows.
     * Example from (4,5): first flanks (3,5) and (3,4); pass 1 middle (2,4), flanks (1,4) and
     * (2,3); pass 2 middle (1,3), flanks (0,3) and (0,2).
     */
    private void LOSLeftTopEvena(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean even = true;
        int adj1 = 0;
        int adj3 = 0;
        int adjtr1 = 1;
        int adjtc2 = 0;
        int adjbr1 = 1;
        int adjbc2 = 1;

        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + rootHex.getColumn());//LOS hex on this  row -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        // getRow() - 1 is computed as an integer, so root (4,5) looks up "3,4", the upper-left
        // neighbour of an odd column.
        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + (rootHex.getColumn() - 1));//LOS hex in this row -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        // Here the even branch adds two rows, whereas in LOSLeftTopEven it adds one; read the
        // increments, not the flag name, to see which step comes next.
        while (top || bottom) {
            if(even){
                even = false;
                    adj1 = adj1+2;
                    adj3 = adj3+1;
                    adjtr1 = adjtr1+2;
                    adjtc2 = adjtc2+1;
                    adjbr1 = adjbr1+1;
                    adjbc2 = adjbc2+1;
            }else{
                even = true;
                    adj1 = adj1+1;
                    adj3 = adj3+1;
                    adjtr1 = adjtr1+1;
                    adjtc2 = adjtc2+1;
                    adjbr1 = adjbr1+2;
                    adjbc2 = adjbc2+1;
            }
            // Same stopping rules as LOSLeftTopEven: a missing middle or top-flank key ends the
            // sweep, a missing bottom-flank key closes only that flank.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adj1 + "," + (rootHex.getColumn()-adj3)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adj1 + "," + (rootHex.getColumn()-adj3));//left most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()-adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()-adjtc2));//TOP ROW
            if (hexToCheck != null) {
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
            }

            // With adjbr1 2 and adjbc2 2 on pass 1, root (4,5) checks "2,3" as the bottom flank.
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjbr1 + "," + (rootHex.getColumn()-adjbc2));//Bottom row
            if (hexToCheck != null) {
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                bottom = false;
            }
        }

    }

    /**
     * Sweep up and to the left for an odd row and even column. even starts false, so step 1 takes
     * the 1-row branch. The first flanks are at (-1,0) and (0,-1). Step 1 puts the middle at
     * (-1,-1) and the flanks at (-2,-1) and (-2,-2). Step 2 puts the middle at (-3,-2) and the
     * flanks at (-4,-2) and (-3,-3).
     */
    private void LOSLeftTopOdd(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        // even starts false, so the first pass takes the one-row step; LOSLeftTopEven reaches the
        // same first step with even starting true.
        boolean even = false;
        int adjr = 0;
        int adjc = 0;
        int adjtr1 = 1;
        int adjtc2 = 0;
        int adjbr1 = 0;
        int adjbc2 = 1;

        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + rootHex.getColumn());//LOS hex on this  row -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - 1));//LOS hex in this row column -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            if(even){
                even = false;
                adjr = adjr+2;
                adjc = adjc+1;
                adjtr1 = adjtr1+2;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+1;
                adjbc2 = adjbc2+1;
            }else{
                even = true;
                adjr = adjr+1;
                adjc = adjc+1;
                adjtr1 = adjtr1+1;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+2;
                adjbc2 = adjbc2+1;
            }
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adjr + "," + (rootHex.getColumn()-adjc)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjr + "," + (rootHex.getColumn()-adjc));//left most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            // A missing top-flank key ends the whole sweep; once it passes, the top hex is known
            // to exist and is used directly.
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()-adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()-adjtc2));//TOP ROW
            if (top) {
                if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                } else {
                    top = false;
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                }
            }

            // A missing bottom-flank hex only closes that flank, leaving the middle row to
            // continue while the top flank is open.
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjbr1 + "," + (rootHex.getColumn()-adjbc2));//Bottom row
            if (hexToCheck != null) {
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                bottom = false;
            }
        }

    }

    /**
     * Up-left sweep for an odd row and odd column. Starting offsets and increments are the same as
     * LOSLeftTopEvena, so from (5,7) the first flanks are (4,7) and (4,6); pass 1 gives middle
     * (3,6) with flanks (2,6) and (3,5), and pass 2 gives middle (2,5) with flanks (1,5) and
     * (1,4).
     */
    private void LOSLeftTopOdda(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean even = true;
        int adjr = 0;
        int adjc = 0;
        int adjtr1 = 1;
        int adjtc2 = 0;
        int adjbr1 = 1;
        int adjbc2 = 1;

        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + rootHex.getColumn());//LOS hex on this  row -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + (rootHex.getColumn() - 1));//LOS hex in this row -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // The even branch is the two-row step; starting with even true makes the first middle
            // land two rows up, which an odd column needs because it sits 68 units higher.
            if(even){
                even = false;
                adjr = adjr+2;
                adjc = adjc+1;
                adjtr1 = adjtr1+2;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+1;
                adjbc2 = adjbc2+1;
            }else{
                even = true;
                adjr = adjr+1;
                adjc = adjc+1;
                adjtr1 = adjtr1+1;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+2;
                adjbc2 = adjbc2+1;
            }
            // The middle is stored even when it blocks; only hexes past it are cut off.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adjr + "," + (rootHex.getColumn()-adjc)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjr + "," + (rootHex.getColumn()-adjc));//left most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            // A top-flank key off the map ends the sweep at once, as in the other corner sweeps.
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()-adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()-adjtc2));//TOP ROW
            if (top) {
                if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                } else {
                    top = false;
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                }
            }

            // Bottom flank offsets on pass 1 are (-2,-2), so root (5,7) checks "3,5".
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjbr1 + "," + (rootHex.getColumn()-adjbc2));//Bottom row
            if (hexToCheck != null) {
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                bottom = false;
            }
        }

    }
    /**
     * Up-right sweep for an odd column on an even row: the row offsets of LOSLeftTopEvena with the
     * column offsets added instead of subtracted. Example from (4,5): first flanks (3,5) and
     * (3,6); pass 1 middle (2,6), flanks (1,6) and (2,7); pass 2 middle (1,7), flanks (0,7) and
     * (0,8).
     */
    private void LOSRightTopEvena(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean even = true;
        int adj1 = 0;
        int adj3 = 0;
        int adjtr1 = 1;
        int adjtc2 = 0;
        int adjbr1 = 1;
        int adjbc2 = 1;

        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + rootHex.getColumn());//Center hex right even
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        // The upper-right neighbour of an odd column is on row r-1, so root (4,5) looks up "3,6".
        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + (rootHex.getColumn() + 1));//LOS hex in this right row +1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        // Each pass moves the middle 117 units right and 204 up in getCenterOfHex terms, taking
        // two rows from an odd column and one row from an even one.
        while (top || bottom) {
            if(even){
                even = false;
                adj1 = adj1 + 2;
                adj3 = adj3 + 1;
                adjtr1 = adjtr1 + 2;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 1;
                adjbc2 = adjbc2 + 1;
            }else{
                even = true;
                adj1 = adj1+1;
                adj3 = adj3+1;
                adjtr1 = adjtr1+1;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+2;
                adjbc2 = adjbc2+1;
            }
            // Stops at the top or right edge of the map, or at a building or woods middle hex,
            // which is stored first.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adj1 + "," + (rootHex.getColumn()+adj3)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adj1 + "," + (rootHex.getColumn()+adj3));//Right most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            // A missing top-flank key ends the sweep; a missing bottom-flank key below closes only
            // that flank.
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()+adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()+adjtc2));//TOP ROW
            if (hexToCheck != null) {
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
            }

            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjbr1 + "," + (rootHex.getColumn()+adjbc2));//Bottom row
            if (hexToCheck != null) {
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                bottom = false;
            }
        }

    }
    /**
     * Up-right sweep for an even row and even column. Example from (4,6): first flanks (3,6) and
     * (4,7); pass 1 middle (3,7), flanks (2,7) and (2,8); pass 2 middle (1,8), flanks (0,8) and
     * (1,9). Blocking and edge rules match the other corner sweeps.
     */
    private void LOSRightTopEven(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean even = true;
        int adj1 = 0;
        int adj3 = 0;
        int adjtr1 = 1;
        int adjtc2 = 0;
        int adjbr1 = 1;
        int adjbc2 = 1;

        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + rootHex.getColumn());//LOS hex on this  row -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        // An even column sits 68 units below the odd column to its right, so its upper-right
        // neighbour is on the root's own row: root (4,6) looks up "4,7".
        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() + 1));//LOS hex in this row column +1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // The even branch here is the one-row step, taken first because the root's column is
            // even; every offset including both flanks grows by one.
            if(even){
                even = false;
                adj1 = adj1 + 1;
                adj3 = adj3 + 1;
                adjtr1 = adjtr1 + 1;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 1;
                adjbc2 = adjbc2 + 1;
            }else{
                even = true;
                adj1 = adj1 + 2;
                adj3 = adj3 + 1;
                adjtr1 = adjtr1 + 2;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 1;
                adjbc2 = adjbc2 + 1;
            }
            // A missing middle key ends the sweep at the map edge; a blocking middle is stored and
            // then ends it.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adj1 + "," + (rootHex.getColumn()+adj3)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adj1 + "," + (rootHex.getColumn()+adj3));//Right most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            // A top-flank key off the map ends the whole sweep, not just the top flank.
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()+adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()+adjtc2));//TOP ROW
            if (hexToCheck != null) {
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
            }

            // Pass 2 offsets (-3,+3) put the bottom flank for root (4,6) at "1,9".
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjbr1 + "," + (rootHex.getColumn()+adjbc2));//Bottom row
            if (hexToCheck != null) {
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                bottom = false;
            }
        }

    }

    /**
     * Sweep up and to the right for an odd row and even column. The first flanks are at (-1,0) and
     * (0,+1). Step 1 puts the middle at (-1,+1) and the flanks at (-2,+1) and (-2,+2). Step 2 puts
     * the middle at (-3,+2) and the flanks at (-4,+2) and (-3,+3).
     */
    private void LOSRightTopOdd(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        // even starts true, and in this method the true branch is the one-row step, so the first
        // middle is one row up from the even column.
        boolean even = true;
        int adjr = 0;
        int adjc = 0;
        int adjtr1 = 1;
        int adjtc2 = 0;
        int adjbr1 = 1;
        int adjbc2 = 1;

        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + rootHex.getColumn());//LOS hex on this  row -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() + 1));//LOS hex in this row column +1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            if(even){
                even = false;
                adjr = adjr+1;
                adjc = adjc+1;
                adjtr1 = adjtr1+1;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+1;
                adjbc2 = adjbc2+1;
            }else{
                even = true;
                adjr = adjr+2;
                adjc = adjc+1;
                adjtr1 = adjtr1+2;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+1;
                adjbc2 = adjbc2+1;
            }
            // Stops at the map edge or at a building or woods middle, which is stored first.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adjr + "," + (rootHex.getColumn()+adjc)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjr + "," + (rootHex.getColumn()+adjc));//Right most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            // Top-flank key off the map ends the sweep; a missing bottom-flank hex below only
            // closes that flank.
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()+adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()+adjtc2));//TOP ROW
            if (hexToCheck != null) {
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
            }

            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjbr1 + "," + (rootHex.getColumn()+adjbc2));//Bottom row
            if (hexToCheck != null) {
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                bottom = false;
            }
        }

    }

    /**
     * Up-right sweep for an odd row and odd column, with the same starting offsets and increments
     * as LOSRightTopEvena. From (5,7) the first flanks are (4,7) and (4,8); pass 1 gives middle
     * (3,8) with flanks (2,8) and (3,9), and pass 2 gives middle (2,9) with flanks (1,9) and
     * (1,10).
     */
    private void LOSRightTopOdda(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean even = true;
        int adjr = 0;
        int adjc = 0;
        int adjtr1 = 1;
        int adjtc2 = 0;
        int adjbr1 = 1;
        int adjbc2 = 1;

        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + rootHex.getColumn());//LOS hex on this  row -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        // getRow() - 1 is integer subtraction, so root (5,7) looks up "4,8".
        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + (rootHex.getColumn() + 1));//LOS hex in row -1 column +1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // The true branch is the two-row step, matching the 68-unit lift of an odd column on
            // the first pass.
            if(even){
                even = false;
                adjr = adjr+2;
                adjc = adjc+1;
                adjtr1 = adjtr1+2;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+1;
                adjbc2 = adjbc2+1;
            }else{
                even = true;
                adjr = adjr+1;
                adjc = adjc+1;
                adjtr1 = adjtr1+1;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+2;
                adjbc2 = adjbc2+1;
            }
            // Same stopping rules: missing or blocking middle ends the sweep, and a missing
            // top-flank key ends it too.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adjr + "," + (rootHex.getColumn()+adjc)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjr + "," + (rootHex.getColumn()+adjc));//Right most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()+adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjtr1 + "," + (rootHex.getColumn()+adjtc2));//TOP ROW
            if (hexToCheck != null) {
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
            }

            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - adjbr1 + "," + (rootHex.getColumn()+adjbc2));//Bottom row
            if (hexToCheck != null) {
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                bottom = false;
            }
        }

    }

    /**
     * Sweeps down and left through the root's lower-left corner for an even row and even column.
     * Row offsets are added and column offsets subtracted. Example from (4,6): first flanks (5,5)
     * and (5,6); pass 1 middle (6,5), flanks (6,4) and (7,5); pass 2 middle (7,4), flanks (8,3)
     * and (8,4). Here the top flank is the left-hand one and the bottom flank the one nearer the
     * column.
     */
    private void LOSLeftBottomEven(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean even = false;
        int adjr = 0;
        int adjc = 0;
        int adjtr1 = 1;
        int adjtc2 = 1;
        int adjbr1 = 1;
        int adjbc2 = 0;

        // getRow() + 1 is integer addition, so root (4,6) looks up "5,5", the lower-left neighbour
        // of an even column.
        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + (rootHex.getColumn() - 1));//LOS hex on +1 row then column -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + rootHex.getColumn());//LOS hex +1 row
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // even starts false, so the first pass takes the else branch and moves the middle two
            // rows down, which an even column needs to reach the hex below its lower-left corner.
            if(even){
                even = false;
                adjr = adjr+1;
                adjc = adjc+1;
                adjtr1 = adjtr1+2;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+1;
                adjbc2 = adjbc2+1;
            }else{
                even = true;
                adjr = adjr+2;
                adjc = adjc+1;
                adjtr1 = adjtr1+1;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+2;
                adjbc2 = adjbc2+1;
            }
            // Stops at the bottom or left edge of the map, or at a building or woods middle, which
            // is stored first.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjr + "," + (rootHex.getColumn()-adjc)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjr + "," + (rootHex.getColumn()-adjc));//left most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            // Top-flank key off the map ends the whole sweep; a missing bottom-flank hex only
            // closes that flank.
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()-adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()-adjtc2));//TOP ROW
            if (hexToCheck != null) {
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
            }

            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjbr1 + "," + (rootHex.getColumn()-adjbc2));//Bottom row
            if (hexToCheck != null) {
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                bottom = false;
            }
        }

    }

    /**
     * Down-left sweep for an odd column on an even row. An odd column's lower-left neighbour is on
     * its own row, so the first top flank is (r, c-1). Example from (4,5): first flanks (4,4) and
     * (5,5); pass 1 middle (5,4), flanks (6,3) and (6,4); pass 2 middle (7,3), flanks (7,2) and
     * (8,3).
     */
    private void LOSLeftBottomEvena(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean even = true;
        int adjr = 0;
        int adjc = 0;
        int adjtr1 = 0;
        int adjtc2 = 1;
        int adjbr1 = 1;
        int adjbc2 = 0;

        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - 1));//LOS hex on this row then column -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + rootHex.getColumn());//LOS hex +1 row
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // even starts true and the true branch here is the one-row step, so the first middle
            // is one row down.
            if(even){
                even = false;
                adjr = adjr+1;
                adjc = adjc+1;
                adjtr1 = adjtr1+2;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+1;
                adjbc2 = adjbc2+1;
            }else{
                even = true;
                adjr = adjr+2;
                adjc = adjc+1;
                adjtr1 = adjtr1+1;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+2;
                adjbc2 = adjbc2+1;
            }
            // A missing middle key ends the sweep at the map edge; a blocking middle is stored and
            // then ends it.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjr + "," + (rootHex.getColumn()-adjc)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjr + "," + (rootHex.getColumn()-adjc));//left most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            // A missing top-flank key ends the whole sweep here.
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()-adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()-adjtc2));//TOP ROW
            if (hexToCheck != null) {
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
            }

            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjbr1 + "," + (rootHex.getColumn()-adjbc2));//Bottom row
            if (hexToCheck != null) {
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                bottom = false;
            }
        }

    }

    /**
     * Down-left sweep for an odd row and odd column, with the same starting offsets and increments
     * as LOSLeftBottomEvena. From (5,7) the first flanks are (5,6) and (6,7); pass 1 gives middle
     * (6,6) with flanks (7,5) and (7,6), and pass 2 gives middle (8,5) with flanks (8,4) and
     * (9,5).
     */
    private void LOSLeftBottomOdda(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean even = true;
        int adjr = 0;
        int adjc = 0;
        int adjtr1 = 0;
        int adjtc2 = 1;
        int adjbr1 = 1;
        int adjbc2 = 0;

        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() - 1));//LOS hex on this row then column -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + rootHex.getColumn());//LOS hex +1 row
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // The true branch moves the middle one row and one column, the other branch two rows
            // and one column; both are 117 across and 204 down in getCenterOfHex terms.
            if(even){
                even = false;
                adjr = adjr+1;
                adjc = adjc+1;
                adjtr1 = adjtr1+2;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+1;
                adjbc2 = adjbc2+1;
            }else{
                even = true;
                adjr = adjr+2;
                adjc = adjc+1;
                adjtr1 = adjtr1+1;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+2;
                adjbc2 = adjbc2+1;
            }
            // Stops at the map edge, or at a building or woods middle after storing it.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjr + "," + (rootHex.getColumn()-adjc)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjr + "," + (rootHex.getColumn()-adjc));//left most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()-adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()-adjtc2));//TOP ROW
            if (hexToCheck != null) {
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
            }

            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjbr1 + "," + (rootHex.getColumn()-adjbc2));//Bottom row
            if (hexToCheck != null) {
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                bottom = false;
            }
        }

    }

    /**
     * Down-left sweep for an odd row and even column, with the same starting offsets and
     * increments as LOSLeftBottomEven. From (5,6) the first flanks are (6,5) and (6,6); pass 1
     * gives middle (7,5) with flanks (7,4) and (8,5), and pass 2 gives middle (8,4) with flanks
     * (9,3) and (9,4).
     */
    private void LOSLeftBottomOdd(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean even = false;
        int adjr = 0;
        int adjc = 0;
        int adjtr1 = 1;
        int adjtc2 = 1;
        int adjbr1 = 1;
        int adjbc2 = 0;

        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + (rootHex.getColumn() - 1));//LOS hex on +1 row then column -1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + rootHex.getColumn());//LOS hex +1 row
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // even starts false so the first pass takes the two-row step down from the even
            // column.
            if(even){
                even = false;
                adjr = adjr+1;
                adjc = adjc+1;
                adjtr1 = adjtr1+2;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+1;
                adjbc2 = adjbc2+1;
            }else{
                even = true;
                adjr = adjr+2;
                adjc = adjc+1;
                adjtr1 = adjtr1+1;
                adjtc2 = adjtc2+1;
                adjbr1 = adjbr1+2;
                adjbc2 = adjbc2+1;
            }
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjr + "," + (rootHex.getColumn()-adjc)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjr + "," + (rootHex.getColumn()-adjc));//left most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            // A top-flank key off the map ends the sweep; the bottom flank below is not tested on
            // that pass.
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()-adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()-adjtc2));//TOP ROW
            if (hexToCheck != null) {
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
            }

            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjbr1 + "," + (rootHex.getColumn()-adjbc2));//Bottom row
            if (hexToCheck != null) {
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                bottom = false;
            }
        }

    }

    /**
     * Sweeps right along the root's row for an even row and even column, mirroring LOSLeftEven.
     * Example from (4,6): flanks (4,7) and (5,7), middle (4,8), flanks (4,9) and (5,9), middle
     * (4,10). A building or woods hex is stored, then closes its flank, or ends the sweep when it
     * is a middle hex.
     */
    private void LOSRightEven(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean middle = true;
        int adj = 1;
        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() + adj));//Center Row RIGHT EVEN
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            top = false;
        }

        // getRow() + 1 is integer addition, so root (4,6) looks up "5,7", the lower-right
        // neighbour of an even column.
        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + (rootHex.getColumn() + adj));//Bottom +1 Row RIGHT EVEN
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // The middle is checked at c+(1+adj) while adj is odd, so c+2 on the first pass and
            // c+4 on the second.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + "," + (rootHex.getColumn() + (1 + adj))))) {
                break;
            }

            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() + (1 + adj)));//RIGHT ROW
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

            // adj goes 1, 3, 5, so flanks fall at odd offsets and middles at even offsets from the
            // root.
            adj += 2;
            // Only the row r flank key is checked; if it is off the map both flanks close and the
            // loop ends.
            if (stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() +  "," + (rootHex.getColumn() + adj))) {
                hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() + adj));//TOP ROW
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }

                hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + (rootHex.getColumn() + adj));//Bottom Row
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
                bottom = false;
            }
        }

    }

    /**
     * Rightward sweep for an odd column on an even row, with flanks on rows r-1 and r because an
     * odd column sits half a hex above its neighbours. Example from (4,5): flanks (3,6) and (4,6),
     * middle (4,7), flanks (3,8) and (4,8), middle (4,9). Each flank closes on its own when its
     * key is off the map.
     */
    private void LOSRightEvena(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean middle = true;
        int adj = 1;
        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + (rootHex.getColumn() + adj));//Top + 1 Right Even Row
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() + adj));//Bottom Right Even Row
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // A missing middle key ends the sweep whatever the flanks are doing; a blocking middle
            // is stored first.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() +  "," + (rootHex.getColumn() + (1 + adj))))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow()  + "," + (rootHex.getColumn() + (1 + adj)));//RIGHT ROW
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

            adj += 2;
            // A row r-1 key off the map closes only the top flank; the bottom flank is still
            // tested below.
            if (stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - 1 + "," + (rootHex.getColumn() + adj))) {
                hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + (rootHex.getColumn() + adj));//TOP ROW
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
            }
            if (stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + "," + (rootHex.getColumn() + adj))) {
                hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() + adj));//Bottom Row
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                bottom = false;
            }
        }

    }

    /**
     * Rightward sweep for an odd row and odd column, with flanks on rows r-1 and r. adj rises by
     * one to the middle and by one more to the next flank pair. Example from (5,7): flanks (4,8)
     * and (5,8), middle (5,9), flanks (4,10) and (5,10), middle (5,11). If the row r-1 flank
     * column is off the map both flanks close.
     */
    private void LOSRightOdda(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean middle = true;
        int adj = 1;
        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + (rootHex.getColumn() + 1));
        if (hexToCheck != null) {//Top +1
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow()  + "," + (rootHex.getColumn() + 1));//middle
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // adj becomes 2 on the first pass, so the first middle is two columns right of the
            // root.
            adj += 1;
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() +  "," + (rootHex.getColumn()  + adj)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() + adj));
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

            // Steps one column past the middle to the next flank pair, at offsets 3, 5, 7.
            adj += 1;

            // The row r-1 key alone decides whether the pair is examined; without it both flanks
            // close and the loop ends.
            if (stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() - 1 +  "," + (rootHex.getColumn() + adj))) {
                hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() - 1 + "," + (rootHex.getColumn()+ adj));
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
                hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() + adj));//LOS hex on this row
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
                bottom = false;
            }
        }

    }

    /**
     * Rightward sweep for an odd row and even column, with flanks on rows r and r+1. Example from
     * (5,6): flanks (5,7) and (6,7), middle (5,8), flanks (5,9) and (6,9), middle (5,10). A
     * missing row r flank key closes both flanks.
     */
    private void LOSRightOdd(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean middle = true;
        int adj = 1;
        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() + 1));
        if (hexToCheck != null) {//middle
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }
        // getRow() + 1 is integer addition, so root (5,6) looks up "6,7".
        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow()  + 1 + "," + (rootHex.getColumn() + 1));//bottom
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // adj becomes 2, then 4, 6 on later passes, placing middles at even offsets on the
            // root's row.
            adj += 1;
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() +  "," + (rootHex.getColumn()  + adj)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn()  + adj));//Right most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

            adj++;

            // The row r key decides whether the flank pair is examined; when it is off the map the
            // loop ends.
            if (stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() +  "," + (rootHex.getColumn() + adj))) {
                hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() + adj));//TOP ROW
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
                hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow()+ 1 + "," + (rootHex.getColumn() + adj));//Bottom row
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
                bottom = false;
            }
        }

    }

    private void LOSRightBottomEvenold(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean even = true;
        int adjr = 0;
        int adjc = 0;
        int adjtr1 = 1;
        int adjtc2 = 0;
        int adjbr1 = 1;
        int adjbc2 = 1;

        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + (rootHex.getColumn() + 1));//LOS hex on this row +1 column +1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + (rootHex.getColumn()));//LOS hex in this row +1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            if(even){
                even = false;
                adjr = adjr + 2;
                adjc = adjc + 1;
                adjtr1 = adjtr1 + 2;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 1;
                adjbc2 = adjbc2 + 1;
            }else{
                even = true;
                adjr = adjr + 1;
                adjc = adjc + 1;
                adjtr1 = adjtr1 + 1;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 2;
                adjbc2 = adjbc2 + 1;
            }
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjr + "," + (rootHex.getColumn()+adjc)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjr + "," + (rootHex.getColumn()+adjc));//Right most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()+adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()+adjtc2));//TOP ROW
            if (hexToCheck != null) {
                if (top) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                    } else {
                        top = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                top = false;
            }

            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjbr1 + "," + (rootHex.getColumn()+adjbc2));//Bottom row
            if (hexToCheck != null) {
                if (bottom) {
                    if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                    } else {
                        bottom = false;
                        LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                    }
                }
            }else{
                bottom = false;
            }
        }

    }

    /**
     * Sweeps down and right through the root's lower-right corner for an odd row and even column;
     * row and column offsets are both added. Example from (5,6): first flanks (6,7) and (6,6);
     * pass 1 middle (7,7), flanks (7,8) and (8,7); pass 2 middle (8,8), flanks (9,9) and (9,8).
     */
    private void LOSRightBottomOdd(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean even = true;
        int adjr = 0;
        int adjc = 0;
        int adjtr1 = 1;
        int adjtc2 = 1;
        int adjbr1 = 1;
        int adjbc2 = 0;

        // getRow()+ 1 is integer addition, so root (5,6) looks up "6,7", the lower-right neighbour
        // of an even column.
        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow()+ 1 + "," + (rootHex.getColumn() + 1));//LOS hex on this row +1 column +1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + (rootHex.getColumn()));//LOS hex in this row +1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // even starts true and the true branch is the two-row step, taking the first middle
            // from the even column to two rows down.
            if(even){
                even = false;
                adjr = adjr + 2;
                adjc = adjc + 1;
                adjtr1 = adjtr1 + 1;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 2;
                adjbc2 = adjbc2 + 1;
            }else{
                even = true;
                adjr = adjr + 1;
                adjc = adjc + 1;
                adjtr1 = adjtr1 + 2;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 1;
                adjbc2 = adjbc2 + 1;
            }
            // Stops at the bottom or right edge, or at a building or woods middle after storing
            // it.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjr + "," + (rootHex.getColumn()+adjc)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjr + "," + (rootHex.getColumn()+adjc));//Right most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            // A top-flank key off the map ends the sweep; once it passes, the top hex exists and
            // is used without a null test.
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()+adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()+adjtc2));//TOP ROW
            if (top) {
                if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                } else {
                    top = false;
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                }
            }

            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjbr1 + "," + (rootHex.getColumn()+adjbc2));//Bottom row
            // A missing bottom-flank hex closes that flank and skips to the next pass; the middle
            // and top flank were already handled for this pass.
            if (hexToCheck == null) {
                bottom = false;
                continue;
            }
            if (bottom) {
                if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                } else {
                    bottom = false;
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                }
            }

        }

    }

    /**
     * Down-right sweep for an odd row and odd column. An odd column's lower-right neighbour is on
     * its own row, so the first top flank is (r, c+1). Example from (5,7): first flanks (5,8) and
     * (6,7); pass 1 middle (6,8), flanks (7,9) and (7,8); pass 2 middle (8,9), flanks (8,10) and
     * (9,9).
     */
    private void LOSRightBottomOdda(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean even = false;
        int adjr = 0;
        int adjc = 0;
        int adjtr1 = 0;
        int adjtc2 = 1;
        int adjbr1 = 1;
        int adjbc2 = 0;

        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow()+ "," + (rootHex.getColumn() + 1));//LOS hex on this row column +1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + (rootHex.getColumn()));//LOS hex in this row +1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // even starts false, so the first pass takes the else branch, the one-row step out of
            // the odd column.
            if(even){
                even = false;
                adjr = adjr + 2;
                adjc = adjc + 1;
                adjtr1 = adjtr1 + 1;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 2;
                adjbc2 = adjbc2 + 1;
            }else{
                even = true;
                adjr = adjr + 1;
                adjc = adjc + 1;
                adjtr1 = adjtr1 + 2;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 1;
                adjbc2 = adjbc2 + 1;
            }
            // Stops at the map edge, or at a building or woods middle after storing it.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjr + "," + (rootHex.getColumn()+adjc)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjr + "," + (rootHex.getColumn()+adjc));//Right most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()+adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()+adjtc2));//TOP ROW
            if (top) {
                if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                } else {
                    top = false;
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                }
            }

            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjbr1 + "," + (rootHex.getColumn()+adjbc2));//Bottom row
            // A missing bottom-flank hex closes only that flank, and the continue moves straight
            // to the next pass.
            if (hexToCheck == null) {
                bottom = false;
                continue;
            }
            if (bottom) {
                if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                } else {
                    bottom = false;
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                }
            }

        }

    }

    /**
     * Down-right sweep for an even row and even column. Example from (4,6): first flanks (5,7) and
     * (5,6); pass 1 middle (6,7), flanks (6,8) and (7,7); pass 2 middle (7,8), flanks (8,9) and
     * (8,8). Stopping rules match LOSRightBottomOdd.
     */
    private void LOSRightBottomEven(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean even = true;
        int adjr = 0;
        int adjc = 0;
        int adjtr1 = 0;
        int adjtc2 = 1;
        int adjbr1 = 1;
        int adjbc2 = 0;

        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1 + "," + (rootHex.getColumn() + 1));//LOS hex +1 row +1 column
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1+ "," + (rootHex.getColumn()));//LOS hex +1 row in this Column
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // even starts true and the true branch is the two-row step; the top-flank row offset
            // grows by 2 on both branches here.
            if(even){
                even = false;
                adjr = adjr + 2;
                adjc = adjc + 1;
                adjtr1 = adjtr1 + 2;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 2;
                adjbc2 = adjbc2 + 1;
            }else{
                even = true;
                adjr = adjr + 1;
                adjc = adjc + 1;
                adjtr1 = adjtr1 + 2;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 1;
                adjbc2 = adjbc2 + 1;
            }
            // A missing middle key ends the sweep; a blocking middle is stored and then ends it.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjr + "," + (rootHex.getColumn()+adjc)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjr + "," + (rootHex.getColumn()+adjc));//Right most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()+adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()+adjtc2));//TOP ROW
            if (top) {
                if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                } else {
                    top = false;
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                }
            }

            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjbr1 + "," + (rootHex.getColumn()+adjbc2));//Bottom row
            // A missing bottom-flank hex closes that flank and skips to the next pass.
            if (hexToCheck == null) {
                bottom = false;
                continue;
            }
            if (bottom) {
                if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                } else {
                    bottom = false;
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                }
            }

        }

    }

    /**
     * Down-right sweep for an even row and odd column, with the same starting offsets and
     * increments as LOSRightBottomOdda. From (4,5) the first flanks are (4,6) and (5,5); pass 1
     * gives middle (5,6) with flanks (6,7) and (6,6), and pass 2 gives middle (7,7) with flanks
     * (7,8) and (8,7).
     */
    private void LOSRightBottomEvena(Hex rootHex) {
        boolean top = true;
        boolean bottom = true;
        boolean even = false;
        int adjr = 0;
        int adjc = 0;
        int adjtr1 = 0;
        int adjtc2 = 1;
        int adjbr1 = 1;
        int adjbc2 = 0;

        Hex hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + "," + (rootHex.getColumn() + 1));//LOS hex in this Row column +1
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                top = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }

        } else {
            top = false;
        }

        hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + 1+ "," + (rootHex.getColumn()));//LOS hex +1 row in this Column
        if (hexToCheck != null) {
            if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            } else {
                bottom = false;
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
        } else {
            bottom = false;
        }

        while (top || bottom) {
            // even starts false so the first pass takes the one-row step; the middle then
            // alternates between one-row and two-row steps.
            if(even){
                even = false;
                adjr = adjr + 2;
                adjc = adjc + 1;
                adjtr1 = adjtr1 + 1;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 2;
                adjbc2 = adjbc2 + 1;
            }else{
                even = true;
                adjr = adjr + 1;
                adjc = adjc + 1;
                adjtr1 = adjtr1 + 2;
                adjtc2 = adjtc2 + 1;
                adjbr1 = adjbr1 + 1;
                adjbc2 = adjbc2 + 1;
            }
            // Stops at the map edge, or at a building or woods middle after storing it.
            if (!(stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjr + "," + (rootHex.getColumn()+adjc)))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjr + "," + (rootHex.getColumn()+adjc));//Right most row LOS Hex
            if ((hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                break;
            } else {
                LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
            }
            if (!stateEngine.getHexLayer().getHexes().containsKey(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()+adjtc2))) {
                break;
            }
            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjtr1 + "," + (rootHex.getColumn()+adjtc2));//TOP ROW
            if (top) {
                if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row
                } else {
                    top = false;
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                }
            }

            hexToCheck = stateEngine.getHexLayer().getHexes().get(rootHex.getRow() + adjbr1 + "," + (rootHex.getColumn()+adjbc2));//Bottom row
            // A missing bottom-flank hex closes only that flank and moves on to the next pass.
            if (hexToCheck == null) {
                bottom = false;
                continue;
            }
            if (bottom) {
                if (!(hexToCheck.isBuilding() || hexToCheck.isWoods())) {
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);//Adds to the LOS row below the middle row
                } else {
                    bottom = false;
                    LOSHexes.put(hexToCheck.getHexCoords(), hexToCheck);
                }
            }

        }

    }

    /**
     * Adds the cover met along LOSHexes to combatModifiers and returns the same object. It reads
     * LOSHexes as an ordered path, which holds after a checkLOS(Hex, Hex) that returned true, and
     * uses the rootHex that call stored. Each orchard, haystack or farmland hex adds 1 to the LOS
     * total and smoke adds the hex's own value; each wall or hedge on an edge crossed between
     * consecutive path hexes adds 1. Example: path farmland, orchard, target with a wall between
     * the last two adds 3.
     */
    public CombatModifiers checkLOSModifiers(CombatModifiers combatModifiers,boolean isOpportunityFire) {//Checks every hex that has been stored as in the view
        Hex adjacentHex = null;
        for (Hex hex : LOSHexes.values()) {
            // The per-terrain setters receive a fixed +1 while the total is increased each time,
            // so two orchard hexes raise the total by 2 but pass 1 to setOrchardLOS both times.
            if (hex.isOrchard()) {
                combatModifiers.setLOSModifier(combatModifiers.getLOSModifier() + 1);
                combatModifiers.setOrchard(true);
                combatModifiers.setOrchardLOS(+1);
            }
            if (hex.isHaystack()) {
                combatModifiers.setLOSModifier(combatModifiers.getLOSModifier() + 1);
                combatModifiers.setHaystack(true);
                combatModifiers.setHaystackLOS(+1);
            }
            if (hex.isFarmland()) {
                combatModifiers.setLOSModifier(combatModifiers.getLOSModifier() + 1);
                combatModifiers.setCrops(true);
                combatModifiers.setCropsLOS(+1);
            }
            // Smoke adds the hex's own value, so a smoke hex worth 2 raises the total by 2; with
            // several smoke hexes, the last one's value is what reaches setSmokeLOSModifier.
            if (hex.isSmoke()) {
                combatModifiers.setLOSModifier(combatModifiers.getLOSModifier() + hex.getSmokeLOSModifier());
                combatModifiers.setSmoke(true);
                combatModifiers.setSmokeLOSModifier(hex.getSmokeLOSModifier());
            }
            // The first hex has no earlier path hex to share an edge with. Only when it is the
            // sole hex, the target alone on the path, is its edge taken against rootHex instead.
            if (adjacentHex == null) {
                adjacentHex = hex;
                if (LOSHexes.size() == 1) {
                    // getHexSide reports the side in z as a float; rounding turns it into the edge
                    // index the wall and hedge tests take.
                    Vector3 hexside = movementCalculateAdjacentHexes.getHexSide(rootHex, hex);
                    if (hex.isConnectingWallEdge(Math.round(hexside.z))) {//only hex in view: check the edge facing the root hex
                        combatModifiers.setLOSModifier(combatModifiers.getLOSModifier() + 1);
                        combatModifiers.setWallLOS(+1);
                        combatModifiers.setWall(true);
                    }
                    // A hedge raises the same wall fields as a wall, so an edge carrying both adds
                    // 2 to the total.
                    if (hex.isConnectingHedgeEdge(Math.round(hexside.z))){
                        combatModifiers.setLOSModifier(combatModifiers.getLOSModifier() + 1);
                        combatModifiers.setWallLOS(+1);
                        combatModifiers.setWall(true);
                    }
                }
            } else {//checks all the edges until the last hex is found
                // Later hexes test the edge they share with the previous entry in LOSHexes order,
                // which is why the map is insertion-ordered and must be filled along the line.
                Vector3 hexside = movementCalculateAdjacentHexes.getHexSide(adjacentHex, hex);
                if (hex.isConnectingWallEdge(Math.round(hexside.z))) {
                    combatModifiers.setLOSModifier(combatModifiers.getLOSModifier() + 1);
                    combatModifiers.setWallLOS(+1);
                    combatModifiers.setWall(true);
                }
                if (hex.isConnectingHedgeEdge(Math.round(hexside.z))){
                    combatModifiers.setLOSModifier(combatModifiers.getLOSModifier() + 1);
                    combatModifiers.setWallLOS(+1);
                    combatModifiers.setWall(true);
                }
                // Moves the pairing forward so the next hex is compared with this one.
                adjacentHex = hex;
            }
        }
        // Opportunity fire against a path of just the target hex sets the bonus to 2. Otherwise it
        // is 1 only when this walk added no LOS modifier and none of the woods, building,
        // foxholes, assault movement, sandbags, trench or bunker flags is set; this method never
        // sets those flags, so they reflect what the caller put in before calling.
        if (isOpportunityFire && (LOSHexes.size() == 1)) {

            combatModifiers.setOpportunityFire(2);
        }else if (isOpportunityFire && combatModifiers.getLOSModifier()==0&&(!combatModifiers.isWoods())&&(!combatModifiers.isBuilding())&&(!combatModifiers.isFoxholes())&&(!combatModifiers.isAssaultMovement())&&(!combatModifiers.isSandBags())&&(!combatModifiers.isTrench())&&(!combatModifiers.isBunker())){
                combatModifiers.setOpportunityFire(1);
        }

        return combatModifiers;
    }


    /**
     * Builds the full set of hexes visible from rootHex into LOSHexes and returns that live map.
     * Every hex on the layer, the root included, first gets a sampled line test; then the six
     * corner sweeps for the root's row and column parity add hexes along the lines leaving through
     * the root's corners. showLOS and LOSToolHexes are left unchanged. Each map hex gets its own
     * line of points, so cost grows with map size.
     */
    public Map<String, Hex> checkLOS(Hex rootHex) {
        LOSHexes.clear();
                            for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
                                if (rootHex.getHexCoords().equals("11,11")&&hex.getHexCoords().equals("13,8")){
                                    Gdx.app.log("","");
                                }
                                // Both centres come from getCenterOfHex and so are divided by the
                                // current zoom before sampling.
                                ArrayList<Vector2> points = HexHelper.getPointsOnALine(getCenterOfHex(rootHex.getRow(), rootHex.getColumn()), getCenterOfHex(hex.getRow(), hex.getColumn()));//Do this for every Hex center to Center
                                saveHexIsinView(points, rootHex, hex);
                            }
            if (rootHex.getHexCoords().equals("5,8")){
                Gdx.app.log("","");
            }
            // Row parity picks the family of sweeps and column parity the variant, because the
            // flank offsets depend on whether the root's column sits 68 units lower (even) or
            // higher (odd). Sweeps only add entries, so their order affects only the insertion
            // order of LOSHexes.
            if (rootHex.getRow() % 2 == 0) {//ROW is EVEN
                if (rootHex.getColumn() % 2 == 0) {//checks if Hex Coords column is even
                    LOSLeftTopEven(rootHex);
                    LOSLeftEven(rootHex);
                    LOSRightEven(rootHex);
                    LOSLeftBottomEven(rootHex);
                    LOSRightTopEven(rootHex);
                    LOSRightBottomEven(rootHex);
                } else {
                    LOSLeftTopEvena(rootHex);
                    LOSLeftEvena(rootHex);
                    LOSRightEvena(rootHex);
                    LOSLeftBottomEvena(rootHex);
                    LOSRightTopEvena(rootHex);
                    LOSRightBottomEvena(rootHex);
                }
            } else {//ROW is ODD
                if (rootHex.getColumn() % 2 == 0) {//checks if Hex Coords column is even
                    LOSRightTopOdd(rootHex);
                    LOSRightOdd(rootHex);
                    LOSLeftTopOdd(rootHex);
                    LOSLeftOdd(rootHex);
                    LOSLeftBottomOdd(rootHex);
                    LOSRightBottomOdd(rootHex);
                } else {
                    LOSRightTopOdda(rootHex);
                    LOSRightOdda(rootHex);
                    LOSLeftTopOdda(rootHex);
                    LOSLeftOdda(rootHex);
                    LOSLeftBottomOdda(rootHex);
                    LOSRightBottomOdda(rootHex);
                }
            }

        return LOSHexes;
    }

    /**
     * Same visibility computation as checkLOS(Hex), then sets showLOS to display. update() draws
     * LOSToolHexes, which this method does not fill, so display only switches drawing of whatever
     * showLOS(String) last loaded.
     */
    public void checkLOS(Hex rootHex,boolean display) {
        LOSHexes.clear();
        for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
            ArrayList<Vector2> points = HexHelper.getPointsOnALine(getCenterOfHex(rootHex.getRow(), rootHex.getColumn()), getCenterOfHex(hex.getRow(), hex.getColumn()));//Do this for every Hex center to Center
            saveHexIsinView(points, rootHex, hex);
        }
        // Same parity dispatch as checkLOS(Hex); if one list changes and the other does not,
        // checkAILOS and checkLOS(Hex) report different hexes for the same root.
        if (rootHex.getRow() % 2 == 0) {//ROW is EVEN
            if (rootHex.getColumn() % 2 == 0) {//checks if Hex Coords column is even
                LOSLeftTopEven(rootHex);
                LOSLeftEven(rootHex);
                LOSRightEven(rootHex);
                LOSLeftBottomEven(rootHex);
                LOSRightTopEven(rootHex);
                LOSRightBottomEven(rootHex);
            } else {
                LOSLeftTopEvena(rootHex);
                LOSLeftEvena(rootHex);
                LOSRightEvena(rootHex);
                LOSLeftBottomEvena(rootHex);
                LOSRightTopEvena(rootHex);
                LOSRightBottomEvena(rootHex);
            }
        } else {//ROW is ODD
            if (rootHex.getColumn() % 2 == 0) {//checks if Hex Coords column is even
                LOSRightTopOdd(rootHex);
                LOSRightOdd(rootHex);
                LOSLeftTopOdd(rootHex);
                LOSLeftOdd(rootHex);
                LOSLeftBottomOdd(rootHex);
                LOSRightBottomOdd(rootHex);
            } else {
                LOSRightTopOdda(rootHex);
                LOSRightOdda(rootHex);
                LOSLeftTopOdda(rootHex);
                LOSLeftOdda(rootHex);
                LOSLeftBottomOdda(rootHex);
                LOSRightBottomOdda(rootHex);
            }
        }
        showLOS = display;
    }

    /**
     * Returns the centre of hex (row, col) in map units divided by zoom. Columns are 117 apart,
     * rows 136 apart with row 0 given the largest y, and even columns sit 68 lower. Example with
     * 20 rows at zoom 1: (3,4) gives x = 4*117 + 23 = 491 and y = 16*136 + 23 - 68 = 2131, while
     * (3,5) gives x = 608 and y = 2199.
     */
    public Vector2 getCenterOfHex(int row, int col) {
        Vector2 center;
        if (col % 2 == 0) {
            float x = (col * 117) + 23;
            // The row count comes from the map UI, so rows - 1 - row turns the top row into the
            // highest y.
            float y = ((stateEngine.getMapUI().getNumberHexRows() - 1 - row) * 136) + 23 - 68;
            // At zoom 2 the example centre (491, 2131) becomes (245.5, 1065.5).
            center = new Vector2((float) (x / stateEngine.getCamera().zoom), (float) (y / stateEngine.getCamera().zoom));
        } else {
            float x = (col * 117) + 23;
            float y = ((stateEngine.getMapUI().getNumberHexRows() - 1 - row) * 136) + 23;
            center = new Vector2((float) (x / stateEngine.getCamera().zoom), (float) (y / stateEngine.getCamera().zoom));
        }
        return center;
    }

    public boolean isShowLOS() {
        return showLOS;
    }

    /**
     * Turning display off also clears LOSHexes but leaves LOSToolHexes, so a later
     * setShowLOS(true) redraws the last loaded set while any combat path that was in LOSHexes is
     * gone.
     */
    public void setShowLOS(boolean showLOS) {
        this.showLOS = showLOS;
        if (!showLOS) {
            LOSHexes.clear();
        }
    }

    /**
     * Keeps the caller's map itself instead of copying it, so later changes to that map are seen
     * here.
     */
    public void setLosMAP(Map<String, ArrayList<String>> losMAP){
        this.losMAP = losMAP;
    }

    /**
     * Looks up the precomputed list for roothex, loads each listed coordinate's hex into LOSHexes
     * in list order and reports whether targetHex is listed. Both arguments are "row,col" strings.
     * When roothex has no entry, get returns null and the size() call throws, so every root passed
     * in must be in the table.
     */
    public boolean isLOS(String roothex, String targetHex) {
        ArrayList<String> hexes = losMAP.get(roothex);
        LOSHexes.clear();
        // List order becomes LOSHexes order; a coordinate listed twice is stored once, at its
        // first position.
        for (int i = 0;i < hexes.size();i++){
            LOSHexes.put(hexes.get(i),stateEngine.getHexLayer().getHexFromHexLocation(hexes.get(i)));
        }
        return hexes.contains(targetHex);
    }

    /**
     * Loads the table's hexes for rootHex into LOSToolHexes and turns drawing on, so the next
     * update() shades them. LOSHexes is untouched, keeping display and combat checks apart. Like
     * isLOS, it needs a table entry for rootHex.
     */
    public void showLOS(String rootHex){
        ArrayList<String> hexes = losMAP.get(rootHex);
        LOSToolHexes.clear();
        for (int i = 0;i < hexes.size();i++){
            LOSToolHexes.put(hexes.get(i),stateEngine.getHexLayer().getHexFromHexLocation(hexes.get(i)));
        }
        showLOS = true;
    }

    /**
     * Returns the table's own list, or null when rootHex has no entry; changes to the returned
     * list change the table.
     */
    public ArrayList<String> getLOSHexes (String rootHex) {
        ArrayList<String> hexes = losMAP.get(rootHex);
        return hexes;
    }

}
