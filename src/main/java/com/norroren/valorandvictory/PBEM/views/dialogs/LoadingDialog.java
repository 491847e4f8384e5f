/*
 * Shows a localized connecting message with no buttons and no callback, so closing it is left to
 * the code that shows it.
 */
package com.norroren.valorandvictory.PBEM.views.dialogs;

import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;

public class LoadingDialog extends Dialog {

    /**
     * Creates a dialog with a loading message
     */
    public LoadingDialog() {
        super(null, null);

        I18NBundle i18NBundle = GameMenuLoader.instance.localization;
        VisLabel messageLabel = new VisLabel(i18NBundle.get("pbemConnecting"));
        getContentTable().add(messageLabel).pad(5).row();
    }

}
