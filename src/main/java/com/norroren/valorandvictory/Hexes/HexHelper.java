/*
 * Converts between pixel positions and hex cells keyed as "row,column" strings, and measures
 * distances on the grid. The two pointy-top pickers use 156 by 102 pixel cells with odd rows
 * shifted 78 pixels right. The flat-top picker uses 117 by 136 pixel columns with even columns
 * offset by 68. Each picker first finds a bounding rectangle, then tests the point against two
 * sloped edges to move into the neighbouring cell. The positioning methods run the flat-top layout
 * in reverse, from row and column to pixels.
 */
package com.norroren.valorandvictory.Hexes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norroren.valorandvictory.StateEngine;

import java.util.ArrayList;
import java.util.Map;

public class HexHelper {

   private HexHelper() {

   }

  /**
   * The result is the hex with the matching key, or null if the map has none. Example: x=200, y=50
   * gives row 0 (even), column 1, relX 44 and relY 50; neither edge test holds, so "0,1" is looked
   * up.
   */
  public static Hex getSelectedHexagonPointTop(final int x, final int y, final Vector2 screenMovement, final OrthographicCamera camera, final Map<String, Hex> hexes, final float zoom, final float mapYoffset) {
      Gdx.app.log("X:Y", x + ":" + y);
      Hex Hex1 = null;
      // Equals 34/78, so the left upper edge runs from (0,34) to (78,0) of the cell rectangle and
      // the right edge mirrors it.
      float m = 0.43589744f;
      int row = (int) (y / 102f);
      boolean rowIsOdd = (row % 2 == 1);
      int column;
      if (rowIsOdd) {
         // The int cast truncates toward zero, so x=10 in row 1 gives (10-78)/156 ≈ -0.44, which
         // becomes column 0, not -1.
         column = (int) ((x - 78f) / 156f);
      } else {
         column = (int) ((x) / 156f);
      }
      double relY = y - row * 102f; // y coordinate inside the rectangular area
      double relX;
      if (rowIsOdd) {
         relX = (x - column * 156f - 78); // x coordinate inside the rectangular
                                          // area
      } else {
         relX = (x - column * 156f); // x coordinate inside the rectangular area
      }
      // A point above the left edge belongs to the row above; from an even row that cell is one
      // column left, because odd rows sit 78 pixels further right. Example: x=10, y=110 gives row
      // 1, column 0, relX -68, relY 8; 8 < 63.6, so the key becomes "0,0".
      if (relY < -m * relX + 34) { // line between points 0 and 1
         row--;
         if (!rowIsOdd) {
            column--;
         }
      } else if (relY < m * relX - 34) { // line between points 1 and 2
         row--;
         if (rowIsOdd) {
            column++;
         }
      }
      Gdx.app.log("Hex:", row + "," + column);

      Hex1 = hexes.get(row + "," + column);
      return Hex1;

   }

   /**
    * Same picking as getSelectedHexagonPointTop, without logging.
    */
   public static Hex getHexagonPointTop(final int x, final int y, final Vector2 screenMovement, final OrthographicCamera camera, final Map<String, Hex> hexes, final float zoom, final float mapYoffset) {
      Hex Hex1 = null;
      float m = 0.43589744f;
      int row = (int) (y / 102f);
      boolean rowIsOdd = (row % 2 == 1);
      int column;
      if (rowIsOdd) {
         column = (int) ((x - 78f) / 156f);
      } else {
         column = (int) ((x) / 156f);
      }
      double relY = y - row * 102f; // y coordinate inside the rectangular area
      double relX;
      if (rowIsOdd) {
         relX = (x - column * 156f - 78); // x coordinate inside the rectangular
                                          // area
      } else {
         relX = (x - column * 156f); // x coordinate inside the rectangular area
      }
      if (relY < -m * relX + 34) { // line between points 0 and 1
         row--;
         if (!rowIsOdd) {
            column--;
         }
      } else if (relY < m * relX - 34) { // line between points 1 and 2
         row--;
         if (rowIsOdd) {
            column++;
         }
      }

      Hex1 = hexes.get(row + "," + column);
      return Hex1;

   }

  /**
   * The click is first turned into map pixels: x minus one and y plus mapYoffset, each scaled by
   * the camera zoom and shifted by screenMovement. Example: x1=130, y1=100 gives column 1 (odd),
   * row 0, relX 13, relY 100; 13 < 18.35 on the second test, so the key becomes "0,0".
   */
  public static Hex getSelectedHexagonEdgeTop(final int x, final int y, final Vector2 screenMovement, final OrthographicCamera camera, final Map<String, Hex> hexes, final float mapYoffset) {
      Hex Hex1 = null;
      final float testx = screenMovement.x;
      final float testy = screenMovement.y;
      final int x1 = (int) (((x - 1) * camera.zoom - testx));
      final int y1 = (int) ((y + mapYoffset) * camera.zoom + testy);

      // Equals 39/68, so the left edges run from (39,0) to (0,68) and on to (39,136).
      final float m = 78 / 136f;
      int column = (int) (x1 / 117f);
      boolean columnIsOdd = (column % 2 == 1);
      int row;
      if (!columnIsOdd) {

         if (y1 < 0) {
            return null;
         }
         // Floor, unlike a cast, gives row -1 for y1 below 68.
         row = (int) Math.floor((y1 - 68f) / 136f);
      } else {

         if (y1 < 0) {
            return null;
         }
         row = (int) (y1 / 136f);
      }
      double relX = x1 - column * 117f; // x coordinate inside the rectangular
                                        // area
      double relY;
      if (!columnIsOdd) {
         relY = (y1 - row * 136f - 68); // y coordinate inside the rectangular
                                        // area
      } else {
         relY = (y1 - row * 136f);
      }
      // Left of the upper-left edge means one column left; from an odd column the row also drops
      // by one.
      if (relX < -m * relY + 39) { // line between points 0 and 1
         column--;
         if (columnIsOdd) {
            row--;
         }
      } else if (relX < m * relY - 39) { // line between points 1 and 2
         column--;
         if (!columnIsOdd) {
            row++;
         }
      }
      Hex1 = hexes.get(row + "," + column);
      return Hex1;

   }

