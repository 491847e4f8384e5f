/*
 * Builds a hidden options panel with a main menu button, full screen and windowed check boxes, a
 * scrolling list of window sizes and a main menu music check box. The display handlers write
 * choices straight to GamePreferences, while the music box only sends a TOGGLEMUSIC notification.
 * Build order matters because positions chain: the list is placed from the windowed box, the label
 * from the list, and the button group needs both display boxes. changeLanguage removes every actor
 * and rebuilds it from the saved preferences.
 */
package com.norroren.valorandvictory.UI.MainMenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;
import com.norroren.valorandvictory.Utilities.GamePreferences;

public class GameOptionsSubMenu extends Group {
    private Image backGroundImage;
    private CheckBox fullScreen;
    private CheckBox windowed;
    /**
     * BUTTON_X_POS is the left edge that centres a TEXTBUTTON_WIDTH wide button on the background,
     * and BUTTON_Y_POS is the background's top edge; both are recomputed on each initializeMenu
     * call.
     */
    private float BUTTON_X_POS;
    private float BUTTON_Y_POS;
    private ButtonGroup buttonGroup;
    private ScrollPane scrollPane;
    private Label windowTextLabel;
    private CheckBox mainMenuMusic;
    private TextButton mainMenuButton;

    public GameOptionsSubMenu(){
        setVisible(false);
        initializeMenu();
        initializeFullScreenCheckBox();
        initializeWindowedCheckBox();
        // The list must come after the windowed box, whose position it reads, and before the
        // label, which is placed 40 below the list's bottom.
        initializeScrollPane();
        initializeWindowTextLabel();
        initializeMainMenuMusicCheckBox();
        initializeButtonGroup();
    }

