/*
 * Picks which of four target-selection popups to show from a TargetManager's stack and target
 * counts, and holds the target the player picked. All four popups are built up front on the same
 * stage with the same top display limit. show() assigns the targets to one popup and shows it,
 * while hide() hides all four.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.Targets.TargetManager;

public class TargetSelectionManager{

	private TargetSelectionPopUp2 targetSelectionPopUp2;
	private TargetSelectionPopUp3 targetSelectionPopUp3;
	private TargetSelectionPopUp4 targetSelectionPopUp4;
	private TargetSelectionPopUp5 targetSelectionPopUp5;
	private Target selectedTarget;

	public TargetSelectionManager(StateEngine state, Stage screen, int topDisplayLimit) {
		targetSelectionPopUp2 = new TargetSelectionPopUp2(state, screen, topDisplayLimit);
		targetSelectionPopUp3 = new TargetSelectionPopUp3(state, screen, topDisplayLimit);
		targetSelectionPopUp4 = new TargetSelectionPopUp4(state, screen, topDisplayLimit);
		targetSelectionPopUp5 = new TargetSelectionPopUp5(state, screen, topDisplayLimit);
		this.selectedTarget = null;
	}

	public void show(TargetManager targetManager) {
		int numberOfStacks = targetManager.getTotalStackCount();
		// Two stacks use popup 2 and four stacks use popup 4. Three stacks use popup 3 with two
		// targets or popup 5 with three targets. Any other combination shows nothing.
		if(numberOfStacks==2) {
			targetSelectionPopUp2.assignTargets(targetManager);
			targetSelectionPopUp2.show();
		} else if(numberOfStacks==3) {
			if(targetManager.getTargetCount()==2) {
				System.out.println("Firing up targetSelectionPopUp3");
				targetSelectionPopUp3.assignTargets(targetManager);
				targetSelectionPopUp3.show();
			} else if(targetManager.getTargetCount()==3) {
				System.out.println("Firing up targetSelectionPopUp5");
				targetSelectionPopUp5.assignTargets(targetManager);
				targetSelectionPopUp5.show();
			}
		} else if(numberOfStacks==4) {
			targetSelectionPopUp4.assignTargets(targetManager);
			targetSelectionPopUp4.show();
		}
	}

	/**
	 * Every popup is hidden with the same fade time, whichever one was shown, so callers need not
	 * track which is open.
	 */
	public void hide(float FADE_OUT_TIME) {
		targetSelectionPopUp2.hide(FADE_OUT_TIME);
		targetSelectionPopUp3.hide(FADE_OUT_TIME);
		targetSelectionPopUp4.hide(FADE_OUT_TIME);
		targetSelectionPopUp5.hide(FADE_OUT_TIME);
	}

	/**
	 * The selection starts as null and stays so until set; the manager never clears it itself.
	 */
	public void setSelectedTarget(Target target) {
		this.selectedTarget = target;
	}

	public Target getSelectedTarget() {
		return selectedTarget;
	}

};
