/*
 * A libGDX Screen that shows one View at a time on its own Stage, over a full-screen background
 * image. Views use it to open dialogs, a loading indicator and other screens. changeView fades the
 * current window out over 0.5 s, detaches and removes it, then addWindow fades the new one in.
 * render acts and draws the stage each frame, which is what runs those fades. Dialogs and views
 * are built by reflection from their classes. currentWindow and loadingDialog are shared between
 * the switching methods and resize.
 */
package com.norroren.valorandvictory.PBEM.views;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.norroren.valorandvictory.PBEM.views.dialogs.Dialog;
import com.norroren.valorandvictory.PBEM.views.dialogs.ErrorDialog;
import com.norroren.valorandvictory.PBEM.views.dialogs.LoadingDialog;
import com.norroren.valorandvictory.StateEngine;

import java.lang.reflect.Constructor;
import java.util.function.Consumer;

public class MultipleWindowScreen implements Screen, IViewManager {
    /**
     * Captured in the constructor; only gotoPreviousScreen puts it back.
     */
    private InputProcessor previousProcessor;
    private Screen previousScreen;
    private Game game;
    private StateEngine stateEngine;
    private Stage stage;
    private VisImage background;
    /**
     * Null until the first changeView; it is reassigned only in addWindow.
     */
    private View currentWindow;
    /**
     * Set by showLoading and cleared by hideLoading; non-null means the indicator is showing.
     */
    private LoadingDialog loadingDialog;

    public MultipleWindowScreen(Game game, StateEngine stateEngine) {
        this.game = game;
        this.stateEngine = stateEngine;

        // Read at construction, before this screen is set on the game, so it holds the screen to
        // return to.
        this.previousScreen = game.getScreen();
        this.previousProcessor = Gdx.input.getInputProcessor();

        this.stage = new Stage();

        // Added first, so it starts at the bottom of the stage's draw order.
        background = new VisImage();
        background.setFillParent(true);
        stage.addActor(background);
    }

    public Stage getStage() {
        return stage;
    }

    public <T extends Dialog> void showDialog(Class<T> dialogType, Object parameter, Consumer<Object> onAccept) {
        try {
            VisDialog dialog = null;

            // Only the first declared constructor decides how the dialog is created
            Constructor[] constructors = dialogType.getDeclaredConstructors();
            // Arity picks the arguments: 0 gives none, 1 passes onAccept, 2 passes parameter and
            // onAccept. getConstructor needs a public constructor with exactly those declared
            // types, so a (String, Consumer) constructor raises NoSuchMethodException, which is
            // printed below.
            for (Constructor<?> constructor: constructors) {
                int params = constructor.getParameterCount();

                if (params == 0) {
                    // Parameterless constructor
                    dialog = dialogType.getConstructor().newInstance();
                }
                else if (params == 1) {
                    // Constructor with dialog handler
                    dialog = dialogType.getConstructor(Consumer.class).newInstance(onAccept);
                }
                else if (params == 2) {
                    // Constructor with dialog parameter and handler
                    dialog = dialogType.getConstructor(Object.class, Consumer.class).newInstance(parameter, onAccept);
                }
                else {
                    // Caught below, so a dialog with another arity simply never appears.
                    throw new IllegalArgumentException("Wrong argument count");
                }

                break;
            }

            if (dialog != null) {
                dialog.show(stage);
            }

        } catch (Exception e) {
            // Failures are printed, not rethrown, so callers get no signal that no dialog opened.
            e.printStackTrace();
        }
    }

    public <T extends View> void changeView(T window) {
        if (currentWindow != null) {
            // Timeline: input to the old window stops at once, it fades for 0.5 s, then the new
            // window is added and fades in for another 0.5 s, about 1 s in all.
            currentWindow.addAction(Actions.sequence(new Action() {
                @Override
                public boolean act(float delta) {
                    currentWindow.setTouchable(Touchable.disabled);
                    return true;
                }
            }, Actions.fadeOut(0.5f), new Action() {
                @Override
                public boolean act(float delta) {
                    // Runs only after the fade-out ends, so the old view's detach callback fires
                    // before the new view's attach callback.
                    currentWindow.onDetachFromScreen();
                    currentWindow.remove();
                    addWindow(window);
                    return true;
                }
            }));
        }
        else {
            // With no window yet, the new one is added at once, without a fade-out.
            addWindow(window);
        }
    }

    public StateEngine getStateEngine() {
        return stateEngine;
    }

    public <T extends View> void changeView(Class<T> windowType) {
        try {
            // Needs an accessible no-argument constructor; on failure the trace is printed and the
            // current view stays.
            View window = windowType.getDeclaredConstructor().newInstance();
            changeView(window);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T extends Screen> void changeScreen(Class<T> screenType) {
        // With no Game nothing happens; the new screen needs an accessible no-argument
        // constructor.
        if(game != null) {
            try {
                Screen screen = screenType.getDeclaredConstructor().newInstance();
                game.setScreen(screen);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public <T extends Screen> void gotoPreviousScreen() {
        // Restores both the screen and the input processor saved in the constructor.
        game.setScreen(previousScreen);
        Gdx.input.setInputProcessor(previousProcessor);
    }

    private <T extends View> void addWindow(T window) {
        currentWindow = window;
        currentWindow.setMovable(false);
        // Set before onAttachToScreen, so the view can already call getManager in its attach
        // callback.
        currentWindow.setManager(this);
        // Starting at alpha 0 lets fadeIn bring the window from transparent to opaque over 0.5 s.
        currentWindow.setColor(new Color(1, 1, 1, 0));
        currentWindow.centerWindow();
        currentWindow.addAction(Actions.fadeIn(0.5f));
        stage.addActor(currentWindow);

        currentWindow.onAttachToScreen();
        // toBack on the window and then on the background leaves the background first and the
        // window second in draw order. Dialogs and the loading indicator added later draw above
        // both.
        currentWindow.toBack();

        if (background != null) {
            background.toBack();
        }
    }

    public void showErrorDialog(String message) {
        // The message is passed as the dialog parameter with no handler, so it reaches ErrorDialog
        // only through the two-parameter path in showDialog.
        showDialog(ErrorDialog.class, message, null);
    }

    public void showLoading() {
        try {
            // A second call without hideLoading prints a trace and keeps the existing dialog.
            if (loadingDialog != null) {
                throw new Exception("Dialog is already shown");
            }
            else {
                loadingDialog = new LoadingDialog();
                loadingDialog.show(stage);
                loadingDialog.centerWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        // Repeated calls do nothing; clearing the field lets the next showLoading create a fresh
        // dialog.
        if (loadingDialog != null) {
            loadingDialog.hide();
            loadingDialog = null;
        }
    }

    public void setBackground(Drawable drawable) {
        background.setDrawable(drawable);
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        // Clears to near-black, so any area the background does not cover stays dark.
        Gdx.gl.glClearColor(0.05f, 0.05f, 0.05f, 1f);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // The true argument recenters the camera on the new size; the window and the loading
        // dialog are then recentered in it.
        stage.getViewport().update(width, height, true);
        if (currentWindow != null) {
            currentWindow.centerWindow();
        }
        if (loadingDialog != null) {
            loadingDialog.centerWindow();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
