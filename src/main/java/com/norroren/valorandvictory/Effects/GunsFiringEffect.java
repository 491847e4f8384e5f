/*
 * Draws three short yellow tracer lines that travel along a line between two hex centres, as a
 * scene2d actor that the caller adds to a stage. start builds the point list and resets the three
 * positions, and draw advances them each frame while started is set. stop only clears the flag, so
 * the caller must remove the actor from the stage.
 */
package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;

import java.util.ArrayList;

public class GunsFiringEffect extends Actor {

    private StateEngine stateEngine;

    public GunsFiringEffect(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
    }

    private boolean started = false;
    private ArrayList<Vector2> points;
    private int place = 0;
    private int place1 = 10;
    private int place2 = 20;
    private Vector2 point;
    private Vector2 point1;

    public void start(Hex rootHex, Hex targetHex) {


        place = 8;
        place1 = 15;
        place2 = 27;


        points = HexHelper.getPointsOnALine(getCenterOfHex(rootHex.getRow(), rootHex.getColumn()), getCenterOfHex(targetHex.getRow(), targetHex.getColumn()));


        started = true;

    }

    public void stop(){

        started = false;

    }

    /**
     * Maps a row and column to map coordinates: x = col * 117 + 78, and y counts rows up from the
     * bottom at 136 per row, lowered by half a row (68) in even columns. With 10 rows, row 2 and
     * col 4 give (546, 1020).
     */
    private Vector2 getCenterOfHex(int row, int col) {

        Vector2 pos;

        if (col % 2 == 0) {//offset

            float xx = (col * 117.0F) + 78.0F;
            float yy = ((stateEngine.getMapUI().getNumberHexRows() - row) * 136.0F) - 68;
            pos = new Vector2(xx, yy);
        } else {
            float xx = (col * 117.0F) + 78.0F;
            float yy = ((stateEngine.getMapUI().getNumberHexRows() - row) * 136.0F);
            pos = new Vector2(xx, yy);
        }
        return pos;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (started) {

            // A ShapeRenderer is built and disposed on each frame, using the effects stage camera
            // so the points are drawn in that stage's coordinates.
            ShapeRenderer shapeRenderer = new ShapeRenderer();
            shapeRenderer.setProjectionMatrix(stateEngine.getStages().getEffectsStage().getCamera().combined);

            // Each segment steps forward each frame by a fixed share of the list (a tenth, a
            // fifteenth, a twentieth) and wraps to its start index once past the end. With 100
            // points the first goes 18, 28 … 98, then back to 8. Start indices of at least 8 keep
            // place - 8 non-negative.
            place = place + (points.size() / 10);
            if (place > points.size() - 1){
                place = 8;
            }
            place1 = place1 + (points.size() / 15);
            if (place1 > points.size() - 1){
                place1 = 15;
            }
            place2 = place2 + (points.size() / 20);
            if (place2 > points.size() - 1){
                place2 = 27;
            }

            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);

            point = points.get(place);
            point1 = points.get(place - 8);

            shapeRenderer.setColor(Color.YELLOW);
            shapeRenderer.line(point.x , point.y , point1.x , point1.y );

            point = points.get(place1 );
            point1 = points.get(place1 - 8);

            shapeRenderer.setColor(Color.YELLOW);
            // The second and third segments are shifted by (15, 5) and (-15, -5) so the three
            // tracers run side by side.
            shapeRenderer.line(point.x + 15, point.y + 5, point1.x + 15, point1.y + 5 );

            point = points.get(place2);
            point1 = points.get(place2 - 8);

            shapeRenderer.setColor(Color.YELLOW);
            shapeRenderer.line(point.x - 15, point.y - 5, point1.x - 15, point1.y - 5 );


            shapeRenderer.end();
            shapeRenderer.dispose();

        }
    }
}