   /**
    * The map is centred, so half the spare screen width and height is added, and the result is
    * divided by zoom. Example: column 2, row 3, 10 rows, zoom 1, no spare space gives x = 234-25 =
    * 209 and y = 7*136-136 = 816.
    */
   public static Hex setHexPosition(final Hex Hex, final StateEngine stateEngine) {
      final int offSetX = (Gdx.graphics.getWidth() - stateEngine.getMapUI().getWidth()) / 2;
      final int offSetY = (Gdx.graphics.getHeight() - stateEngine.getMapUI().getHeight()) / 2;
      float x = Hex.getColumn() * 117f - 25;
      float y;
      if (Hex.getColumn() % 2 == 1) {

         y = (stateEngine.getMapUI().getNumberHexRows() - Hex.getRow()) * 136f - 68;
      } else {

         y = (stateEngine.getMapUI().getNumberHexRows() - Hex.getRow()) * 136f - 136;
      }
      x = x + offSetX;
      y = y + offSetY;
      Hex.setHexUIPosition(new Vector2(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom));
      return Hex;
   }

   /**
    * Uses unscaled map pixels, with odd columns 68 higher; larger rows get smaller y. Always
    * returns true.
    */
   public static boolean setUIPosition(final Hex Hex, final Actor actor, final int NumberHexRows) {
      if (Hex.getColumn() % 2 == 1) {

         final float x = Hex.getColumn() * 117f;
         final float y = (NumberHexRows - Hex.getRow()) * 136f - 68;
         actor.setPosition(x, y);
      } else {

         final float x = Hex.getColumn() * 117f;
         final float y = (NumberHexRows - Hex.getRow()) * 136f - 136;
         actor.setPosition(x, y);
      }
      return true;
   }

   /**
    * Integer Bresenham walk between the rounded endpoints, both included, giving max(dx,dy)+1
    * points. Example: (0,0) to (3,1) moves d through 2, 4→-2 and 0, producing (0,0), (1,0), (2,1),
    * (3,1).
    */
   public static ArrayList<Vector2> getPointsOnALine(final Vector2 startPoint, final Vector2 endPoint) {
      final ArrayList<Vector2> points = new ArrayList<>();
      int d = 0;
      int x1 = Math.round(startPoint.x);
      int y1 = Math.round(startPoint.y);
      final int x2 = Math.round(endPoint.x);
      final int y2 = Math.round(endPoint.y);
      final int dy = Math.abs(y2 - y1);
      final int dx = Math.abs(x2 - x1);
      final int dy2 = (dy << 1);
      final int dx2 = (dx << 1);
      final int ix = x1 < x2 ? 1 : -1;
      final int iy = y1 < y2 ? 1 : -1;
      if (dy <= dx) {
         for (;;) {
            points.add(new Vector2(x1, y1));
            if (x1 == x2) {
               break;
            }
            x1 += ix;
            d += dy2;
            if (d > dx) {
               y1 += iy;
               d -= dx2;
            }
         }
      } else {
         for (;;) {
            points.add(new Vector2(x1, y1));
            if (y1 == y2) {
               break;
            }
            y1 += iy;
            d += dx2;
            if (d > dy) {
               x1 += ix;
               d -= dy2;
            }
         }
      }

      return points;

   }

   /**
    * Converts each hex to cube coordinates (x=column, z=row minus half the column rounded up,
    * y=-x-z) and halves the sum of the absolute differences. Example: row 0, column 0 to row 2,
    * column 1 gives cube (1,-2,1), so the range is (1+2+1)/2 = 2.
    */
   public static float findRange(final Hex startHex, final Hex endHex) {
      int x;
      x = startHex.getColumn();
      int z = startHex.getRow() - ((startHex.getColumn() + (startHex.getColumn() & 1)) / 2);
      int y = -x - z;
      final Vector3 vstartHex = new Vector3(x, y, z);
      x = endHex.getColumn();
      z = endHex.getRow() - ((endHex.getColumn() + (endHex.getColumn() & 1)) / 2);
      y = -x - z;
      final Vector3 vendHex = new Vector3(x, y, z);
      final float ans = (Math.abs(vstartHex.x - vendHex.x) + Math.abs(vstartHex.y - vendHex.y) + Math.abs(vstartHex.z - vendHex.z)) / 2;
      return ans;
   }

}
