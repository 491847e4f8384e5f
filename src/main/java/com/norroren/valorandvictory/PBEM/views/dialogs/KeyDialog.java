/*
 * Asks for a PBEM key in a labelled text field prefilled with the parameter string, with an OK
 * button beneath. On OK, the current field text goes to the callback and the dialog then closes;
 * this dialog has no cancel button. A non-String parameter adds nothing, leaving an empty dialog.
 */
package com.norroren.valorandvictory.PBEM.views.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.kotcrab.vis.ui.widget.VisTextField;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.views.PBEMUI;
import com.norroren.valorandvictory.Sounds.SoundsManager;

import java.util.function.Consumer;

public class KeyDialog extends Dialog {

    private static final float BUTTON_WIDTH = PBEMUI.BUTTON_WIDTH;
    private static final float BUTTON_HEIGHT = PBEMUI.BUTTON_HEIGHT;
    private static final float INPUT_WIDTH = PBEMUI.INPUT_WIDTH;
    private static final float INPUT_HEIGHT = PBEMUI.INPUT_HEIGHT;

    /**
     * Creates a dialog for PBEM keys.
     *
     * @param parameter initial text of the key field
     * @param onConfirm listener that receives the entered key when OK is pressed
     */
    public KeyDialog(Object parameter, Consumer<Object> onConfirm) {
        super(parameter, onConfirm);

        I18NBundle i18NBundle = GameMenuLoader.instance.localization;
        if (parameter instanceof String) {
            VisLabel keyLabel = new VisLabel(i18NBundle.get("pbemKey"));
            getContentTable().add(keyLabel).pad(5);
            VisTextField keyField = new VisTextField((String) parameter);
            // row() after the field completes a two-column row of label and field, which is why
            // the OK button below uses colspan(2) to span both.
            getContentTable().add(keyField).pad(5).size(INPUT_WIDTH, INPUT_HEIGHT).row();
            VisTextButton closeButton = new VisTextButton(i18NBundle.get("pbemOK"));
            closeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundsManager.getInstance().playMouseClick();
                    if (onConfirm != null) {
                        // The text is read at click time, so the callback gets whatever is in the
                        // field then, including the unchanged initial value if nothing was edited.
                        onConfirm.accept(keyField.getText());
                    }
                    close();
                }
            });
            getContentTable().add(closeButton).colspan(2).pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);

        }
    }
}
