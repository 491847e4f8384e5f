/*
 * Builds the HUD's top-left menu: a menu button at the top of the screen and, one row below it,
 * seven buttons that it shows or hides together. Sizes and offsets are divided by the camera zoom
 * when the constructor runs, so the layout matches the zoom at creation time. Each button flips
 * its checked state on click, and most listeners read that state to show or hide a HUD popup,
 * switch unit or objective display, open the manual document, or start the quit confirmation. The
 * sound slider and the effects popup close each other, and quitting closes both plus the victory
 * popup.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextTooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.SetUp.GameVictoryType;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

class TopMenu {

    private Button mapButton;
    private Button quitbutton;
    private Button soundButton;
    private Button effectsButton;
    private Button manualButton;
    private Button menuButton;
    private Button keyBoardButton;
    private Button objectivesButton;
    /**
     * Shared by every tooltip of the menu; it is fetched once in the constructor, before any
     * button is built.
     */
    private final TextTooltip.TextTooltipStyle tooltipStyle;

    private final StateEngine stateEngine;
    private final boolean showEffects = true;
    /**
     * Height of one menu row in stage units, equal to the button height plus the 5-unit spacer: 75
     * at zoom 1.
     */
    private int topMenuLineHeight = 0;
    private int menuHeightSpacer = 5;
    /**
     * Base button size at zoom 1; getButtonHeight and getButtonWidth divide it by the current
     * camera zoom, so at zoom 2 a button is 35 units.
     */
    private static int BUTTON_HEIGHT = 70;
    private static int BUTTON_WIDTH = 70;

    public TopMenu(StateEngine stateEngine, Stage stage) {

        this.stateEngine = stateEngine;

        tooltipStyle = CustomUIElements.getInstance().textTooltipStyle();

        // Must be set before the buttons are built, since every row position subtracts it from the
        // screen height.
        this.topMenuLineHeight = Math.round(getButtonHeight() + menuHeightSpacer);

        // The order matters: each initializer reads the y of menuButton and the widths of buttons
        // built before it, so moving one above the buttons it depends on would read a null field.
        this.initializeMenuButton();
        this.initializeManualButton();
        this.initializeSoundButton();
        this.initializeMapButton();
        this.initializeEffectsButton();
        this.initializeKeyBoardButton();
        this.initializeQuitButton();
        this.initializeObjectivesButton();

        stage.addActor(menuButton);
        stage.addActor(manualButton);
        stage.addActor(soundButton);
        stage.addActor(mapButton);
        stage.addActor(objectivesButton);
        stage.addActor(effectsButton);
        stage.addActor(keyBoardButton);
        stage.addActor(quitbutton);
    }

    /**
     * up and down share one texture, so pressing shows no change, while the checked texture marks
     * the on state; both sides use the button height, so every button is square.
     */
    private Button createMenuButton(String upStyle, String checkStyle, boolean checked, boolean visible) {

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();

        buttonStyle.up = new TextureRegionDrawable(
                new TextureRegion(AssetLoader.instance.buttonAssets.button.get(upStyle)));
        buttonStyle.down = new TextureRegionDrawable(
                new TextureRegion(AssetLoader.instance.buttonAssets.button.get(upStyle)));
        buttonStyle.checked = new TextureRegionDrawable(
                new TextureRegion(AssetLoader.instance.buttonAssets.button.get(checkStyle)));

        Button button = new Button(buttonStyle);
        button.setHeight(getButtonHeight());
        button.setWidth(getButtonHeight());

        button.setChecked(checked);
        button.setVisible(visible);

        return button;
    }

    private void initializeMenuButton() {

        // Only this button starts visible; the others stay hidden until it is checked.
        menuButton = createMenuButton("menuoff", "menuon", false, true);

        // At zoom 1 on a 720-high screen it sits at x 10 and y 720 - 75 = 645.
        menuButton.setPosition(10 / stateEngine.getCamera().zoom,
                (Gdx.graphics.getHeight() - topMenuLineHeight));

        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    // Button registers its own toggling click listener in its constructor, ahead
                    // of this one, so isChecked already holds the new state: checked shows the row
                    // and unchecked hides it.
                    if (!menuButton.isChecked()) {
                        manualButton.setVisible(false);
                        mapButton.setVisible(false);
                        soundButton.setVisible(false);
                        objectivesButton.setVisible(false);
                        effectsButton.setVisible(false);
                        quitbutton.setVisible(false);
                        keyBoardButton.setVisible(false);

                    } else {

                        manualButton.setVisible(true);
                        mapButton.setVisible(true);
                        soundButton.setVisible(true);
                        objectivesButton.setVisible(true);
                        effectsButton.setVisible(true);
                        keyBoardButton.setVisible(true);
                        quitbutton.setVisible(true);
                    }
                    menuButton.setVisible(true);
                }
            }
        });
    }

    private float getButtonHeight () {
        return BUTTON_HEIGHT / stateEngine.getCamera().zoom;
    }

    private float getButtonWidth () {
        return BUTTON_WIDTH / stateEngine.getCamera().zoom;
    }

    private void initializeManualButton() {

        manualButton = createMenuButton("manualoff", "manualon", false, false);

        // First slot of the second row, one row height below the menu button: y 645 - 75 = 570 in
        // the example above.
        manualButton.setPosition(10 / stateEngine.getCamera().zoom,
                (menuButton.getY() - topMenuLineHeight));

        manualButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    // Opens the manual document through the platform's URI handler; this button's
                    // checked state is never read.
                    Gdx.net.openURI("https://downloads.example/pub/game-manual.pdf");
                }
            }
        });

        manualButton.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("manualtooltip"),
                tooltipStyle));

    }

    private void initializeSoundButton() {

        soundButton = createMenuButton("musicoff", "musicon", false, false);

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();

        // Each slot shifts right by one button width plus 5: at zoom 1 the sound button is at 10 +
        // 70 + 5 = 85, the map button at 160 and the objectives button at 235.
        soundButton.setPosition((10 / stateEngine.getCamera().zoom) + manualButton.getWidth() + 5,
                (menuButton.getY() - topMenuLineHeight));

        soundButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    if (soundButton.isChecked()) {
                        stateEngine.getHudUI().getSoundSlider().show(true);
                        // Opening the slider closes the effects popup and unchecks its button, so
                        // only one of the two panels is open at a time.
                        hideEffectsPopUp();
                    } else {
                        stateEngine.getHudUI().getSoundSlider().show(false);
                    }
                }
            }
        });

        soundButton.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("soundtooltip"),
                tooltipStyle));
    }

    private void hideSoundSlider() {
        stateEngine.getHudUI().getSoundSlider().show(false);
        // Unchecking keeps the button in step with the hidden slider, so its next click checks it
        // and shows the slider again.
        soundButton.setChecked(false);
    }

    private void initializeMapButton() {

        mapButton = createMenuButton("buttonhexesoff", "buttonhexeson", false, false);

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();

        mapButton.setPosition((10 / stateEngine.getCamera().zoom)  + manualButton.getWidth() + 5
                + soundButton.getWidth() + 5,
                (menuButton.getY() - topMenuLineHeight));

        mapButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                // Checked means units are hidden; unchecked shows them again.
                if (!mapButton.isChecked())
                    stateEngine.setHideUnits(false);
                else
                    stateEngine.setHideUnits(true);
            }
        });

        mapButton.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("maptooltip"),
                tooltipStyle));
    }

    private void initializeObjectivesButton() {

        objectivesButton = createMenuButton("buttonmapoff", "buttonmapon", false, false);

        objectivesButton.setPosition((10 / stateEngine.getCamera().zoom)  + manualButton.getWidth() + 5
                        + soundButton.getWidth() + 5 + mapButton.getWidth() + 5,
                (menuButton.getY() - topMenuLineHeight));

        // Starts in the state stored in the game properties, so the button matches whether
        // objectives are currently shown.
        objectivesButton.setChecked(stateEngine.getGameProperties().getShowObjectives());

        objectivesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    // In an elimination game the toggle is refused: an error message appears and
                    // the checked state is flipped back, undoing the toggle the click just made.
                    if(stateEngine.getVictoryConditions().getGameVictoryType().equals(GameVictoryType.VICTORY_TYPE_ELIMINATION)) {
                        stateEngine.getHudUI().getMessagePopUp().updateText("error3");
                        objectivesButton.setChecked(!objectivesButton.isChecked());
                    } else if (!objectivesButton.isChecked())
                        stateEngine.setShowOBjectives(false);
                    else
                        stateEngine.setShowOBjectives(true);
                }
            }
        });

        objectivesButton.addListener(new TextTooltip(
                GameMenuLoader.instance.localization.get("objectivestooltip"),
                tooltipStyle));
    }

    private void initializeEffectsButton() {

        effectsButton = createMenuButton("effectsoff", "effectson", false, false);

        // At zoom 1 this sums to 10 + 4 × 75 = 310, the slot after the objectives button.
        effectsButton.setPosition((10 / stateEngine.getCamera().zoom) + manualButton.getWidth() + 5
                        + soundButton.getWidth() + 5 + mapButton.getWidth() + 5 + mapButton.getWidth() + 5,
                (menuButton.getY() - topMenuLineHeight));

        effectsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    if (effectsButton.isChecked()) {
                        stateEngine.getHudUI().getEffectsPopUp().show();
                        // The mirror of the sound button: opening the effects popup closes the
                        // sound slider and unchecks its button.
                        hideSoundSlider();
                    } else {
                        stateEngine.getHudUI().getEffectsPopUp().hide();
                    }
                }
            }
        });

        effectsButton.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("effectstooltip"),
                tooltipStyle));

    }

    /**
     * Called from the sound and quit buttons; unchecking the effects button keeps it in step, so
     * its next click opens the popup again.
     */
    private void hideEffectsPopUp() {
        stateEngine.getHudUI().getEffectsPopUp().hide();
        stateEngine.getHudUI().getTopMenu().effectsButton.setChecked(false);
    }

    private void initializeKeyBoardButton() {

        keyBoardButton = createMenuButton("keyboardcontrols", "keyboardcontrolsselected",
                false, false);

        // At zoom 1 this adds five widths plus spacers: 10 + 5 × 75 = 385.
        keyBoardButton.setPosition((10 / stateEngine.getCamera().zoom) + mapButton.getWidth() + 5
                        + soundButton.getWidth() + 5 + mapButton.getWidth() + 5 + effectsButton.getWidth() + 5 + manualButton.getWidth() + 5,
                (menuButton.getY() - topMenuLineHeight));

        keyBoardButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    if (keyBoardButton.isChecked()) {
                        stateEngine.getHudUI().getKeyBoardControlsPopUp().show(true);
                    } else {
                        stateEngine.getHudUI().getKeyBoardControlsPopUp().show(false);
                    }
                }
            }
        });

        keyBoardButton.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("keyboardtooltip"),
                tooltipStyle));
    }

    private void initializeQuitButton() {

        quitbutton = createMenuButton("buttonexitoff", "buttonexiton", false, false);

        // Six widths plus spacers put it at 10 + 6 × 75 = 460 at zoom 1.
        quitbutton.setPosition((10 / stateEngine.getCamera().zoom) + mapButton.getWidth() + 5
                        + soundButton.getWidth() + 5 + mapButton.getWidth() + 5 + effectsButton.getWidth() + 5
                        + manualButton.getWidth() + 5 + keyBoardButton.getWidth() + 5,
                (menuButton.getY() - topMenuLineHeight));

        quitbutton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    // Open popups are closed and their buttons unchecked before the exit
                    // confirmation is shown.
                    hideAllPopUps();
                    stateEngine.getHudUI().getExitGameConfirmationPopUp().show();
                }
            }
        });

        quitbutton.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("quittooltip"),
                tooltipStyle));

    }

    private void hideAllPopUps() {
        hideEffectsPopUp();
        hideSoundSlider();
        stateEngine.getHudUI().getVictoryPopup().hide();
    }

    /**
     * Returns a final field set to true, so the result is always true.
     */
    public boolean isShowEffects() {
        return showEffects;
    }

    /**
     * Covers two rows, the menu button and the row below it: 150 at zoom 1.
     */
    public int getHeight() {return topMenuLineHeight * 2; }

    public Button getKeyBoardButton() {
        return keyBoardButton;
    }
}
