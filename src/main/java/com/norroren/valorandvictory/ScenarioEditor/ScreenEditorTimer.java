/*
 * Drives two timers from the editor's per-frame update. One is a one-shot countdown that sends an
 * EventMessages notification when it expires. The other is a repeating check that scrolls the
 * editor view while the pointer sits at a screen edge. update must get the elapsed seconds each
 * frame; start arms the countdown and startScreenEdgeTimer turns on edge scrolling.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.StateEngine;

public class ScreenEditorTimer
	{
	private float time;
	private float timeLength;
	private boolean started;
	private float screenEdgeTimeElapsed=0;
	private boolean screenEdgeTimerStarted=false;
	private StateEngine stateEngine;
	private EventMessages eventMessages;

	public ScreenEditorTimer(StateEngine stateEngine)
		{
		this.stateEngine = stateEngine;
		}
	
	public void update(float delta)
		{
		if (started)
			{
			time+=delta;
			// The test is strictly greater, so with length 2 the message goes out on the first
			// update where accumulated time passes 2. started is cleared first, so it fires once.
			if (time > timeLength)
				{
				started=false;
				EventNotifier.getInstance().sendNotification( eventMessages );
				}
			}
		if (screenEdgeTimerStarted)
			{
			screenEdgeTimeElapsed+=delta;
			// Edges are polled about every 0.1 seconds rather than every frame; resetting to zero
			// drops any overshoot.
			if (screenEdgeTimeElapsed > .1f)
				{
				screenEdgeTimeElapsed=0;
				// The four checks are independent, so a pointer in a corner, such as x 0 and y 0,
				// sends both LEFT and UP. The right and bottom edges allow a three-pixel margin,
				// while the left and top need exactly 0.
				if (Gdx.input.getX() == 0)
					 stateEngine.getEditorScreen().getEditorUserInput().keyDown(Keys.LEFT);
					if (Gdx.input.getX() >= (Gdx.graphics.getWidth()-3))
					 stateEngine.getEditorScreen().getEditorUserInput().keyDown(Keys.RIGHT);
					if (Gdx.input.getY() == 0)
					 stateEngine.getEditorScreen().getEditorUserInput().keyDown(Keys.UP);
					if (Gdx.input.getY() >= (Gdx.graphics.getHeight()-3))
					 stateEngine.getEditorScreen().getEditorUserInput().keyDown(Keys.DOWN);
				}
			}
		}


	/**
	 * Calling this again replaces any pending countdown and its message.
	 */
	public void start(float length, EventMessages eventMessages)
		{
		this.timeLength = length;
		this.eventMessages = eventMessages;
		time=0;
		started=true;
		}
	
	/**
	 * No method in this class clears this flag, so edge scrolling stays on once started.
	 */
	public void startScreenEdgeTimer()
		{
		screenEdgeTimerStarted=true;
		}
	}
