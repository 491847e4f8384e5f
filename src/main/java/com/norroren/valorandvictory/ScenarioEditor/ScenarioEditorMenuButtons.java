/*
 * Builds the scenario editor's bottom toolbar: a nine-patch background strip and six 100-pixel
 * buttons (hide, save draft, export, import into game, line of sight, exit) held in one Group,
 * plus a show-menu tab added straight to the stage beneath it. The constructor must create the
 * background first, because every button reads its position. It must lay out the row last, once
 * all buttons exist. show and hide slide the whole group 150 pixels and use menuVisible so that
 * repeated calls during an animation are ignored. Save, export and import hand off to the editor
 * screen's save-scenario object, and the line-of-sight toggle is exposed through isLosChecked.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextTooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.widget.file.FileChooser;
import com.kotcrab.vis.ui.widget.file.FileChooserAdapter;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class ScenarioEditorMenuButtons {
    /**
     * showMenu is added to the stage directly, while the buttons built by the other initialize
     * methods become children of group so they slide together.
     */
    private Button showMenu,
            downButton,
            saveButton,
            loadButton,
            losButton,
            exportButton,
            exitButton,
            gameImportButton;
    private StateEngine stateEngine;
    private Image backgroundImage;
    /**
     * Horizontal step between buttons: the 100-pixel button width plus a 2-pixel gap.
     */
    private float BUTTON_WIDTH = 102;
    /**
     * Records the target state of the last show or hide call. It is set at once rather than when
     * the slide finishes, so a second call during the half-second animation does not stack another
     * move.
     */
    private boolean menuVisible = true;
    private I18NBundle i18NBundle;
    private TextTooltip.TextTooltipStyle tooltipStyle;
    /**
     * Holds the background and toolbar buttons so that a single moveBy action slides them all.
     */
    private Group group;
    private ScenarioEditorScreen editorScreen;
    private FileChooser fileChooser;


    public ScenarioEditorMenuButtons(Stage stage, float cameraZoom, ScenarioEditorScreen editorScreen, StateEngine stateEngine) {
        this.editorScreen = editorScreen;
        this.stateEngine = stateEngine;
        i18NBundle = GameMenuLoader.instance.localization;
        group = new Group();
        tooltipStyle = CustomUIElements.getInstance().textTooltipStyle();
        // Must run before the button initializers, because each button's starting position reads
        // backgroundImage.
        initializeBorder();
        initializeShowMenuButton();
        initializeDownButton();
        initializeSaveButton();
        initializeLosButton();
        initializeExportButton();
        initializeGameImportButton();
        initializeExitButton();
        initializeShowMenuButton();
        // Runs after every button is created, since it dereferences each of them to place the row.
        initializeBottomMenu();
        // showMenu is added before group, so the raised toolbar draws over the tab and the tab is
        // uncovered once the group slides down.
        stage.addActor(showMenu);
        stage.addActor(group);


    }

    /**
     * Slides the toolbar back up by 150 pixels over half a second. From the starting y of 0, hide
     * moves it to -150 and show returns it to 0. The y test accepts anything at or below 50, so in
     * practice the gate is menuVisible being false.
     */
    public void show() {
        if (group.getY() <= 50 && !menuVisible) {
            menuVisible = true;
            group.addAction(Actions.moveBy(0, 150, .5f));
        }
    }

    /**
     * Slides the toolbar 150 pixels down, which takes the 110-pixel background and its buttons
     * below the bottom edge. It acts only while menuVisible is true and the group has not already
     * dropped below -1.
     */
    public void hide() {
        if (group.getY() > -1 && menuVisible) {
            menuVisible = false;
            group.addAction(Actions.moveBy(0, -150, .5f));
        }
    }

    /**
     * Makes the strip and buttons visible and lays the buttons out left to right with 4 pixels of
     * padding. multipler increments after each use, giving x offsets 4, 106, 208, 310, 412 and 514
     * from the strip's left edge. The last 100-pixel button ends at 614, inside the 616-pixel
     * strip, and y = 4 leaves 6 pixels above each button in the 110-pixel strip.
     */
    public void initializeBottomMenu() {
        int multipler = 0;
        backgroundImage.setVisible(true);

        downButton.setVisible(true);
        downButton.setPosition(backgroundImage.getX() + (4 + (BUTTON_WIDTH * multipler++)),
                backgroundImage.getY() + 4);
        saveButton.setVisible(true);
        saveButton.setPosition( backgroundImage.getX() + (4 + (BUTTON_WIDTH * multipler++)),
                backgroundImage.getY() + 4);
        exportButton.setVisible(true);
        exportButton.setPosition(backgroundImage.getX() + (4 + (BUTTON_WIDTH * multipler++)),
                backgroundImage.getY() + 4);
        gameImportButton.setVisible(true);
        gameImportButton.setPosition( backgroundImage.getX() + (4 + (BUTTON_WIDTH * multipler++)),
                backgroundImage.getY() + 4);
        losButton.setVisible(true);
        losButton.setPosition( backgroundImage.getX() + (4 + (BUTTON_WIDTH * multipler++)),
                backgroundImage.getY() + 4);
        exitButton.setVisible(true);
        exitButton.setPosition( backgroundImage.getX() + (4 + (BUTTON_WIDTH * multipler)),
                backgroundImage.getY() + 4);
    }

    /**
     * Makes the strip a nine-patch with 12-pixel borders, so its corners are not stretched at 616
     * by 110. x = screen width / 2 - 308 centres it, since 308 is half of 616. It starts hidden
     * until initializeBottomMenu shows it.
     */
    private void initializeBorder(){
        NinePatch np  = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"),12,12,12,12);
        backgroundImage = new Image();
        backgroundImage.setDrawable(new NinePatchDrawable(np));
        backgroundImage.setHeight(110);
        backgroundImage.setWidth(616);
        backgroundImage.setVisible(false);
        backgroundImage.setPosition((Gdx.graphics.getWidth()/2)-308,0);
        group.addActor(backgroundImage);

    }


    /**
     * The tab uses the same showmenu region for up, down and checked, so it looks the same when
     * pressed. It is 85 wide and placed at width / 2 - 42 so that it sits centred on the bottom
     * edge.
     */
    private void initializeShowMenuButton() {
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("showmenu")));
        style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("showmenu")));
        style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("showmenu")));
        showMenu = new Button(style);
        showMenu.setHeight(62);
        showMenu.setWidth(85);
        showMenu.setPosition((Gdx.graphics.getWidth() / 2) - 42, 0);
        showMenu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                show();
                // Cancelling the event stops it from propagating any further once the menu has
                // been shown.
                event.cancel();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                // Merely hovering over the tab raises the toolbar. The super call keeps
                // ClickListener's over and pressed tracking correct.
                show();
            }
        });

    }

    /**
     * Hide button. Its listener reacts on enter, so the toolbar drops as soon as the pointer
     * reaches the button, without a click. Its starting position is overwritten by
     * initializeBottomMenu.
     */
    private void initializeDownButton() {
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("hidemenu")));
        style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("hidemenupressed")));
        style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("hidemenupressed")));
        downButton = new Button(style);
        downButton.setHeight(100);
        downButton.setWidth(100);
        downButton.setPosition(backgroundImage.getX() + 204, backgroundImage.getY()+2);
        downButton.addListener(new ClickListener() {

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                SoundsManager.getInstance().playMouseClick();
                hide();
                // Clears any checked state, so the button shows its up image the next time the
                // toolbar is raised.
                downButton.setChecked(false);
            }
        });
        downButton.addListener(new TextTooltip(i18NBundle.get("hidebottommenutooltip"), tooltipStyle));
        group.addActor(downButton);
    }

    /**
     * Save-draft button. Button's own listener, registered in its constructor, toggles checked on
     * each click. This listener runs after it and unchecks the button, so it acts as a momentary
     * press rather than a toggle.
     */
    private void initializeSaveButton() {
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("save")));
        style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("savepressed")));
        style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("savepressed")));
        saveButton = new Button(style);
        saveButton.setHeight(100);
        saveButton.setWidth(100);
        saveButton.setPosition(backgroundImage.getX() + 204, backgroundImage.getY()+2);
        saveButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                saveButton.setChecked(false);
                // Reaches the saver through stateEngine rather than through the editorScreen
                // field. The flag passed here is true, whereas export passes false.
                stateEngine.getEditorScreen().getScenarioEditorSaveScenario().saveDraft(true);

            }
        });
        saveButton.addListener(new TextTooltip(i18NBundle.get("savedrafttooltip"), tooltipStyle));
        group.addActor(saveButton);
    }

    /**
     * Import-into-game button. It follows the same momentary-press pattern as save and hands off
     * to saveToGame.
     */
    private void initializeGameImportButton() {
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("loadsetup")));
        style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("loadsetuppressed")));
        style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("loadsetuppressed")));
        gameImportButton = new Button(style);
        gameImportButton.setHeight(100);
        gameImportButton.setWidth(100);
        gameImportButton.setPosition(backgroundImage.getX() + 204, backgroundImage.getY()+2);
        gameImportButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                gameImportButton.setChecked(false);
                stateEngine.getEditorScreen().getScenarioEditorSaveScenario().saveToGame();

            }
        });
        gameImportButton.addListener(new TextTooltip(i18NBundle.get("importintogame"), tooltipStyle));
        group.addActor(gameImportButton);
    }

    /**
     * Line-of-sight toggle. Unlike the other buttons it is never unchecked, so Button's built-in
     * toggle, already applied when this listener runs, gives the new state. When checked it sets
     * losChecked for other code to poll through isLosChecked. When unchecked it clears the flag
     * and hides the editor's LOS display at once.
     */
    private void initializeLosButton() {
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("los")));
        style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("lospressed")));
        style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("lospressed")));
        losButton = new Button(style);
        losButton.setHeight(100);
        losButton.setWidth(100);
        losButton.setPosition(backgroundImage.getX() + 204, backgroundImage.getY()+2);
        losButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                if(losButton.isChecked()){
                    losChecked = true;
                }
                else{
                    losChecked = false;
                    stateEngine.getEditorScreen().getScenarioEditorLOS().hide();
                }


            }
        });
        losButton.addListener(new TextTooltip(i18NBundle.get("editorlostooltip"), tooltipStyle));
        group.addActor(losButton);
    }

    /**
     * Export button. It is momentary like save and calls saveExport with false.
     */
    private void initializeExportButton() {
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("export")));
        style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("exportpressed")));
        style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("exportpressed")));
        exportButton = new Button(style);
        exportButton.setHeight(100);
        exportButton.setWidth(100);
        exportButton.setPosition(backgroundImage.getX() + 204, backgroundImage.getY()+2);
        exportButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                exportButton.setChecked(false);
                stateEngine.getEditorScreen().getScenarioEditorSaveScenario().saveExport(false);

            }
        });
        exportButton.addListener(new TextTooltip(i18NBundle.get("savedexport"), tooltipStyle));
        group.addActor(exportButton);
    }



    /**
     * Exit button, drawn with the nextphase images. It empties the shared ScenarioDATA singleton
     * before calling restartGame, so the editor's scenario data does not carry over.
     */
    private void initializeExitButton() {
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("nextphase")));
        style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("nextphasepressed")));
        style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("nextphasepressed")));
        exitButton = new Button(style);
        exitButton.setHeight(100);
        exitButton.setWidth(100);
        exitButton.setPosition(backgroundImage.getX() + 204, backgroundImage.getY()+2);
        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                ScenarioDATA.getInstance().clearData();
                stateEngine.getGame().restartGame();


            }
        });
        exitButton.addListener(new TextTooltip(i18NBundle.get("exiteditortooltip"), tooltipStyle));
        group.addActor(exitButton);
    }

    /**
     * Package-private. It is written only by the LOS button's listener and read through
     * isLosChecked.
     */
    boolean losChecked;

    public boolean isLosChecked() {
        return losChecked;
    }

    /**
     * Builds a single-file open dialog, hidden, and adds it to the stage. The preferences name is
     * set before the chooser is constructed, since a FileChooser picks it up when it is created.
     */
    private void initializeFileChooser(Stage stage){
        FileChooser.setDefaultPrefsName("valorandvictoryprefs");

        final FileChooser fileChooser = new FileChooser("Choose File", FileChooser.Mode.OPEN);
        fileChooser.setSelectionMode(FileChooser.SelectionMode.FILES);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setListener(new FileChooserAdapter() {
            @Override
            public void selected (Array<FileHandle> files) {
                FileHandle file = files.first();
            }
        });
        fileChooser.setVisible(false);
        stage.addActor(fileChooser);
    }
}
