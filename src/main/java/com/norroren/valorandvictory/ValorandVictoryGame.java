/*
 * Starts the application and switches between the menu splash screen and the game screen. create
 * loads assets, completes installation and builds the one StateEngine shared by both screens. On
 * desktop it then applies the saved window or fullscreen mode, and it finally shows the splash
 * screen. restartGame and showGameScreen later move between the screens using that same
 * StateEngine and SplashScreen.
 */
package com.norroren.valorandvictory;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.graphics.GL20;
import com.norroren.valorandvictory.PBEM.assets.PBEMAssets;
import com.norroren.valorandvictory.SetUp.Install.Installer;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.UI.GameScreen;
import com.norroren.valorandvictory.UI.MouseImage;
import com.norroren.valorandvictory.UI.SplashScreen;
import com.norroren.valorandvictory.Utilities.Analytics;
import com.norroren.valorandvictory.Utilities.GamePreferences;
import com.norroren.valorandvictory.Utilities.License.ILicense;
import com.norroren.valorandvictory.Utilities.License.LicenseFactory;

public class ValorandVictoryGame extends Game {
    private SplashScreen splashScreen;
    private StateEngine stateEngine;

    @Override
    public void create() {
        PBEMAssets.load();
        Installer installer = new Installer();
        installer.completeInstallation();

        stateEngine = new StateEngine(this);

        // Window and camera setup run only on desktop, which is what makes the Lwjgl3Graphics cast
        // below hold.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (GamePreferences.isFullScreen()) {
                Graphics.DisplayMode mode = Gdx.graphics.getDisplayMode();
                Gdx.graphics.setFullscreenMode(mode);
                Gdx.graphics.setVSync(true);
            } else {
                Gdx.graphics.setUndecorated(false);
                Gdx.graphics.setResizable(false);

                // If the window is already the saved height, it is made 20 pixels shorter: a saved
                // 1280x720 with a 720-high window becomes 1280x700.
                if (Gdx.graphics.getHeight() == (int) GamePreferences.getWindowSize().y) {
                    Gdx.graphics.setWindowedMode((int) GamePreferences.getWindowSize().x, (int) GamePreferences.getWindowSize().y - 20);
                } else {
                    Gdx.graphics.setWindowedMode((int) GamePreferences.getWindowSize().x, (int) GamePreferences.getWindowSize().y);
                }


                Lwjgl3Window window = ((Lwjgl3Graphics) Gdx.graphics).getWindow();
                window.setPosition(0, 100);
                window.setTitle("Valor & Victory");


            }
            stateEngine.setFullscreen(GamePreferences.isFullScreen());
            // The camera is sized after the mode change so it matches the window's resulting
            // dimensions.
            stateEngine.getCamera().setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            stateEngine.getCamera().update();

        }

        splashScreen = new SplashScreen(this, stateEngine);
        this.setScreen(splashScreen);

    }

    /**
     * Relies on create having assigned splashScreen. One frame renders before the mouse, state
     * engine, camera, menu and sounds are reset and the splash screen returns.
     */
    public void restartGame() {
        render();
        MouseImage.getInstance().setIgnore(false);
        MouseImage.getInstance().mouseImageReset();
        stateEngine.restartGame();
        stateEngine.setUpMenuCamera();
        splashScreen.resetMenu();
        SoundsManager.getInstance().stopPlayingAllSounds();
        splashScreen.startThemeMusic();
        this.setScreen(splashScreen);

    }

    public void showGameScreen(boolean loadSavedGame, boolean loadScenarioEditor) {
        this.splashScreen.dispose();
        this.setScreen(new GameScreen(loadSavedGame, loadScenarioEditor, stateEngine));
    }

    /**
     * A new license is built and checked on every call; nothing is cached.
     */
    public boolean isValidGame() {
        LicenseFactory factory = new LicenseFactory();
        ILicense license = factory.getLicense();
        return license.isValidLicense();
    }

    /**
     * Clearing must come before Game.render, or it would erase the screen just drawn.
     */
    public void render() {
        //Clear screen and set background color
        Gdx.gl.glClearColor(0, 0, .2f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        super.render();
    }

    public void resize(int width, int height) {
        super.resize(width, height);
    }

    /**
     * Game.dispose hides the current screen before the shared PBEM assets are freed.
     */
    public void dispose() {
        super.dispose();
        PBEMAssets.dispose();
    }

    @Override
    public void pause() {
        super.pause();
        // Closing the analytics session here is paired with startSession in resume.
        Analytics.getInstance().closeSession();
    }

    @Override
    public void resume() {
        super.resume();
        Analytics.getInstance().startSession();
    }
}
