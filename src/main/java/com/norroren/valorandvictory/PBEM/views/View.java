/*
 * Base window for views that MultipleWindowScreen swaps in and out; it has an empty title.
 */
package com.norroren.valorandvictory.PBEM.views;

import com.kotcrab.vis.ui.widget.VisWindow;

public abstract class View extends VisWindow {
    /**
     * Null until MultipleWindowScreen.addWindow sets it, so views must not call getManager from
     * their constructors.
     */
    private IViewManager manager;

    public View() {
        super("");
    }

    abstract public void onAttachToScreen();
    abstract public void onDetachFromScreen();

    public IViewManager getManager() {
        return manager;
    }

    public void setManager(IViewManager manager) {
        this.manager = manager;
    }
}
