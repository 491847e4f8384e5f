/*
 * Builds a hidden panel that lists scenario data files found in local storage and records the
 * chosen file in ScenarioDATA. The constructor builds the background and two buttons first, then
 * the scroll pane, because the pane's size and position are taken from the background's bounds.
 * getScenarios walks two folder levels below the scenarios folder and keeps only subfolders
 * holding a same-named ".dat" file. The first entry is preselected and stored right away, and each
 * later click on the list stores the current selection again, while the buttons fire
 * MenuEventTypes values.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

import java.util.ArrayList;
import java.util.Arrays;

public class ScenarioEditorLoadExistingScenariosUI extends Group {

    private ScrollPane scrollPane;
    /**
     * Anchor for every other element: buttons and the scroll pane are positioned from its x, y,
     * width and height.
     */
    private Image backGroundImage;

    /**
     * Left edge that centers a button of CustomUIElements.TEXTBUTTON_WIDTH horizontally on the
     * background: bgX + (bgWidth/2 - TEXTBUTTON_WIDTH/2).
     */
    private float BUTTON_X_POS;
    /**
     * Top edge of the background (bgY + bgHeight); button offsets below are subtracted from it.
     */
    private float BUTTON_Y_POS;

    private StateEngine stateEngine;

    /**
     * initializeMenu must run before initializeScrollPane, since the scroll pane reads
     * backGroundImage and would hit a null reference otherwise.
     */
    public ScenarioEditorLoadExistingScenariosUI(StateEngine stateEngine){
        this.stateEngine = stateEngine;
        setVisible(false);
        initializeMenu();
        initializeScrollPane();
    }

    private void initializeMenu(){

        backGroundImage = CustomUIElements.getInstance().createBackGroundImage(560, 474, true, this);
        // Placed from the screen size read at construction: 239 left of and 280 below the screen
        // center.
        backGroundImage.setPosition(Gdx.graphics.getWidth() / 2 - 239,
                Gdx.graphics.getHeight() / 2 - 280);

        BUTTON_X_POS = backGroundImage.getX() + (backGroundImage.getWidth() / 2 - CustomUIElements.TEXTBUTTON_WIDTH / 2);
        BUTTON_Y_POS = backGroundImage.getY()  + backGroundImage.getHeight();

        // Both buttons are offset downward from the background's top edge, the back button 50
        // below the edit button.
        CustomUIElements.getInstance().createTextButton(BUTTON_X_POS, BUTTON_Y_POS - 490, "editexistingscenario", true, this, MenuEventTypes.LOADEXISTINGSCENARIO);
        CustomUIElements.getInstance().createTextButton(BUTTON_X_POS, BUTTON_Y_POS - 540, "backbutton", true, this, MenuEventTypes.BACKTOSCENARIOEDITORMENU);

    }

    private void initializeScrollPane(){
        List.ListStyle listStyle = new List.ListStyle();
        listStyle.font = Fonts.getInstance().getFont24();
        listStyle.fontColorSelected.set(Color.WHITE);
        listStyle.fontColorUnselected.set(Color.GRAY);
        listStyle.selection = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("unselectedbutton")));
        listStyle.down = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton")));

        // Padding around the selection highlight
        listStyle.selection.setTopHeight(75-75+5);
        // 75-75+5 evaluates to 5, so the highlight gets the same 5-unit padding on all four sides.
        listStyle.selection.setBottomHeight(75-75+5);
        listStyle.selection.setLeftWidth(5);
        listStyle.selection.setRightWidth(5);

        // Matches the scroll pane's 400 width so the highlight spans the whole row.
        listStyle.selection.setMinWidth(400);

        // The 5-pixel borders on each side keep the tooltip texture's edges unstretched while its
        // middle scales with the list.
        NinePatch np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("tooltip"), 5, 5, 5, 5);
        listStyle.background = new NinePatchDrawable(np);

        final List<String> list = new List(listStyle);
        list.setItems(getScenarios());


        // With no scenarios nothing is selected and ScenarioDATA keeps whatever file it held
        // before.
        if(list.getItems().size > 0) {
            list.setSelected((String) list.getItems().get(0));
            ScenarioDATA.getInstance().setExistingScenarioFileToLoad(list.getSelected());
        }

        scrollPane = new ScrollPane(list);
        scrollPane.setForceScroll(true, false);
        scrollPane.setWidth(400);
        // For a background of height H the pane is H-150 tall and, set 125 above the background's
        // bottom, ends 25 below its top.
        scrollPane.setHeight(backGroundImage.getHeight() - 150);
        scrollPane.setSmoothScrolling(false);
        // Horizontally centered: bgX + (bgWidth/2 - 200).
        scrollPane.setPosition(backGroundImage.getX() + (backGroundImage.getWidth() /2 - scrollPane.getWidth()/2), backGroundImage.getY() + 125);
        scrollPane.setVisible(true);

        // Plays the click sound on each click, then reads the selection from the pane's list and
        // stores it, so ScenarioDATA holds the file last clicked.
        scrollPane.getActor().addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                if(!event.getType().equals("touchUp")) {
                    List<String> list = (List) scrollPane.getActor();
                    ScenarioDATA.getInstance().setExistingScenarioFileToLoad(list.getSelected());
                }
            }
        });
        // Added to this group so it shows and hides together with the panel.
        addActor(scrollPane);
    }

    /**
     * The scenarios lie in the battle folders. Each scenario subdirectory counts only if it holds
     * a file named after itself plus ".dat", e.g. "battle/x/x.dat". Plain files are ignored.
     * Entries follow the order returned by list(), unsorted, and a missing or empty folder gives
     * an empty array.
     */
    private String[] getScenarios(){
        // Resolved against local storage; each child of this folder is treated as a battle folder.
        FileHandle scenariosFolder = Gdx.files.local("/assets/scenarios/");
        ArrayList<FileHandle> folders = new ArrayList<FileHandle>();
        // A plain file at this level contributes nothing, because list() on a non-directory
        // returns an empty array.
        for(FileHandle battleFolder : scenariosFolder.list()){
            folders.addAll(Arrays.asList(battleFolder.list()));
        }
        ArrayList<String> files = new ArrayList<String>();
        String scenarioName;
        for(int i=0;i<folders.size();i++){
            FileHandle folder = folders.get(i);
            if(folder.isDirectory()){
                scenarioName = getScenarioName(folder);
                // The folder name loses everything after its last dot, so a folder "s.v2" is
                // matched against "s.dat", not "s.v2.dat".
                String scenarioDataFile = scenarioName + ".dat";
                if (exists(folder,scenarioDataFile)){
                    try {
                        files.add(folder.path() + "/" + scenarioDataFile);
                    }catch(Exception e){
                        System.out.println("Failed to load details for scenario " + scenarioName);
                        System.out.println(e.getMessage());
                    }
                }
            }
        }
        // Copied into an array because List.setItems is given an array of items.
        String[] filesList = new String[files.size()];
        for(int i=0; i<files.size(); i++){
            filesList[i] = files.get(i);
        }
        return filesList;
    }

    /**
     * Builds a fresh local handle from the folder path; a directory with the same name also counts
     * as existing.
     */
    private boolean exists(FileHandle folder, String fileName){
        boolean exists = false;
        FileHandle file = Gdx.files.local(folder.path() + "/" + fileName);
        if(file.exists()){
            exists = true;
        }
        return exists;
    }

    /**
     * Strips the text after the last dot of the folder's name.
     */
    private String getScenarioName(FileHandle scenarioFolder){
        String scenarioName = scenarioFolder.nameWithoutExtension();
        return scenarioName;
    }
}