    private void initializeMenu(){
        backGroundImage = CustomUIElements.getInstance().createBackGroundImage(560,474,true,this);
        // Offsets of 239 and 280 from the screen centre place the panel; on a 1920 x 1080 window
        // its lower left corner lands at 721, 260.
        backGroundImage.setPosition(Gdx.graphics.getWidth()/2-239,Gdx.graphics.getHeight()/2-280);
        BUTTON_X_POS = backGroundImage.getX()+(backGroundImage.getWidth()/2-CustomUIElements.TEXTBUTTON_WIDTH/2);
        BUTTON_Y_POS = backGroundImage.getY()+backGroundImage.getHeight();
        mainMenuButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,BUTTON_Y_POS-550,"mainmenu",true,this, MenuEventTypes.SHOWMAINMENU);
    }

    private void initializeWindowTextLabel(){
        windowTextLabel = CustomUIElements.getInstance().createTextLabel("windowtext",true,this);
        windowTextLabel.setPosition(backGroundImage.getX()+50,scrollPane.getY()-40);
    }

    private void initializeFullScreenCheckBox(){
        fullScreen = CustomUIElements.getInstance().createCheckBox("fullscreen",true,this);
        // The three check boxes sit 50 in from the background's left edge and 100, 150 and 400
        // below its top.
        fullScreen.setPosition(backGroundImage.getX()+50,backGroundImage.getY()+backGroundImage.getHeight()-100);
        // The windowed box starts in the opposite state, so exactly one of the two starts checked.
        fullScreen.setChecked(GamePreferences.isFullScreen());
        fullScreen.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                // Only the checked state is saved here; the stored window size is not touched.
                if(fullScreen.isChecked()){
                    GamePreferences.saveFullScreen(true);
                }
            }
        });
    }

    private void initializeWindowedCheckBox(){
        windowed = CustomUIElements.getInstance().createCheckBox("windowed",true,this);
        windowed.setPosition(backGroundImage.getX()+50,backGroundImage.getY()+backGroundImage.getHeight()-150);
        windowed.setChecked(!GamePreferences.isFullScreen());
        windowed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                // Only a switch from full screen saves here; an already windowed choice keeps its
                // saved size.
                if(windowed.isChecked() && GamePreferences.isFullScreen()){
                    // The cast holds because initializeScrollPane only ever wraps a
                    // List<ScreenSize>. The listener reads the scrollPane field at click time, so
                    // it sees whichever pane was built last, and right after a build the saved
                    // selection is the first entry, 3840 x 2160.
                    List<ScreenSize> list = (List<ScreenSize>)scrollPane.getActor();
                    ScreenSize screenSize = list.getSelected();
                    GamePreferences.saveWindowSize(screenSize.getWidth(),screenSize.getHeight());
                    GamePreferences.saveFullScreen(false);
                }
            }
        });
    }

    private void initializeMainMenuMusicCheckBox(){
        mainMenuMusic = CustomUIElements.getInstance().createCheckBox("mainmenumusic",true,this);
        mainMenuMusic.setPosition(backGroundImage.getX()+50,backGroundImage.getY()+backGroundImage.getHeight()-400);
        // The box starts from the saved setting, but its click handler saves nothing itself.
        mainMenuMusic.setChecked(GamePreferences.isPlayingIntroductoryMusic());
        mainMenuMusic.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                //notify observer
                EventNotifier.getInstance().sendNotification(MenuEventTypes.TOGGLEMUSIC);
            }
        });
    }

    private void initializeScrollPane(){
        // White text marks the selected size and gray the rest; the selection and press
        // backgrounds are nine-patches with 5 pixel borders.
        List.ListStyle listStyle = new List.ListStyle();
        listStyle.font = Fonts.getInstance().getFont24();
        listStyle.fontColorSelected.set(Color.WHITE);
        listStyle.fontColorUnselected.set(Color.GRAY);
        NinePatch np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("unselectedbutton"), 5, 5, 5, 5);
        listStyle.selection =new NinePatchDrawable(np);
        np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton"), 5, 5, 5, 5);
        listStyle.down = new NinePatchDrawable(np);
        List<ScreenSize> list = new List<ScreenSize>(listStyle);
        // Nineteen fixed sizes, ordered by width from largest to smallest; the third argument
        // repeats width and height as text.
        ScreenSize [] screenSizes = new ScreenSize[19];
        screenSizes[0] = new ScreenSize(3840,2160,"3840 x 2160");
        screenSizes[1] = new ScreenSize(3440,1440,"3440 x 1440");
        screenSizes[2] = new ScreenSize(2560,1080,"2560 x 1080");
        screenSizes[3] = new ScreenSize(2560,1440,"2560 x 1440");
        screenSizes[4] = new ScreenSize(1920, 1200,"1920 x 1200");
        screenSizes[5] = new ScreenSize(1920, 1080, "1920 x 1080");
        screenSizes[6] = new ScreenSize(1680, 1050, "1680 x 1050");
        screenSizes[7] = new ScreenSize(1600, 1200, "1600 x 1200");
        screenSizes[8] = new ScreenSize(1600, 1024, "1600 x 1024");
        screenSizes[9] = new ScreenSize(1600,  900, "1600 x 900");
        screenSizes[10] = new ScreenSize(1440, 900, "1440 x 900");
        screenSizes[11] = new ScreenSize(1366, 768, "1366 x 768");
        screenSizes[12] = new ScreenSize(1360, 768, "1360 x 768");
        screenSizes[13] = new ScreenSize(1280, 1024, "1280 x 1024");
        screenSizes[14] = new ScreenSize(1280, 960, "1280 x 960");
        screenSizes[15] = new ScreenSize(1280, 800, "1280 x 800");
        screenSizes[16] = new ScreenSize(1280, 768, "1280 x 768");
        screenSizes[17] = new ScreenSize(1152, 864, "1152 x 864");
        screenSizes[18] = new ScreenSize(1024, 768, "1024 x 768");
        list.setItems(screenSizes);
        scrollPane = new ScrollPane(list, getScrollPaneStyle());
        scrollPane.setWidth(200);
        scrollPane.setHeight(150);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setSmoothScrolling(false);
        // Placed 150 right of and 110 below the windowed box, so windowed must already exist.
        scrollPane.setPosition(windowed.getX()+150,windowed.getY()-110);
        scrollPane.setVisible(true);
        scrollPane.getActor().addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Picking a size saves only while windowed is checked; in full screen mode the
                // choice is saved later by the windowed box's handler, which reads the selection
                // at that moment.
                if(windowed.isChecked()){
                    SoundsManager.getInstance().playMouseClick();
                    List<ScreenSize> list = (List<ScreenSize>)scrollPane.getActor();
                    ScreenSize screenSize = list.getSelected();
                    GamePreferences.saveWindowSize(screenSize.getWidth(),screenSize.getHeight());
                }
            }
        });
        // Selecting the first entry keeps getSelected non-null for both click handlers; it also
        // means every rebuild starts at 3840 x 2160 rather than at the saved size.
        if(list.getItems().size>0){
            list.setSelected(list.getItems().get(0));
        }
        addActor(scrollPane);
    }

    private ScrollPane.ScrollPaneStyle getScrollPaneStyle(){
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        // The knob comes from the scenarioEditor assets, wrapped in a TextureRegion, while the
        // background reuses the gameMenu tooltip patch.
        NinePatch np = new NinePatch(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("vscrollknob")), 5, 5, 5, 5);
        scrollPaneStyle.vScrollKnob = new NinePatchDrawable(np);
        np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("tooltip"), 5, 5, 5, 5);
        scrollPaneStyle.background = new NinePatchDrawable(np);
        return scrollPaneStyle;
    }

    private void initializeButtonGroup(){
        buttonGroup = new ButtonGroup();
        buttonGroup.add(fullScreen);
        buttonGroup.add(windowed);
        // With a maximum of one, checking either box unchecks the other.
        buttonGroup.setMaxCheckCount(1);
    }

    public void changeLanguage(){
        // Every actor is recreated so the new text is used; the check boxes reread
        // GamePreferences, and the list returns to its first entry.
        windowTextLabel.remove();
        backGroundImage.remove();
        mainMenuButton.remove();
        mainMenuMusic.remove();
        windowed.remove();
        fullScreen.remove();
        scrollPane.remove();

        initializeMenu();
        // Unlike the constructor, the label is built before the new list, so it is placed from the
        // removed pane still held in scrollPane.
        initializeWindowTextLabel();
        initializeFullScreenCheckBox();
        initializeWindowedCheckBox();
        initializeMainMenuMusicCheckBox();
        initializeButtonGroup();
        initializeScrollPane();
    }
}
