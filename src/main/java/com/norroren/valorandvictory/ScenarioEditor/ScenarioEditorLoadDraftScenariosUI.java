/*
 * Builds the hidden menu group for choosing a saved draft scenario to load. Each subfolder of the
 * scenario save folder whose matching .dat file exists becomes a Scenario entry in a scrollable
 * list. Selecting an entry stores its file path in ScenarioDATA, and the first entry is
 * preselected so loading works without a click. The load and back buttons fire menu events; the
 * loading itself is handled elsewhere using the stored path.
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
import com.norroren.valorandvictory.Utilities.GamePreferences;

import java.util.ArrayList;

public class ScenarioEditorLoadDraftScenariosUI extends Group {

    private Image backGroundImage;
    private ScrollPane scrollPane;
    private float BUTTON_X_POS;
    private float BUTTON_Y_POS;
    private StateEngine stateEngine;

    public ScenarioEditorLoadDraftScenariosUI( StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        // The menu starts hidden; the background must be built before the scroll pane, because the
        // pane is sized and placed from it.
        setVisible(false);
        initializeMenu();
        initializeScrollPane();
    }

    private void initializeMenu() {
        backGroundImage = CustomUIElements.getInstance().createBackGroundImage(560, 474, true, this);
        // The background is offset from the screen centre by the fixed amounts 239 and 280 rather
        // than by half its own 560x474 size.
        backGroundImage.setPosition((Gdx.graphics.getWidth() / 2) - 239, (Gdx.graphics.getHeight() / 2) - 280);
        //button positions
        BUTTON_X_POS = backGroundImage.getX() + ((backGroundImage.getWidth() / 2) - (CustomUIElements.TEXTBUTTON_WIDTH / 2));
        BUTTON_Y_POS = (backGroundImage.getY() + backGroundImage.getHeight());
        CustomUIElements.getInstance().createTextButton(BUTTON_X_POS, BUTTON_Y_POS - 490,"loaddraftscenario",true, this, MenuEventTypes.LOADDRAFTSCENARIO);
        CustomUIElements.getInstance().createTextButton(BUTTON_X_POS, BUTTON_Y_POS - 540,"backbutton",true, this, MenuEventTypes.BACKTOSCENARIOEDITORMENU);

    }

    private void initializeScrollPane(){
        List<Scenario> list;

        // Create style
        List.ListStyle listStyle = new List.ListStyle();

        // Set font
        Fonts.getInstance();
        listStyle.font = Fonts.getFont24();

        // Set the selected font colour
        listStyle.fontColorSelected.set(Color.WHITE);

        // Set the unselected font colour
        listStyle.fontColorUnselected.set(Color.GRAY);

        // Set the selected Drawable
        NinePatch np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("unselectedbutton"), 5, 5, 5, 5);
        listStyle.selection = new NinePatchDrawable(np);

        listStyle.down = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton")));
        // A 5 px padding around the selection highlight, with each row at least 300 px wide.
        listStyle.selection.setTopHeight(5);
        listStyle.selection.setBottomHeight(5);
        listStyle.selection.setLeftWidth(5);
        listStyle.selection.setRightWidth(5);
        listStyle.selection.setMinWidth(300);

        // Create list
        list = new List<Scenario>(listStyle);
        // The items come from scanning the save folder once, at construction, so scenarios saved
        // later do not appear in this list.
        list.setItems(getScenarios());

        scrollPane = new ScrollPane(list, getScrollPaneStyle());
        scrollPane.setWidth(400);
        // 474 - 150 = 324 px tall. Centred horizontally: x = bgX + 280 - 200 = bgX + 80, and 125
        // px above the background's bottom edge.
        scrollPane.setHeight(backGroundImage.getHeight() - 150);
        // The scroll bar is always shown, and scrolling moves without easing.
        scrollPane.setFadeScrollBars(false);
        scrollPane.setSmoothScrolling(false);
        scrollPane.setPosition(backGroundImage.getX() + ((backGroundImage.getWidth() / 2) - (scrollPane.getWidth() / 2)),
                backGroundImage.getY() + 125);
        scrollPane.setVisible(true);
        scrollPane.getActor().addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(!event.getType().equals("touchUp")){
                    SoundsManager.getInstance().playMouseClick();
                    List<Scenario> list = (List<Scenario>)scrollPane.getActor();
                    // The selection can be null, for example when the list is empty, so the path
                    // is stored only when an entry is selected.
                    if(list.getSelected() != null){
                        ScenarioDATA.getInstance().setDraftScenarioFileToLoad(list.getSelected().getFilePath());
                    }
                }
            }

        });
        // An empty list leaves the stored draft path unchanged.
        if(list.getItems().size > 0){
            list.setSelected(list.getItems().get(0));
            ScenarioDATA.getInstance().setDraftScenarioFileToLoad(list.getSelected().getFilePath());
        }
        addActor(scrollPane);
    }

    /**
     * Each directory counts as a scenario named after the folder, and the expected data file is
     * "<name>.dat" inside it. Existence is checked through the path GamePreferences derives from
     * that name. A Scenario whose constructor throws is logged and left out, so one bad file does
     * not stop the list from loading. Plain files in the save folder are ignored.
     */
    private Scenario[] getScenarios(){
        FileHandle scenariosFolder = GamePreferences.getSaveScenarioFileLocation();
        FileHandle[] folders = scenariosFolder.list();
        ArrayList<String> files = new ArrayList<String>();
        ArrayList<Scenario> scenariosArray = new ArrayList<Scenario>();
        for(int i = 0; i < folders.length; i ++){
            FileHandle folder = folders[i];
            if(folder.isDirectory()){
                String scenarioName = getScenarioName(folder);
                String scenarioDataFile = scenarioName + ".dat";
                if(exists(folder, scenarioName)){
                    try {
                        files.add(folder.path() + "/" + scenarioDataFile);
                        Scenario scenario = new Scenario(folder.path() + "/" + scenarioDataFile, scenarioDataFile);
                        scenariosArray.add(scenario);
                    }catch (Exception e){
                        System.out.println("Failed to load details for scenario " + scenarioName);
                        System.out.println(e.getMessage());
                    }
                }
            }
        }

        String[] filesList = new String[files.size()];
        Scenario[] scenarios = new Scenario[scenariosArray.size()];

        for(int i = 0; i < scenariosArray.size(); i ++){
            scenarios[i] = scenariosArray.get(i);
        }

        for(int i = 0; i < files.size(); i ++){
            filesList[i] = files.get(i);
        }
        return scenarios;
    }

    private boolean exists(FileHandle folder, String fileName){
        boolean exists = false;
        // The path is derived from the scenario name alone, not from the folder handle passed in.
        FileHandle file = GamePreferences.getSaveScenarioDATFileLocation(fileName);

        if(file.exists()){
            exists = true;
        }
        return exists;
    }

    private String getScenarioName(FileHandle scenarioFolder){
        String scenarioName = scenarioFolder.nameWithoutExtension();
        return scenarioName;
    }


    private ScrollPane.ScrollPaneStyle getScrollPaneStyle() {
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        // The vertical knob comes from the scenario-editor atlas and the pane background from the
        // game-menu tooltip region, both as 5 px nine-patches.
        NinePatch np = new NinePatch(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("vscrollknob")), 5, 5, 5, 5);
        scrollPaneStyle.vScrollKnob = new NinePatchDrawable(np);
        np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("tooltip"), 5, 5, 5, 5);
        scrollPaneStyle.background = new NinePatchDrawable(np);
        return scrollPaneStyle;
    }

    public ScrollPane getScrollPane() {
        return scrollPane;
    }
}
