/*
 * Opening screen of this part of the game: it sets the splash background, shows LoginView, and
 * sends input to its stage.
 */
package com.norroren.valorandvictory.PBEM.views;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.norroren.valorandvictory.PBEM.assets.PBEMAssets;
import com.norroren.valorandvictory.PBEM.views.login.LoginView;
import com.norroren.valorandvictory.StateEngine;

public class PBEMScreen extends MultipleWindowScreen {
    public PBEMScreen(Game game, StateEngine stateEngine) {
        super(game, stateEngine);

        setBackground(PBEMAssets.getDrawable("splashscreen"));
        changeView(LoginView.class);

        // The base constructor has already captured the previous input processor, so
        // gotoPreviousScreen can restore it after this change.
        Gdx.input.setInputProcessor(getStage());
    }
}
