/*
 * Base for the phase overlays. initialize stores the engine, creates a hidden fixed group and a
 * hidden floating group, and adds each to its tutorial stage. It then calls the subclass's
 * createElements. show toggles both groups together, and resetStatus is an overridable hook.
 */
package com.norroren.valorandvictory.Tutorial;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.norroren.valorandvictory.StateEngine;

public class TutorialTemplate {

    public StateEngine stateEngine;

    public Group fixedGroup;
    public Group floatingGroup;

    public void initialize(StateEngine stateEngine){
        this.stateEngine = stateEngine;

        fixedGroup = new Group();
        floatingGroup = new Group();
        fixedGroup.setVisible(false);
        floatingGroup.setVisible(false);
        stateEngine.getStages().getTutorialStageFixed().addActor(fixedGroup);
        stateEngine.getStages().getTutorialStageFloating().addActor(floatingGroup);

        // This is called last, so stateEngine and both groups are ready when a subclass builds its
        // labels.
        createElements();
    }

    public void show(boolean toShow){
        fixedGroup.setVisible(toShow);
        floatingGroup.setVisible(toShow);
    }

    /**
     * Both hooks are empty here. Subclasses override them.
     */
    public void createElements(){

    }

    public void resetStatus(){

    }
}
