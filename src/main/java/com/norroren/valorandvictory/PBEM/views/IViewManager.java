/*
 * Lists the screen-level services a View reaches through getManager: switching views or screens,
 * showing dialogs, errors and a loading indicator. showLoading and hideLoading are meant to be
 * called as a pair.
 */
package com.norroren.valorandvictory.PBEM.views;

import com.badlogic.gdx.Screen;
import com.norroren.valorandvictory.PBEM.views.dialogs.Dialog;
import com.norroren.valorandvictory.StateEngine;

import java.util.function.Consumer;

public interface IViewManager {
    <T extends Dialog> void showDialog(Class<T> dialogType, Object parameter, Consumer<Object> onAccept);

    <T extends View> void changeView(Class<T> viewType);

    <T extends Screen> void changeScreen(Class<T> screenType);

    <T extends Screen> void gotoPreviousScreen();

    StateEngine getStateEngine();

    void showErrorDialog(String message);

    void showLoading();

    void hideLoading();
}
