/*
 * Builds a hidden load game panel that lists the entries in the external save folder and keeps the
 * StateEngine's scenario in step with the list's selection. The background and buttons come first,
 * because the list's size and position derive from the background. The folder is read only when
 * the list is built, so the list shows the saves present at construction. changeLanguage rebuilds
 * only the two buttons and leaves the list and the chosen scenario as they are.
 */
package com.norroren.valorandvictory.UI.MainMenu;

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
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;
import com.norroren.valorandvictory.Utilities.GamePreferences;

public class LoadSavedGameSubMenu extends Group {
    private ScrollPane scrollPane;
    private Image backGroundImage;
    private float BUTTON_X_POS;
    private float BUTTON_Y_POS;
    /**
     * Receives the full path of the chosen save through setScenario; null means nothing is chosen.
     */
    private StateEngine stateEngine;
    private TextButton loadGameButton;
    private TextButton mainMenuButton;

    public LoadSavedGameSubMenu(StateEngine stateEngine){
        this.stateEngine = stateEngine;
        setVisible(false);
        initializeMenu();
        initializeScrollPane();
    }

    private void initializeMenu(){
        backGroundImage = CustomUIElements.getInstance().createBackGroundImage(560,474,true,this);
        // The panel sits 239 left of and 280 below the screen centre, and BUTTON_X_POS centres a
        // text button on it.
        backGroundImage.setPosition(Gdx.graphics.getWidth()/2-239,Gdx.graphics.getHeight()/2-280);
        BUTTON_X_POS = backGroundImage.getX()+(backGroundImage.getWidth()/2-CustomUIElements.TEXTBUTTON_WIDTH/2);
        BUTTON_Y_POS = backGroundImage.getY()+backGroundImage.getHeight();
        // The load button sits 490 below the background's top and the main menu button 50 below
        // that; changeLanguage reuses these exact offsets.
        loadGameButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,BUTTON_Y_POS-490,"loadgame",true,this,MenuEventTypes.LOADSAVEDGAME);
        mainMenuButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,BUTTON_Y_POS-540,"mainmenu",true,this,MenuEventTypes.SHOWMAINMENU);
    }

    private void initializeScrollPane(){
        List.ListStyle listStyle = new List.ListStyle();
        listStyle.font = Fonts.getInstance().getFont24();
        listStyle.fontColorSelected.set(Color.WHITE);
        listStyle.fontColorUnselected.set(Color.GRAY);
        NinePatch np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("unselectedbutton"), 5, 5, 5, 5);
        listStyle.selection =new NinePatchDrawable(np);
        np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton"), 5, 5, 5, 5);
        listStyle.down = new NinePatchDrawable(np);
        List<String> list = new List<>(listStyle);
        FileHandle savedGameFolder = Gdx.files.external(GamePreferences.getSaveGamesFileLocation());
        String [] strings;
        int filecount = 0;
        // A missing folder yields an empty list; otherwise each child entry's name fills the array
        // in the order list() returns them.
        if(savedGameFolder.exists()){
            FileHandle [] savedGames = savedGameFolder.list();
            filecount = savedGames.length;
            strings = new String[filecount];
            int i=0;
            for(FileHandle file : savedGames){
                strings[i++] = file.name();
            }
        }else{
            strings = new String[0];
        }
        list.setItems(strings);
        scrollPane = new ScrollPane(list, getScrollPaneStyle());
        scrollPane.setWidth(420);
        // The list is 420 wide and 150 shorter than the background. It is centred horizontally and
        // raised 125 above the background's bottom, which leaves room for the buttons below.
        scrollPane.setHeight(backGroundImage.getHeight()-150);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setSmoothScrolling(false);
        scrollPane.setPosition(backGroundImage.getX()+(backGroundImage.getWidth()/2-scrollPane.getWidth()/2),backGroundImage.getY()+125);
        scrollPane.setVisible(true);
        // Clears any earlier scenario so an empty folder leaves nothing to load; a non-empty
        // folder overwrites this below.
        stateEngine.setScenario(null);
        scrollPane.getActor().addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                List<String> list = (List<String>)scrollPane.getActor();
                // getSelected can be null when the list is empty. The path is the save location
                // and the file name joined with no separator added.
                if(list.getSelected()!=null){
                    stateEngine.setScenario(GamePreferences.getSaveGamesFileLocation()+list.getSelected());
                }
            }
        });
        // Preselects the first save so loading without a click still has a scenario.
        if(list.getItems().size>0){
            list.setSelected(list.getItems().get(0));
            stateEngine.setScenario(GamePreferences.getSaveGamesFileLocation()+list.getSelected());
        }
        addActor(scrollPane);
    }

    private ScrollPane.ScrollPaneStyle getScrollPaneStyle(){
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        NinePatch np = new NinePatch(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("vscrollknob")), 5, 5, 5, 5);
        scrollPaneStyle.vScrollKnob = new NinePatchDrawable(np);
        np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("tooltip"), 5, 5, 5, 5);
        scrollPaneStyle.background = new NinePatchDrawable(np);
        return scrollPaneStyle;
    }

    public ScrollPane getScrollPane(){
        return scrollPane;
    }

    public void changeLanguage(){
        // Only the two buttons are recreated, at the stored positions; the background, list and
        // chosen scenario are kept.
        loadGameButton.remove();
        mainMenuButton.remove();
        loadGameButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,BUTTON_Y_POS-490,"loadgame",true,this,MenuEventTypes.LOADSAVEDGAME);
        mainMenuButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,BUTTON_Y_POS-540,"mainmenu",true,this,MenuEventTypes.SHOWMAINMENU);
    }
}
