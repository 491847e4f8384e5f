/*
 * Base for PBEM screen controllers: subclasses implement attach and detach hooks and share a
 * refresh-in-progress flag, which stays false until setRefreshInProgress is called.
 */
package com.norroren.valorandvictory.PBEM.controllers;

public abstract class Controller {
    private boolean isRefreshInProgress;
    public abstract void onAttach();
    public abstract void onDetach();

    public void setRefreshInProgress() {isRefreshInProgress = true;}
    public void refreshComplete(){isRefreshInProgress = false;}
    public boolean isRefreshInProgress() {return isRefreshInProgress;}

}
