/*
 * Builds a hidden start-of-turn dialog and adds it to the HUD stage; the dialog shows the message
 * held by the StateEngine, read-only. The message is read only once, when this object is
 * constructed, so a message stored later appears only in a newly built popup. The layout follows
 * the same top-down sequence as the end-turn dialog: the background is placed first and each later
 * init lowers the shared y field. show() turns off the bottom menu's controls, and the OK button
 * hides the dialog and calls pbemShow(true) to bring them back.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

public class PbemStartTurnPopup {

    protected Group group;

    protected Image backgroundImage;


    /**
     * Size in pixels; the text area comes out at 550 x 250 from these values.
     */
    private int DIALOG_HEIGHT = 500;
    private int DIALOG_WIDTH = 600;

    /**
     * 600 / 3 in integer arithmetic gives 200, fixed at field initialization.
     */
    public float TEXTBUTTON_WIDTH = DIALOG_WIDTH / 3;
    public float TEXTBUTTON_HEIGHT = 44;

    private float BUTTON_X_POS;
    private float BUTTON_Y_POS;


    private Label textLabel;
    private String labelString;
    private String buttonString;
    private MenuEventTypes buttonEvent;
    private Label messageLabel;
    private TextArea messageTextArea;

    private I18NBundle i18NBundle;

    private StateEngine stateEngine;

    /**
     * Shared vertical cursor lowered by each init in constructor order; calling one init on its
     * own would place its actor relative to a stale value.
     */
    float y;

    public PbemStartTurnPopup(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        this.labelString = "pbemstartturn";
        this.buttonString = "pbemOK";
        this.buttonEvent = null;

        this.i18NBundle = GameMenuLoader.instance.localization;

        group = new Group();


        initializeImageBackGround();
        initializeTextLabel();
        initializeMessageTextLabel();
        // Snapshot of the stored message at construction time; show does not refresh the area, so
        // it keeps this text for the popup's lifetime.
        initializeMessageTextField(stateEngine.getPbemMessage());
        initializeButtons();

        // Hidden until show and added to the HUD stage once.
        group.setVisible(false);
        stateEngine.getStages().getHudUIStage().addActor(group);

    }

    private void initializeTextLabel() {
        textLabel = CustomUIElements.getInstance().createLabel(this.labelString, backgroundImage.getX() + backgroundImage.getWidth() / 2, backgroundImage.getY() + backgroundImage.getHeight() - 40);
        // Example: a background at y 110, height 500, with a 30-pixel label puts the title at 110
        // + 500 - 30 - 10 = 570.
        y = backgroundImage.getY() + backgroundImage.getHeight() - textLabel.getHeight() - 10;
        textLabel.setAlignment(Align.center);
        textLabel.pack();

        GlyphLayout layout = textLabel.getGlyphLayout();
        float width = layout.width;
        textLabel.setPosition(backgroundImage.getX() + backgroundImage.getWidth() / 2 - width / 2, y);
        textLabel.setVisible(true);
        group.addActor(textLabel);
    }


    private void initializeMessageTextLabel() {
        messageLabel = CustomUIElements.getInstance().createLabel("pbemShowMessage", backgroundImage.getX() + backgroundImage.getWidth() / 2, backgroundImage.getY() + backgroundImage.getHeight() - 40);
        // The label height is read before pack, and a 50-pixel gap is left below the title.
        y = y - messageLabel.getHeight() - 50;
        messageLabel.pack();
        GlyphLayout layout = messageLabel.getGlyphLayout();
        float width = layout.width;
        messageLabel.setPosition(backgroundImage.getX() + backgroundImage.getWidth() / 2 - width / 2, y);
        messageLabel.setVisible(true);
        group.addActor(messageLabel);
    }


    private void initializeMessageTextField(String messageText) {
        NinePatch np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("scenariobackground"), 13, 13, 13, 13);
        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.background = new NinePatchDrawable(np);
        style.font = Fonts.getInstance().getFont24();
        style.fontColor = Color.WHITE;
        style.selection = new TextureRegionDrawable(GameMenuLoader.instance.scenarioEditor.asset.get("cursor"));
        style.cursor = new TextureRegionDrawable(GameMenuLoader.instance.scenarioEditor.asset.get("cursor"));

        messageTextArea = new TextArea(messageText, style);
        messageTextArea.setX(10);
        messageTextArea.setY(10);
        messageTextArea.setWidth(DIALOG_WIDTH - 50);
        messageTextArea.setHeight(DIALOG_HEIGHT / 2);
        // the received message is read-only
        messageTextArea.setDisabled(true);
        // Drops by the area height plus 10, so the area's bottom edge is at the new y.
        y = y - messageTextArea.getHeight() - 10;
        // Centers the area on the dialog's midline, replacing the setX and setY values above.
        messageTextArea.setPosition(backgroundImage.getX() + backgroundImage.getWidth() / 2-messageTextArea.getWidth()/2, y);


        group.addActor(messageTextArea);
    }


    public void show() {

        // Paired with the OK button's pbemShow(true), which restores the controls turned off here.
        stateEngine.getHudUI().getBottomMenu().pbemShow(false);
        // simulated touch to give the text area focus
        InputEvent event = new InputEvent();
        event.setType(InputEvent.Type.touchDown);
        // Fired directly at the area, not through the stage's input handling, before the group
        // becomes visible.
        messageTextArea.fire(event);
        group.setVisible(true);
    }

    public void hide() {
        // Unlike the OK button, hiding this way leaves the bottom menu's controls turned off.
        group.setVisible(false);
    }


    private void initializeImageBackGround() {
        NinePatch np = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 15, 15, 15, 15);
        backgroundImage = new Image();
        backgroundImage.setDrawable(new NinePatchDrawable(np));
        backgroundImage.setVisible(true);
        backgroundImage.setHeight(DIALOG_HEIGHT);
        backgroundImage.setWidth(DIALOG_WIDTH);
        // Centered using integer halves, e.g. a 1920 x 1080 screen gives x = 960 - 300 = 660 and y
        // = 540 - 250 = 290.
        backgroundImage.setPosition(Gdx.graphics.getWidth() / 2 - backgroundImage.getWidth() / 2, Gdx.graphics.getHeight() / 2 - backgroundImage.getHeight() / 2);
        BUTTON_X_POS = backgroundImage.getX() + (backgroundImage.getWidth() / 2 - TEXTBUTTON_WIDTH / 2);
        BUTTON_Y_POS = backgroundImage.getY() - backgroundImage.getHeight() / 2;
        group.addActor(backgroundImage);
    }

    private void initializeButtons() {
        TextureRegionDrawable up = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("unselectedbutton")));
        TextureRegionDrawable down = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton")));

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(
                up,
                down,
                null,
                Fonts.getInstance().getFont24()
        );

        // The hover state reuses the pressed texture.
        textButtonStyle.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton")));

        TextButton textButton = new TextButton(
                i18NBundle.get("pbemOK"),
                textButtonStyle
        );

        textButton.setSize(TEXTBUTTON_WIDTH , TEXTBUTTON_HEIGHT);
        // Last in the stack, 10 pixels below the text area.
        y = y - TEXTBUTTON_HEIGHT - 10;
        textButton.setPosition(backgroundImage.getX() + backgroundImage.getWidth() / 2-textButton.getWidth()/2, y);
        textButton.setVisible(true);
        textButton.addListener(new ClickListener()
        {
            public void clicked(InputEvent event, float x, float y)
            {
                SoundsManager.getInstance().playMouseClick();
                hide();
                // Only restores the bottom menu; no event is sent, unlike the end-turn dialog.
                stateEngine.getHudUI().getBottomMenu().pbemShow(true);
            }
        });
        group.addActor(textButton);
    }
}
