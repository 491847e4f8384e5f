package com.norroren.valorandvictory.PBEM.views.dialogs;

import com.kotcrab.vis.ui.widget.VisDialog;

import java.util.function.Consumer;

/**
 * Base of the PBEM dialogs: no title, fixed position. Neither argument is kept here, so each
 * subclass uses them itself.
 */
public class Dialog extends VisDialog  {

    /**
     * @param parameter Parameter is used for passing input into the dialog.
     * @param onConfirm Action to execute when the user selects the confirmation action (for example OK).
     */
    public Dialog(Object parameter, Consumer<Object> onConfirm) {
        super("", "dialog");
        setMovable(false);
    }
}
