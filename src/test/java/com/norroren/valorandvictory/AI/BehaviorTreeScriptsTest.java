/*
 * Parses each listed AI behavior tree script from the aiscripts folder with a BehaviorTreeLibrary
 * that prints no debug output, and checks that each script yields a non-empty tree.
 */
package com.norroren.valorandvictory.AI;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.ai.btree.utils.BehaviorTreeLibrary;
import com.badlogic.gdx.ai.btree.utils.BehaviorTreeParser;
import com.norroren.valorandvictory.HeadlessGdx;
import com.norroren.valorandvictory.StateEngine;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.*;

class BehaviorTreeScriptsTest {

	@ParameterizedTest
	@ValueSource(strings = {"ai_command", "ai_firephase", "ai_movephase", "ai_defensivefirephase", "ai_advancephase",
			"ai_opportunityfire", "ai_datagenerator"})
	void scriptBuildsAsAIControllerLoadsIt(String name) {
		HeadlessGdx.start();
		BehaviorTree<StateEngine> tree = new BehaviorTreeLibrary(BehaviorTreeParser.DEBUG_NONE).createBehaviorTree("aiscripts/" + name);
		// getChild(0) is the tree's root task, so a count above zero means the script produced at
		// least one task under the root.
		assertTrue(tree.getChild(0).getChildCount() > 0);
	}
}
