/*
 * Collects a password in a masked text field, with Cancel and OK buttons side by side below it.
 * Unlike the key dialog, it takes no initial parameter and builds its content unconditionally,
 * passing null to the base constructor. Cancel only closes the dialog. OK sends the typed text to
 * the callback if there is one and then closes.
 */
package com.norroren.valorandvictory.PBEM.views.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.kotcrab.vis.ui.widget.VisTextField;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.views.PBEMUI;
import com.norroren.valorandvictory.Sounds.SoundsManager;

import java.util.function.Consumer;

public class PasswordDialog extends Dialog {

    private static final float BUTTON_WIDTH = PBEMUI.BUTTON_WIDTH;
    private static final float BUTTON_HEIGHT = PBEMUI.BUTTON_HEIGHT;
    private static final float INPUT_WIDTH = PBEMUI.INPUT_WIDTH;
    private static final float INPUT_HEIGHT = PBEMUI.INPUT_HEIGHT;

    /**
     * Creates a dialog to enter a password.
     *
     * @param onConfirm listener that receives the entered password when OK is pressed
     */
    public PasswordDialog(Consumer<Object> onConfirm) {
        super(null, onConfirm);
        I18NBundle i18NBundle = GameMenuLoader.instance.localization;

        VisLabel passwordLabel = new VisLabel(i18NBundle.get("pbemPassword"));
        getContentTable().add(passwordLabel).pad(5);
        // The field starts empty, so pressing OK without typing passes an empty string, not null.
        VisTextField passwordField = new VisTextField("");
        // Password mode hides typed characters, drawing each as the asterisk set on the next line,
        // while getText still returns the real text.
        passwordField.setPasswordMode(true);
        passwordField.setPasswordCharacter('*');

        getContentTable().add(passwordField).pad(5).size(INPUT_WIDTH, INPUT_HEIGHT).row();
        VisTable buttonTable = new VisTable();
        // The button table fills one cell spanning both columns of the label and field row above.
        getContentTable().add(buttonTable).colspan(2);

        VisTextButton cancelButton = new VisTextButton(i18NBundle.get("pbemCancel"));
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                // Cancel never runs the callback, so the caller is not told when the user backs
                // out.
                close();
            }
        });
        buttonTable.add(cancelButton).pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);

        VisTextButton closeButton = new VisTextButton(i18NBundle.get("pbemOK"));
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                if (onConfirm != null) {
                    onConfirm.accept(passwordField.getText());
                }
                close();
            }
        });
        buttonTable.add(closeButton).pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);
    }
}
