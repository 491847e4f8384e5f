/*
 * Builds named planner actions once, in the constructor, each with the boolean keys it expects and
 * the keys it sets as its result. The keys tie actions together: is_safe needs
 * enemy_damage_potential_high false and yields safe, which fire expects along with sight, range
 * and damage keys. The getters return the same instances on every call, so a change to one is seen
 * by every caller.
 */
package com.norroren.valorandvictory.AI.AIGOAP;

import com.norroren.valorandvictory.AIgoap.domain.GAction;

public class Actions {
	
	private GAction fire;
	private GAction moveToFiringPosition;
	private GAction moveToCloseAssaultPosition;
	private GAction moveCloserToEnemy;
	private GAction isSafe;
	private GAction hasTarget;
	private GAction checkEnemyDamagePotential;
	
	

	/**
	 * Each initializer writes only its own field, so the call order does not matter.
	 */
	public Actions() {
		initializeFire();
		initializeMoveToFiringPosition();
		
		initializeCheckIsSafe();
		initializeMoveCloserToEnemy();
		initializeHasTarget();
	}

	private void initializeCheckEnemyDamagePotential() {	
		checkEnemyDamagePotential = new GAction("enemy_damage_potential");
		checkEnemyDamagePotential.result("enemy_damage_potential_high", true);	
	}
	
	private void initializeCheckIsSafe() {	
		isSafe = new GAction("is_safe");
		isSafe.expect("enemy_damage_potential_high", false);
		isSafe.result("safe", true);	
	}

	
	private void initializeHasTarget() {	
		hasTarget = new GAction("has_target");
		hasTarget.result("valid_targets", true);	
	}
	
	private void initializeFire() {		
		fire = new GAction("fire");
		fire.expect("safe", true);
		fire.expect("can_see_enemy", true);
		fire.expect("in_range", true);
		fire.expect("can_inflict_worthwhile_damage", true);
		fire.result("fired", true);		
	}
	
	private void initializeMoveToFiringPosition() {		
		moveToFiringPosition = new GAction("move_to_firing_position");
		moveToFiringPosition.expect("can_move", true);
		moveToFiringPosition.expect("has_destination", true);
		moveToFiringPosition.expect("has_reached_destination", false);
		moveToFiringPosition.result("in_position", true);		
	}

	/**
	 * has_target is both a condition, required false, and the result, set true, so this action
	 * turns that key from false to true.
	 */
	private void initializeMoveCloserToEnemy() {		
		moveCloserToEnemy = new GAction("move_closer_to_enemy");
		moveCloserToEnemy.expect("can_move", true);
		moveCloserToEnemy.expect("has_target", false);
		moveCloserToEnemy.expect("has_identified_firing_position", false);
		moveCloserToEnemy.result("has_target", true);	
	}

	public GAction getFire() {
		return fire;
	}
	public GAction getMoveToFiringPosition() {
		return moveToFiringPosition;
	}
	public GAction getMoveToCloseAssaultPosition() {
		return moveToCloseAssaultPosition;
	}
	public GAction getMoveCloserToEnemy() {
		return moveCloserToEnemy;
	}
	public GAction getIsSafe() {
		return isSafe;
	}
	
	
	
}
