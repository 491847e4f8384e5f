package com.norroren.valorandvictory.PBEM.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Gives the pane the stage's scroll focus as soon as the pointer enters it, so the mouse wheel
 * scrolls it without a click first.
 */
public class ScrollFocusListener extends InputListener {

    private final ScrollPane pane;

    public ScrollFocusListener(ScrollPane pane) {
        this.pane = pane;
    }

    @Override
    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        if (pane.getStage() != null) pane.getStage().setScrollFocus(pane);
    }
}
