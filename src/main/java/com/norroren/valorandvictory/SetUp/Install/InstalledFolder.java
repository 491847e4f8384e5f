/*
 * Names the subfolders made under the external install root, each constant holding its path
 * relative to that root; the editor ones nest with slashes.
 */
package com.norroren.valorandvictory.SetUp.Install;

public enum InstalledFolder {
    LOGS("logs"),
    SAVED_GAMES("save"),
    SCREENSHOTS("screenshots"),
    CUSTOM_SCENARIOS("custom"),
    PBEM("pbem"),
    EDITOR("editor"),
    EDITOR_DRAFT("editor/draft"),
    EDITOR_IMPORT("editor/import"),
    EDITOR_EXPORT("editor/export");

    private String path;

    private InstalledFolder(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

}
