/*
 * Builds and holds one handler for each player phase, plus the transport loader and the exit
 * handler, all sharing the StateEngine passed in. Other code reaches the handlers through the
 * getters, so each handler is built once per controller and keeps its own state between calls,
 * such as the fire phase's attacker and target hex.
 */
package com.norroren.valorandvictory.Player;

import com.norroren.valorandvictory.StateEngine;

public class PlayerController {
	
	private PlayerCommandPhase playerCommandPhase;
	private PlayerFirePhase playerFirePhase;
	private PlayerAdvancePhase playerAdvancePhase;
	private PlayerMovePhase playerMovePhase;
	private PlayerAfterActionPhase playerAfterActionPhase;
	private PlayerOpportunityFire playerOpportunityFire;
	private TransportLoader transportLoader;
	private ExitHandler exitHandler;

	/**
	 * Building PlayerFirePhase here subscribes it to the EventNotifier singleton, so each new
	 * controller adds another fire-phase listener.
	 */
	public PlayerController(StateEngine stateEngine) {
		playerCommandPhase = new PlayerCommandPhase(stateEngine);
		playerFirePhase = new PlayerFirePhase(stateEngine);
		playerMovePhase = new PlayerMovePhase(stateEngine);
		playerAdvancePhase = new PlayerAdvancePhase(stateEngine);
		playerAfterActionPhase = new PlayerAfterActionPhase(stateEngine);
		playerOpportunityFire = new PlayerOpportunityFire(stateEngine);
		transportLoader = new TransportLoader(stateEngine);
		exitHandler = new ExitHandler(stateEngine);
	}
	public PlayerCommandPhase getPlayerCommandPhase() {
		return playerCommandPhase;
	}
	public PlayerFirePhase getPlayerFirePhase() {
		return playerFirePhase;
	}
	public PlayerAdvancePhase getPlayerAdvancePhase() {
		return playerAdvancePhase;
	}
	public PlayerMovePhase getPlayerMovePhase() {
		return playerMovePhase;
	}
	public PlayerAfterActionPhase getPlayerAfterActionPhase() {
		return playerAfterActionPhase;
	}
	public PlayerOpportunityFire getPlayerOpportunityFire() {
		return playerOpportunityFire;
	}

	public TransportLoader getTransportLoader() {
		return transportLoader;
	}
	public ExitHandler getExitHandler() {
		return exitHandler;
	}

}
