/*
 * Builds and shows the end-of-game dialog: a nine-patch background centred on screen with a title,
 * the victor's flag, a victory message, a victory-level line and one OK button. initialize
 * rebuilds the group hidden and adds it to the stage. createVictoryMessage then adds the title,
 * flag and text lines, each placed at a fixed offset below the dialog's top edge. show runs both
 * on the HUD's victory popup and makes this group visible. Subclasses can override
 * initializeAdditionalContent and buttonAction, and the shared y field carries the layout position
 * down to the button.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Game.Country;
import com.norroren.valorandvictory.Game.GameDetails;
import com.norroren.valorandvictory.SetUp.IVictory;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;
import com.norroren.valorandvictory.Units.Nationality;

public class VictoryPopup {
    protected Image backgroundImage;
    private Country attacker;
    private Country defender;
    /**
     * The side whose plural name fills the victory-level text; set by initializeSides.
     */
    private Country player;

    private Label victoryTitle;
    private Label victorText;
    private Label victoryLevelText;
    private Image victoryFlag;

    protected final StateEngine stateEngine;
    /**
     * Set by show and cleared by hide; hide does nothing while it is false.
     */
    protected boolean isDisplayed = false;
    protected Stage stage;
    protected Group group;
    protected float DIALOG_HEIGHT;
    protected float DIALOG_WIDTH ;
    protected TextButton textButton;
    protected float TEXTBUTTON_WIDTH ;
    protected float TEXTBUTTON_HEIGHT;
    protected float BUTTON_X_POS;
    protected MenuEventTypes buttonEvent;
    protected String buttonString;
    protected I18NBundle i18NBundle;
    /**
     * Running layout position: initialize sets it 200 below the background's top edge, and
     * initializeButtons moves it down by the button height plus 10.
     */
    float y;


    public VictoryPopup(StateEngine stateEngine, Stage stage) {
        this.stateEngine = stateEngine;
        this.stage = stage;
        buttonString = "pbemOK";
        i18NBundle = GameMenuLoader.instance.localization;
        DIALOG_HEIGHT = 300f;
        DIALOG_WIDTH = 600f;
        // The button is a third of the dialog width: 600 / 3 = 200.
        TEXTBUTTON_WIDTH = DIALOG_WIDTH/3;
        TEXTBUTTON_HEIGHT = 44f;
    }


    public void initialize(){
        initialize(DIALOG_HEIGHT, DIALOG_WIDTH);

    }

    protected void initialize(float height, float width) {
        // Removing the previous group first stops repeated initialization from leaving old dialogs
        // on the stage.
        if (group != null) {
            group.remove();
        }
        group = new Group();
        initializeSides();
        initializeImageBackGround(height, width);
        // The background must exist before y is derived and before the button is centred on it.
        // For a 300-high dialog, y = bottom + 300 - 200 = bottom + 100.
        y =  backgroundImage.getY() + backgroundImage.getHeight() - 200f;
        initializeAdditionalContent();
        initializeButtons();
        // hide menu
        group.setVisible(false);
        stage.addActor(group);

    }

    /**
     * Subclass hook that adds nothing here. It runs after y is set and before the button is
     * placed, so added content can move y.
     */
    protected void initializeAdditionalContent() {

    }

    private void initializeSides (){
        GameDetails details = stateEngine.getGameDetails();
        Nationality attackerNation = stateEngine.getVictoryChecker().getAttacker();
        Nationality defenderNation = stateEngine.getVictoryChecker().getDefender();

        attacker = details.getCountryForAlignment(attackerNation);
        defender = details.getCountryForAlignment(defenderNation);

        // A two-player game uses the attacking side's country. Against the AI, the defending side
        // is used when the AI holds the attacking nationality, otherwise the attacking side.
        if(stateEngine.isTwoPlayerGame()){
            player = attacker;
        }
        else if(stateEngine.getAINationality() == attackerNation) {
            player = defender;
        }
        else {
            player = attacker;
        }
    }

    private void initializeImageBackGround(float height, float width) {
        // The 15-pixel borders on each edge stay unscaled while the image stretches to the dialog
        // size.
        NinePatch np = new NinePatch(AssetLoader.instance.victory.asset.get("background"), 15, 15, 15, 15);
        backgroundImage = new Image();
        backgroundImage.setDrawable(new NinePatchDrawable(np));
        backgroundImage.setVisible(true);
        backgroundImage.setHeight(height);
        backgroundImage.setWidth(width);
        // Centres the dialog on screen: on 1920x1080 a 600x300 dialog sits at (960 - 300, 540 -
        // 150) = (660, 390).
        backgroundImage.setPosition(Gdx.graphics.getWidth()/2 - backgroundImage.getWidth()/2,
                Gdx.graphics.getHeight()/2 - backgroundImage.getHeight()/2);
        group.addActor(backgroundImage);

    }


    /**
     * Plays a click and hides the dialog; outside PBEM games it also broadcasts EXITGAME, while in
     * PBEM games the dialog just closes.
     */
    protected void buttonAction() {
        SoundsManager.getInstance().playMouseClick();
        hide();
        if ( !stateEngine.isPBEMGame())
            EventNotifier.getInstance().sendNotification(MenuEventTypes.EXITGAME);
    }


    protected void initializeButtons() {

        TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("unselectedbutton")));
        TextureRegionDrawable drawable1 = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton")));
        Fonts.getInstance();
        // The unselected image is used for up and the selected image for down and hover; checked
        // is left null.
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(drawable, drawable1, null, Fonts.getFont24());
        textButtonStyle.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton")));
        textButton = new TextButton(i18NBundle.get("pbemOK"), textButtonStyle);
        textButton.setSize(TEXTBUTTON_WIDTH, TEXTBUTTON_HEIGHT);
        // Centres the button horizontally: background x + (600/2 - 200/2) = x + 200.
        BUTTON_X_POS = backgroundImage.getX() + (backgroundImage.getWidth()/2 - TEXTBUTTON_WIDTH/2);

        // Drops the button below y by its 44 height plus 10; with y = bottom + 100 its bottom edge
        // lands at bottom + 46.
        y = y - TEXTBUTTON_HEIGHT - 10f;
        textButton.setPosition(BUTTON_X_POS, y);
        textButton.setVisible(true);
        textButton.addListener(new ClickListener() {
                                 @Override
                                 public void clicked(InputEvent event, float x, float y) {
                                     buttonAction();
                                 }
                             }
        );

        group.addActor(textButton);


    }

    /**
     * Formats the checker's level key with the player's plural name as its argument. pack sizes
     * the label to its text so callers can centre it.
     */
    private Label getCorrectVictoryLevelLabel(){
        Label label = null;
        IVictory checker = stateEngine.getVictoryChecker();
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        label = new Label((GameMenuLoader.instance.localization.format(checker.getVictoryLevelText(), player.getPluralName())), style);
        label.setVisible(true);
        label.pack();
        return label;
    }

    /**
     * Formats the checker's message key with no arguments.
     */
    private Label getCorrectVictoryLabel(){
        Label label = null;
        IVictory checker = stateEngine.getVictoryChecker();
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        label = new Label((GameMenuLoader.instance.localization.format(checker.getVictoryMessage())), style);
        label.setVisible(true);
        label.pack();
        return label;
    }



    /**
     * Offsets are measured down from the dialog's top: title 25, flag 100, message 150, level 200.
     * It needs initialize to have run first so backgroundImage and group exist.
     */
    public void createVictoryMessage() {

        GameDetails game = stateEngine.getGameDetails();
        IVictory victory = stateEngine.getVictoryChecker();
        game.getCountryForAlignment(victory.getVictor());

        float y = 25f;

        addVictoryTitle(y);
        y += 75f;
        addVictoryFlag(y);

        y += 50f;
        addVictoryMessageText(y);
        y += 50f;
        addVictoryLevelText(y);

    }

    private void  addVictoryFlag(float y){

        GameDetails game = stateEngine.getGameDetails();
        IVictory victory = stateEngine.getVictoryChecker();
        Country victor = game.getCountryForAlignment(victory.getVictor());
        // An UNKNOWN victor falls back to the SOVIET_UNION flag, so the image lookup by formal
        // name still gets a country.
        if(victor == Country.UNKNOWN) {
            victor = Country.SOVIET_UNION;
        }
        victoryFlag = new Image(AssetLoader.instance.victory.asset.get(victor.getFormalName()));
        // Centred horizontally, with its bottom edge y below the dialog's top.
        victoryFlag.setPosition(backgroundImage.getX() + backgroundImage.getWidth()/2 - victoryFlag.getWidth()/2,
                backgroundImage.getY() + backgroundImage.getHeight() - y);
        group.addActor(victoryFlag);
    }

    private void addVictoryTitle(float y){
        String title;
        // The title reads Defeat when the AI's nationality is the victor and Victory otherwise,
        // and the matching stinger sound is played.
        if( stateEngine.getAINationality() == stateEngine.getVictoryChecker().getVictor()) {
            title = "Defeat!";
            SoundsManager.getInstance().playSound("VV_Music_Stinger_Defeat", false);
        }
        else {
            title = "Victory!";
            SoundsManager.getInstance().playSound("VV_Music_Stinger_Victory", false);
        }
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        victoryTitle = new Label(title, style);
        victoryTitle.setVisible(true);
        victoryTitle.pack();
        // The offset is divided by camera zoom, so y 25 at zoom 0.5 places the title 50 below the
        // top edge.
        victoryTitle.setPosition( backgroundImage.getX() + backgroundImage.getWidth()/2 - victoryTitle.getWidth()/2,
                backgroundImage.getY() + backgroundImage.getHeight() - y/stateEngine.getCamera().zoom);
        group.addActor(victoryTitle);


    }

    private void addVictoryMessageText(float y){
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        victorText = getCorrectVictoryLabel();
        victorText.setVisible(true);
        victorText.setAlignment(Align.center);
        victorText.pack();
        // Centring uses the laid-out glyph width of the text, not the label's own width.
        GlyphLayout layout = victorText.getGlyphLayout();
        float width = layout.width;
        victorText.setPosition(backgroundImage.getX() + backgroundImage.getWidth()/2 - width/2,
                backgroundImage.getY() + backgroundImage.getHeight() - y/stateEngine.getCamera().zoom);
        group.addActor(victorText);
    }

    private void addVictoryLevelText(float y){
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        victoryLevelText = getCorrectVictoryLevelLabel();
        victoryLevelText.setVisible(true);
        victoryLevelText.setAlignment(Align.center);
        victoryLevelText.pack();
        GlyphLayout layout = victoryLevelText.getGlyphLayout();
        float width = layout.width;
        victoryLevelText.setPosition(backgroundImage.getX() + backgroundImage.getWidth()/2 - width/2,
                backgroundImage.getY() + backgroundImage.getHeight() - y/stateEngine.getCamera().zoom);
        group.addActor(victoryLevelText);
    }


    /**
     * Only acts while displayed, so repeated calls are harmless.
     */
    public void hide() {
        if (isDisplayed) {
            group.setVisible(false);
            isDisplayed = false;
        }
    }

    /**
     * Hides the bottom menu's PBEM controls first. It then rebuilds and fills the victory popup
     * the HUD returns, while visibility is set on this object's group.
     */
    public void show() {
        stateEngine.getHudUI().getBottomMenu().pbemShow(false);
        stateEngine.getHudUI().getVictoryPopup().initialize();
        stateEngine.getHudUI().getVictoryPopup().createVictoryMessage();
        group.setVisible(true);
        isDisplayed = true;
    }



}
