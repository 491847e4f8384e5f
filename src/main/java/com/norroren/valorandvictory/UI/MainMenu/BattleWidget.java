/*
 * Scenario-selection panel drawn as one Group, hidden until show(true). It loads Battles through
 * BattleFactory and centres a 1280x720 nine-patch background on screen. On it sit the current
 * battle flanked by the neighbouring battle images, a shadow, two arrow buttons that step through
 * the battles, a description text area, and next/back buttons firing SELECTSCENARIO and
 * SHOWMAINMENU. The constructor order matters: the background goes first, and setBattleImage runs
 * before the shadow and arrows because they take their positions from the battle images. Arrow
 * clicks and changeLanguage redraw the images and description from the current Battles state.
 */
package com.norroren.valorandvictory.UI.MainMenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.SetUp.Battle.Battle;
import com.norroren.valorandvictory.SetUp.Battle.BattleFactory;
import com.norroren.valorandvictory.SetUp.Battle.Battles;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

public class BattleWidget extends Group {

    private Image backgroundImage;
    private Image shadow;
    private Image battleImage;
    private Image lastBattleImage;
    private Image nextBattleImage;
    private Button rightArrowButton, leftArrowButton;
    private TextArea battleTextArea;
    private TextButton nextButton;
    private TextButton backButton;
    private StateEngine state;
    private Battles battles;

    public BattleWidget(Stage stage, StateEngine stateEngine) {
        state = stateEngine;
        BattleFactory battleFactory = new BattleFactory();
        // The battle list comes from the state engine; its current battle supplies the first
        // images and description.
        battles = battleFactory.loadBattles(state);
        initializeBackground();
        initializeButtons();
        setBattleImage();
        initializeShadow();
        initializeLeftArrowButton();
        initializeRightArrowButton();
        initializeBattleTextLabel(battles.getBattle().getDescription());
        this.setVisible(false);
        stage.addActor(this);
    }

    public void show(boolean show) {
        this.setVisible(show);
    }

    private void initializeBackground() {
        // Create the ninepatch
        NinePatch ninePatch = new NinePatch(GameMenuLoader.instance.gameMenu.asset
                .get("scenariobackground"), 13, 13, 13, 13);

        // Create the image actor
        backgroundImage = new Image();
        backgroundImage.setDrawable(new NinePatchDrawable(ninePatch));

        // The -640 and -360 offsets below are half of 1280 and 720, so changing this size means
        // changing those offsets to stay centred.
        backgroundImage.setHeight(720);
        backgroundImage.setWidth(1280);

        // Place image on the stage's center
        backgroundImage.setPosition(Gdx.graphics.getWidth() / 2 - 640,
                Gdx.graphics.getHeight() / 2 - 360);
        this.addActor(backgroundImage);
    }

    private void initializeButtons() {
        // Right-aligned with a 20 margin: with the background at x=0 the button starts at 1280 -
        // TEXTBUTTON_WIDTH - 20, and it sits 10 above the background's bottom edge.
        nextButton = CustomUIElements.getInstance().createTextButton(
                backgroundImage.getX()
                        + (backgroundImage.getWidth() - CustomUIElements.TEXTBUTTON_WIDTH) - 20,
                backgroundImage.getY() + 10, "nextbutton", true, this,
                MenuEventTypes.SELECTSCENARIO);

        backButton = CustomUIElements.getInstance().createTextButton(
                backgroundImage.getX() + 20, backgroundImage.getY() + 10,
                "backbutton", true, this, MenuEventTypes.SHOWMAINMENU);
    }

    /**
     * Rebuilds the two buttons with the same geometry and events, then reloads Battles from a new
     * factory and redraws images and description. The arrow buttons are not rebuilt; their
     * listeners read the battles field, so they act on the reloaded object.
     */
    public void changeLanguage() {
        nextButton.remove();
        backButton.remove();
        nextButton = CustomUIElements.getInstance().createTextButton(
                backgroundImage.getX()
                        + (backgroundImage.getWidth() - CustomUIElements.TEXTBUTTON_WIDTH) - 20,
                backgroundImage.getY() + 10, "nextbutton", true, this,
                MenuEventTypes.SELECTSCENARIO);

        backButton = CustomUIElements.getInstance().createTextButton(
                backgroundImage.getX() + 20, backgroundImage.getY() + 10,
                "backbutton", true, this, MenuEventTypes.SHOWMAINMENU);

        // These must be removed before battles is replaced. setBattleImage only removes the actors
        // of the new Battles, so the old images would otherwise stay drawn.
        battleImage.remove();
        lastBattleImage.remove();
        nextBattleImage.remove();
        BattleFactory battleFactory = new BattleFactory();
        battles = battleFactory.loadBattles(state);
        setBattleImage();
        initializeBattleTextLabel(battles.getBattle().getDescription());
    }


    private void initializeShadow() {
        shadow = new Image(GameMenuLoader.instance.gameMenu.asset
                .get("shadow"));

        // Centred horizontally on the background, at the current battle image's y. This is why it
        // needs setBattleImage to have run first.
        shadow.setPosition(backgroundImage.getX() + (backgroundImage.getWidth() / 2 - shadow.getWidth() / 2),
                battleImage.getY());

        this.addActor(shadow);
    }

