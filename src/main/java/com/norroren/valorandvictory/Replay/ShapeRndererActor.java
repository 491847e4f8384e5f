/*
 * Scene2d actor that draws a yellow line between two hexes each frame, shifted by the display
 * helper's offsets. It owns a ShapeRenderer that it frees when removed from a stage and recreates
 * when added again.
 */
package com.norroren.valorandvictory.Replay;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;

public class ShapeRndererActor extends Actor {
	private ShapeRenderer sr;
	private Hex sourceHex;
	private Hex targetHex;
	private StateEngine stateEngine;
	private Stage stage;
	
	public ShapeRndererActor(Hex sourceHex, Hex targetHex, StateEngine stateEngine, Stage stage){
		this.sourceHex = sourceHex;
		this.targetHex = targetHex;
		this.stateEngine = stateEngine;
		this.stage = stage;
		
		sr = new ShapeRenderer();
		
	}
	
	@Override
	protected void setStage(Stage newStage){
		super.setStage(newStage);
		if(newStage == null){
			if(sr != null){
				sr.dispose();
				sr = null;
			}
		} else if(sr == null){
			sr = new ShapeRenderer();
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha){
		super.draw(batch, parentAlpha);
		
		// The batch is ended before the shape renderer begins and restarted afterwards, since only
		// one can draw at a time.
		batch.end();
		
		// Takes the camera from the stage given at construction, not from the stage the actor is
		// attached to.
		sr.setProjectionMatrix(stage.getCamera().combined);
		sr.setColor(1, 1, 0, 1);
		sr.begin(ShapeRenderer.ShapeType.Line);
		
		// Both ends use the same 108, 68 offset from each hex origin.
		sr.line(sourceHex.getHexUIPosition().x+108-stateEngine.getDisplayHelper().getOffsetX(), sourceHex.getHexUIPosition().y+68 - stateEngine.getDisplayHelper().getOffsetY(),
                targetHex.getHexUIPosition().x+108 - stateEngine.getDisplayHelper().getOffsetX(), targetHex.getHexUIPosition().y+68 - stateEngine.getDisplayHelper().getOffsetY());
        // Finish drawing the shapes we need

		sr.end();
		
		batch.begin();
	}
}
