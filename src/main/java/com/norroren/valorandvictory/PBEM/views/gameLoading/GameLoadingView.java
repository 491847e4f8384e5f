/*
 * Shows a localized waiting label while a PBEM scenario downloads, then passes the downloaded file
 * to the state engine and opens the game screen. The controller is attached and detached along
 * with the view. The download answer is handled inside postRunnable and reads fileName only then,
 * so fileName must be set before the answer arrives. A failed answer and an exception while
 * starting the game both lead back to the games list with an error dialog.
 */
package com.norroren.valorandvictory.PBEM.views.gameLoading;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.controllers.MultiplayerGameController;
import com.norroren.valorandvictory.PBEM.views.View;
import com.norroren.valorandvictory.PBEM.views.games.GamesView;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Utilities.GamePreferences;

public class GameLoadingView extends View implements IGameLoadingView {
    private MultiplayerGameController controller = new MultiplayerGameController(this);
    private String fileName;

    public GameLoadingView(){
        initializeUI();
    }

    private void initializeUI(){
        setSize(150, 50);

        I18NBundle localization = GameMenuLoader.instance.localization;
        VisLabel wait = new VisLabel(localization.get("pbemLoading"));
        add(wait).row();
    }

    @Override
    public void onAttachToScreen() {
        controller.onAttach();

        // postRunnable moves the answer handling onto the libGDX render thread, because the state
        // engine and view changes below touch the UI and must not run on the download callback's
        // thread.
        controller.downloadScenario(answer -> Gdx.app.postRunnable(() -> {
            I18NBundle localization = GameMenuLoader.instance.localization;

            if(answer.isSuccess()){
                try {
                    StateEngine stateEngine = getManager().getStateEngine();
                    // The path is the PBEM scenarios folder joined to fileName with a slash, so
                    // folder "pbem" and file "g1.sav" give "pbem/g1.sav".
                    stateEngine.setScenario(GamePreferences.getPBEMScenariosLocation() + "/" + fileName);
                    // These settings are made before showGameScreen, so the game screen is built
                    // with them already in place.
                    stateEngine.setAINationality(Nationality.NONE);
                    stateEngine.setPBEMGame(true);
                    stateEngine.getGame().showGameScreen(false, false);
                } catch (Exception ex){
                    ex.printStackTrace();
                    getManager().changeView(GamesView.class);
                    getManager().showErrorDialog(localization.get("pbemLoadingerror"));
                }
            } else {
                // A failed download takes the same recovery path as a failed start.
                getManager().changeView(GamesView.class);
                getManager().showErrorDialog(localization.get("pbemLoadingerror"));
            }
        }));
    }

    @Override
    public void onDetachFromScreen() {
        // Pairs with controller.onAttach in onAttachToScreen.
        controller.onDetach();
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
