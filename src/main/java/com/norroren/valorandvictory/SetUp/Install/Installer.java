/*
 * Creates the external valorandvictory folder tree and copies the bundled custom-scenario .btl and
 * .png files into its custom folder. completeInstallation first makes the root, then each
 * subfolder, and then copies the files. The copy has to come last because it only runs when the
 * custom folder already exists. Folders that already exist are left alone, so calling it again on
 * an existing install only copies the two files again.
 */
package com.norroren.valorandvictory.SetUp.Install;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class Installer {
    
    private FileHandle installFiles;
    private FileHandle installRoot;
    
    public Installer() {
        installFiles = Gdx.files.internal("install");
        installRoot = Gdx.files.external("valorandvictory");
    }

    public void completeInstallation() {
        // mkdirs also creates any missing parent folders of the external root.
        if (!installRoot.exists()) installRoot.mkdirs();
        
        createFolder(installRoot, InstalledFolder.LOGS);
        createFolder(installRoot, InstalledFolder.SAVED_GAMES);
        createFolder(installRoot, InstalledFolder.SCREENSHOTS);
        createFolder(installRoot, InstalledFolder.PBEM);
        createFolder(installRoot, InstalledFolder.CUSTOM_SCENARIOS);
        createFolder(installRoot, InstalledFolder.EDITOR);
        // The editor subfolders come after EDITOR here, but mkdirs would create that parent
        // anyway.
        createFolder(installRoot, InstalledFolder.EDITOR_DRAFT);
        createFolder(installRoot, InstalledFolder.EDITOR_IMPORT);
        createFolder(installRoot, InstalledFolder.EDITOR_EXPORT);

        // Runs after the folder creation above because it needs the custom folder to exist; each
        // run copies both files again under their own names.
        copyCustomBattleFiles();       
    }

    private void copyCustomBattleFiles() {
        FileHandle customFolder = installRoot.child(InstalledFolder.CUSTOM_SCENARIOS.getPath());
        FileHandle file;
        
        // The copy is skipped entirely when the internal install directory is missing from the
        // bundled files.
        if (installFiles.exists() && customFolder.exists()) {
            file = Gdx.files.internal("install/Custom Scenarios.btl");
            file.copyTo(customFolder);
            file = Gdx.files.internal("install/Custom Scenarios.png");
            file.copyTo(customFolder);
        }
    }

    private void createFolder(FileHandle installRoot, InstalledFolder installFolder) {
        FileHandle folder = installRoot.child(installFolder.getPath());
        if (!folder.exists()) folder.mkdirs();        
    }

}
