/*
 * Builds a confirmation dialog from a localization key, showing the looked-up message above an OK
 * and a Cancel button. Both buttons play a click sound and close the dialog, but only OK then runs
 * the confirm callback, passing it null. When the parameter is not a String, nothing is added to
 * the content table, so the dialog has no message and no buttons.
 */
package com.norroren.valorandvictory.PBEM.views.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.views.PBEMUI;
import com.norroren.valorandvictory.Sounds.SoundsManager;

import java.util.function.Consumer;

public class ConfirmationDialog extends Dialog {

    private static final float BUTTON_WIDTH = PBEMUI.BUTTON_WIDTH;
    private static final float BUTTON_HEIGHT = PBEMUI.BUTTON_HEIGHT;

    /**
     * Creates a confirmation dialog (used for critical actions)
     *
     * @param parameter localization key of the message to show in the dialog
     * @param onConfirm listener executed when the user confirms
     */
    public ConfirmationDialog(Object parameter, Consumer<Object> onConfirm) {
        super(parameter, onConfirm);

        // The parameter is resolved through the shared game-menu localization bundle, so it must
        // be a key in that bundle, not literal text.
        I18NBundle i18NBundle = GameMenuLoader.instance.localization;

        if (parameter instanceof String) {
            String label = i18NBundle.get((String) parameter);
            // The second argument 1 is the libGDX Align.center value, which centers the message
            // text.
            VisLabel informationLabel = new VisLabel(label, 1);
            getContentTable().add(informationLabel).expand().pad(10).align(Align.center).row();

            VisTable buttonTable = new VisTable();
            // The nested table takes a single cell spanning two columns, so the two buttons sit
            // side by side beneath the message.
            getContentTable().add(buttonTable).colspan(2);

            VisTextButton closeButton = new VisTextButton(i18NBundle.get("pbemOK"));
            closeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundsManager.getInstance().playMouseClick();
                    // The callback runs only after close has been requested, and it receives null
                    // because this dialog collects no input.
                    close();
                    if (onConfirm != null) {
                        onConfirm.accept(null);
                    }
                }
            });
            buttonTable.add(closeButton).pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);

            VisTextButton cancelButton = new VisTextButton(i18NBundle.get("pbemCancel"));
            cancelButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundsManager.getInstance().playMouseClick();
                    close();
                }
            });
            buttonTable.add(cancelButton).pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);

        }
    }

}
