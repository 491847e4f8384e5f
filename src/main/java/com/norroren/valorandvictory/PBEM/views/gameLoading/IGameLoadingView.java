/*
 * Lets callers set and read the scenario file name the loading view will open.
 */
package com.norroren.valorandvictory.PBEM.views.gameLoading;

public interface IGameLoadingView {
    String getFileName();

    void setFileName(String fileName);
}
