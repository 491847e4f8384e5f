package com.norroren.valorandvictory.SetUp.Battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

/**
 * A battle's path is its folder. Whether that folder resolves to external or local storage depends
 * on the path text.
 */
public class Battle {

    protected String path;
    protected String name;
    protected String imageFileName;
    protected String description;

    /**
     * Constructor for Battle
     * 
     * @param path     String of the path to the battle
     * @param name     String of the name of the battle
     * @param image    String of the image file name
     * @param description String of the description
     */
    public Battle(String path, String name, String image, String description) {
        this.path = path;
        this.name = name;
        this.imageFileName = image;
        this.description = description;
    }

    /**
     * Gets the path to the battle
     * 
     * @return String of the path
     */
    public String getPath() {
        return path;
    }

    /**
     * Gets the name of the battle
     * 
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the description of the battle
     * 
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Paths under the external "valorandvictory" root, which Installer creates, are read from
     * external storage. All other paths are read from local storage.
     */
    private FileHandle getFile(String path) {
        FileHandle file;
        if (path.contains("valorandvictory")) {
            file = Gdx.files.external(path);
        } else {
            file = Gdx.files.local(path);
        }
        return file;
    }

    /**
     * Returns an Image for the current battle
     * 
     * @return Image
     */
    public Image getImage() {
        FileHandle imageFile = getFile(getImageFileLocation());
        Image image = new Image(new TextureRegionDrawable(new TextureRegion(new Texture(imageFile))));
        return image;
    }

    /**
     * Gets the battle directory location
     * 
     * @return String
     */
    public String getBattleDirectory() {
        return path;
    }

    /**
     * Gets the battle folder location
     * 
     * @return FileHandle
     */
    public FileHandle getBattleFolder() {
        FileHandle folder;
        if (getBattleDirectory().contains("valorandvictory")) {
            folder = Gdx.files.external(getBattleDirectory());
        } else {
            folder = Gdx.files.local(getBattleDirectory());
        }
        return folder;
    }

    private String getImageFileLocation() {
        return getBattleDirectory() + "/" + imageFileName;
    }

    /**
     * Gets all of the scenarios for the battle
     * 
     * @return Array of Strings for the scenarios
     */
    public Array<String> getScenarios() {
        FileHandle battleFolder = getBattleFolder();
        FileHandle[] folders = battleFolder.list();
        Array<String> scenarios = new Array<String>();
        for (int i = 0; i < folders.length; i++) {
            FileHandle folder = folders[i];
            if (folder.isDirectory()) {
                scenarios.add(getBattleDirectory() + "/" + getScenarioName(folder));
            }
        }
        return scenarios;
    }

    /**
     * nameWithoutExtension cuts at the last dot. A folder "Op.Alpha" gives "Op", so the returned
     * path is "<battle dir>/Op".
     */
    private String getScenarioName(FileHandle scenarioFolder) {
        String scenarioName = scenarioFolder.nameWithoutExtension();
        return scenarioName;
    }

}