    private void initializeRightArrowButton() {

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();

        buttonStyle.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset
                .get("rightarrow")));
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset
                .get("rightarrowselected")));
        rightArrowButton = new Button(buttonStyle);
        rightArrowButton.setSize(45, 60);

        // Placed 15 right of the right-hand battle image and vertically centred on it.
        rightArrowButton.setPosition(nextBattleImage.getX() + nextBattleImage.getWidth() + 15,
                (nextBattleImage.getY() + nextBattleImage.getHeight() / 2) - (rightArrowButton.getHeight() / 2)
        );

        rightArrowButton.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x,
                                final float y) {
                SoundsManager.getInstance().playMouseClick();
                // Steps with battles.lastBattle(), then redraws the three images and replaces the
                // description.
                battles.lastBattle();
                setBattleImage();
                initializeBattleTextLabel(battles.getBattle().getDescription());
            }
        });

        this.addActor(rightArrowButton);
    }

    private void initializeLeftArrowButton() {

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();

        buttonStyle.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset
                .get("leftarrow")));
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset
                .get("leftarrowselected")));
        leftArrowButton = new Button(buttonStyle);
        leftArrowButton.setSize(45, 60);

        // 60 left of the left-hand image; with the 45 width this leaves the same 15 gap as the
        // right arrow.
        leftArrowButton.setPosition(lastBattleImage.getX() - 60,
                (lastBattleImage.getY() + lastBattleImage.getHeight() / 2) - (leftArrowButton.getHeight() / 2)
        );

        leftArrowButton.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x,
                                final float y) {
                SoundsManager.getInstance().playMouseClick();
                // Steps with battles.nextBattle(), then refreshes images and description as the
                // right arrow does.
                battles.nextBattle();
                setBattleImage();
                initializeBattleTextLabel(battles.getBattle().getDescription());

            }
        });

        this.addActor(leftArrowButton);
    }

    /**
     * Takes the Image actors owned by the current, last and next Battle. Each is detached, resized
     * and re-added so it appears once in this group at the new layout.
     */
    private void setBattleImage() {

        int leftBattleWidth = 350;
        int leftBattleHeight = 233;

        battleImage = battles.getBattle().getImage();
        lastBattleImage = battles.getLastBattle().getImage();
        nextBattleImage = battles.getNextBattle().getImage();

        battleImage.remove();
        lastBattleImage.remove();
        nextBattleImage.remove();

        // The centre image is 373x250 and the side images 350x233; the sides are placed 1 pixel
        // away from the centre's left and right edges.
        battleImage.setHeight(250);
        battleImage.setWidth(373);
        lastBattleImage.setHeight(leftBattleHeight);
        lastBattleImage.setWidth(leftBattleWidth);
        nextBattleImage.setHeight(leftBattleHeight);
        nextBattleImage.setWidth(leftBattleWidth);

        // Centre the current battle horizontally near the top of the background
        battleImage.setPosition(backgroundImage.getX() + (backgroundImage.getWidth() / 2 - battleImage.getWidth() / 2),
                (backgroundImage.getY() + backgroundImage.getHeight()) - battleImage.getHeight() - 80);

        this.addActor(battleImage);


        // Relative to the background top T, the centre spans T-330 to T-80. Using -72 here puts a
        // side image at T-322 to T-89, so it sits inside the centre's vertical band.
        lastBattleImage.setPosition(battleImage.getX() - lastBattleImage.getWidth() - 1,
                (backgroundImage.getY() + backgroundImage.getHeight()) - battleImage.getHeight() - 72);

        this.addActor(lastBattleImage);

        nextBattleImage.setPosition(battleImage.getX() + battleImage.getWidth() + 1,
                (backgroundImage.getY() + backgroundImage.getHeight()) - battleImage.getHeight() - 72);

        this.addActor(nextBattleImage);

        // shadow is still null during the constructor's first call. On later calls, re-adding it
        // puts it last in the child list so it draws above the freshly added images.
        if (shadow != null) {
            shadow.remove();
            this.addActor(shadow);
        }

    }


    /**
     * Builds a fresh TextArea for each description, with a nine-patch background, the 24 font and
     * white text, and removes the previous one so only the current text shows.
     */
    private void initializeBattleTextLabel(String sampleBattleDescription) {

        //Set drawable as background
        NinePatch ninePatch = new NinePatch(GameMenuLoader.instance.gameMenu.asset
                .get("scenariobackground"), 13, 13, 13, 13);


        TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle();

        // Just so we can see it
        textStyle.background = new NinePatchDrawable(ninePatch);
        // Make sure you give it a font. This doesn't come with default values
        textStyle.font = Fonts.getInstance().getFont24();
        // Make sure you give it a color too
        textStyle.fontColor = Color.WHITE;

        // Replace the previous description instead of stacking a new one on top
        if (battleTextArea != null) {
            battleTextArea.remove();
        }

        battleTextArea = new TextArea(sampleBattleDescription, textStyle);
        // These x/y values are superseded by the setPosition call below.
        battleTextArea.setX(10);
        battleTextArea.setY(10);
        battleTextArea.setWidth(648);
        battleTextArea.setHeight(280);

        // Centred horizontally, 80 above the background bottom B. At 280 high it spans B+80 to
        // B+360, leaving 30 below the battle images, which start at B+390.
        battleTextArea.setPosition(backgroundImage.getX() + (backgroundImage.getWidth() / 2 - battleTextArea.getWidth() / 2),
                backgroundImage.getY() + 80);
        this.addActor(battleTextArea);
    }

    /**
     * Returns whichever battle is current after arrow clicks or a changeLanguage reload.
     */
    public Battle getBattle() {
        return battles.getBattle();
    }
}
