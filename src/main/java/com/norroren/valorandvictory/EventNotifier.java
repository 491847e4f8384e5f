/*
 * One shared Observable that passes messages to its observers, either at once or after a delay
 * that only advances while update receives each frame's elapsed time.
 */
package com.norroren.valorandvictory;

import java.util.Observable;
import java.util.Observer;

public class EventNotifier extends Observable {

	public static EventNotifier instance = null;
	
	private float time;
	private float timeLength;
	private boolean started;
	private Object eventMessage;
	
	private EventNotifier() {
	}
	
	//Lazy initialization is not synchronized
	public static EventNotifier getInstance() {
		if(null == instance) {
			instance = new EventNotifier();
		}
		return instance;
	}

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
    }

	/**
	 * Fires once when the accumulated time first exceeds timeLength; with timeLength 1 and deltas
	 * of 0.5, it fires on the third call, since 1.0 is not greater than 1.
	 */
	public void update(float delta) {

		if(started) {
			time += delta;
			if(time > timeLength) {
				//Notify observer
				started = false;
				setChanged();
				notifyObservers(eventMessage);
			}
		}
	}
	
	public void sendNotification(Object eventMessage) {
		setChanged();
		notifyObservers(eventMessage);
	}

	/**
	 * Only one timed message can be pending; a new call replaces it and restarts the count from
	 * zero.
	 */
	public void sendNotification(float timeLength, Object eventMessage) {
		this.timeLength = timeLength;
		this.eventMessage = eventMessage;
		time = 0f;
		started = true;
	}

	
}
