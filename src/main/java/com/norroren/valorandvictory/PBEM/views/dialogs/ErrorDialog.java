/*
 * Shows a message with a single OK button. Unlike the confirmation dialog, it displays the
 * parameter as given rather than looking it up as a localization key. Pressing OK plays a click
 * sound, closes the dialog, and then runs the callback with null if one was supplied. A non-String
 * parameter leaves the dialog empty.
 */
package com.norroren.valorandvictory.PBEM.views.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.views.PBEMUI;
import com.norroren.valorandvictory.Sounds.SoundsManager;

import java.util.function.Consumer;

public class ErrorDialog extends Dialog {

    private static final float BUTTON_WIDTH = PBEMUI.BUTTON_WIDTH;
    private static final float BUTTON_HEIGHT = PBEMUI.BUTTON_HEIGHT;

    /**
     * Creates an error dialog
     *
     * @param parameter String to show in the dialog
     * @param onConfirm listener executed when the user presses OK
     */
    public ErrorDialog(Object parameter, Consumer<Object> onConfirm) {
        super(parameter, onConfirm);

        I18NBundle i18NBundle = GameMenuLoader.instance.localization;
        if (parameter instanceof String) {
            VisLabel errorLabel = new VisLabel((String) parameter);
            // row() ends the message row, so the button lands on its own row below.
            getContentTable().add(errorLabel).pad(5).row();
            VisTextButton closeButton = new VisTextButton(i18NBundle.get("pbemOK"));
            closeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundsManager.getInstance().playMouseClick();
                    close();
                    // A null callback is allowed, in which case OK only closes the dialog.
                    if (onConfirm != null) {
                        onConfirm.accept(null);
                    }
                }
            });
            getContentTable().add(closeButton).colspan(2).pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);
        }
    }
}
