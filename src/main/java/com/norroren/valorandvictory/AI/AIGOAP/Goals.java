/*
 * Builds GGoal objects once in the constructor and exposes them through getters that return the
 * same instances every time. Some goals carry only a name; others list state keys with the boolean
 * each must have. These are exact strings, such as in_cover or enemy_ATFP_high, that must match
 * the keys written into a stack's GState. Some pairs of goals expect the same key with opposite
 * values: fire wants desperationCharge false while the desperation-charge goal wants it true, and
 * fire_or_move wants hasHexCanRetreatTo false while retreat wants it true.
 */
package com.norroren.valorandvictory.AI.AIGOAP;

import com.norroren.valorandvictory.AIgoap.domain.GGoal;

public class Goals {
	
	private GGoal eliminateTarget;
	private GGoal captureObjective;
	private GGoal defendObjective;
	private GGoal avoidElimination;
	private GGoal exitMap;
	private GGoal blockExitMap;
	
	private GGoal move;
	private GGoal fire;
	private GGoal fireOrMove;
	private GGoal retreat;
	
	private GGoal AFVMoveToSafety;
	private GGoal AFVMoveTowardsEnemyAFV;
	private GGoal AFVMoveTowardsEnemyGun;
	private GGoal AFVMoveTowardsEnemyInfantry;
	private GGoal desperationCharge;
	

	/**
	 * Each initializer writes only its own field, so the call order has no effect on the result.
	 */
	public Goals() {
		initializeEliminateEnemy();
		initializeCaptureObjective();
		initializeDefendObjective();
		initializeAvoidElimination();
		initializeInfantryFire();
		initializeInfantryFireOrMove();
		initializeMove();
		initializeAFVMoveToSafety();
		initializeAFVMoveTowardsEnemyAFV();
		initializeAFVMoveTowardsEnemyGun();
		initializeAFVMoveTowardsEnemyInfantry();
		initializeBlockExitMap();
		initializeExitMap();
		initializeRetreat();
		initializeDesperationCharge();
	}

	/**
	 * Name-only goals like this carry no expectations; callers tell them apart by the name string.
	 */
	private void initializeEliminateEnemy() {
		
		eliminateTarget = new GGoal("eliminate_target");
	}
	
	private void initializeAvoidElimination() {
		
		avoidElimination = new GGoal("avoid_elimination");		
	}
	private void initializeCaptureObjective() {
		
		captureObjective = new GGoal("capture_objective");		
	}
	private void initializeDefendObjective() {
		
		defendObjective = new GGoal("defend_objective");
	}
	
	private void initializeExitMap() {
		
		exitMap = new GGoal("exit_map");
	}
	
	private void initializeBlockExitMap() {
		
		blockExitMap = new GGoal("block_exit_map");
	}
	
	private void initializeMove() {
		move = new GGoal("move");
		move.expect("hasHexCanMoveTo", true);

	}
	
	private void initializeDesperationCharge() {
		desperationCharge = new GGoal("desperationCharge");
		desperationCharge.expect("desperationCharge", true);
	}
	
	/**
	 * objectiveHex is the only key in this goal required to be false.
	 */
	private void initializeRetreat() {
		retreat = new GGoal("retreat");
		retreat.expect("adjacentToLargerEnemyStack", true);
		retreat.expect("adjacentToEnemyStack", true);
		retreat.expect("hasHexCanRetreatTo", true);
		retreat.expect("allUnitsInStackCanMove", true);
		retreat.expect("objectiveHex", false);
	}
	private void initializeInfantryFireOrMove() {
		
		fireOrMove = new GGoal("fire_or_move");
		fireOrMove.expect("hasHexCanRetreatTo", false);

	}	private void initializeInfantryFire() {
		// in_cover starts false in every new StackStatus, so this expectation is unmet until
		// setStatus writes in_cover as true.
		fire = new GGoal("fire");
		fire.expect("in_cover", true);	
		fire.expect("can_use_max_apfp", true);
		fire.expect("can_fire", true);
		fire.expect("has_target", true);
		fire.expect("desperationCharge", false);

	}
	
	/**
	 * enemy_ATFP_high also starts false in StackStatus, so this goal's expectations hold only
	 * after that flag and in_exposed_hex are both set true.
	 */
	private void initializeAFVMoveToSafety() {
		
		AFVMoveToSafety = new GGoal("afv_move_to_safety"); 
		AFVMoveToSafety.expect("in_exposed_hex", true);
		AFVMoveToSafety.expect("enemy_ATFP_high", true);

	}
	
	private void initializeAFVMoveTowardsEnemyAFV() {
		
		AFVMoveTowardsEnemyAFV = new GGoal("afv_move_towards_enemy_afv");
		AFVMoveTowardsEnemyAFV.expect("", true);

	}
	
	private void initializeAFVMoveTowardsEnemyGun() {
		
		AFVMoveTowardsEnemyGun = new GGoal("afv_move_towards_enemy_gun");
	}
	
	private void initializeAFVMoveTowardsEnemyInfantry() {
		
		AFVMoveTowardsEnemyInfantry = new GGoal("afv_move_towards_enemy_infantry");
	}

	public GGoal getEliminateTarget() {
		return eliminateTarget;
	}

	public GGoal getCaptureObjective() {
		return captureObjective;
	}

	public GGoal getDefendObjective() {
		return defendObjective;
	}

	public GGoal getAvoidElimination() {
		return avoidElimination;
	}
	
	public GGoal getMove() {
		return move;
	}

	public GGoal getFire() {
		return fire;
	}

	public GGoal getRetreat() {
		return retreat;
	}
	
	public GGoal getAFVMoveToSafety() {
		return AFVMoveToSafety;
	}
	
	public GGoal getAFVMoveTowardsEnemyAFV() {
		return AFVMoveTowardsEnemyAFV;
	}
	
	public GGoal getAFVMoveTowardsEnemyGun() {
		return AFVMoveTowardsEnemyGun;
	}
	
	public GGoal getAFVMoveTowardsEnemyInfantry() {
		return AFVMoveTowardsEnemyInfantry;
	}

	public GGoal getExitMap() {
		return exitMap;
	}

	public GGoal getBlockExitMap() {
		return blockExitMap;
	}

	public GGoal getFireOrMove() {
		return fireOrMove;
	}

	public GGoal getDesperationCharge() {
		return desperationCharge;
	}
	
	
}
