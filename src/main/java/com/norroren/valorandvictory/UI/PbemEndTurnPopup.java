/*
 * Builds a hidden end-of-turn dialog and adds it to the HUD stage, where show() reveals it so the
 * player can type a message. The constructor calls the init methods in a fixed order: the
 * background comes first because every other element is placed relative to it. Each later element
 * then lowers the shared field y that the previous one set, so the stack runs from top to bottom.
 * Pressing the OK button hides the dialog, stores the typed text in the StateEngine and only then
 * broadcasts PBEM_END_TURN, so code handling that event can read the message back.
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
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

public class PbemEndTurnPopup {

    protected Group group;

    protected Image backgroundImage;


    /**
     * Dialog size in pixels; the text area and button widths are derived from these values.
     */
    private int DIALOG_HEIGHT = 500;
    private int DIALOG_WIDTH = 600;

    /**
     * Computed once at field initialization with integer division, 600 / 3 = 200, so a later
     * change to DIALOG_WIDTH does not resize the button.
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
     * Running vertical cursor for the layout: each initializer sets or lowers it and places its
     * actor at the new value, so the init methods only lay out correctly in the constructor's
     * order.
     */
    float y;

    public PbemEndTurnPopup(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        this.labelString = "pbemendturn";
        this.buttonString = "pbemupload";
        this.buttonEvent = MenuEventTypes.PBEM_END_TURN;

        // Must be assigned before initializeButtons, which looks up the button caption in this
        // bundle.
        this.i18NBundle = GameMenuLoader.instance.localization;

        group = new Group();


        // The background goes first, since every later init reads its position and size.
        initializeImageBackGround();
        initializeTextLabel();
        initializeMessageTextLabel();
        // Starts empty because this dialog collects a new message rather than showing a stored
        // one.
        initializeMessageTextField("");
        initializeButtons();

        // Built hidden and attached to the HUD stage once; show and hide only toggle visibility,
        // so the same actors and any typed text are reused.
        group.setVisible(false);
        stateEngine.getStages().getHudUIStage().addActor(group);

    }

    private void initializeTextLabel() {
        // Created at a provisional position; it is moved below once pack has given it its real
        // size.
        textLabel = CustomUIElements.getInstance().createLabel(this.labelString, backgroundImage.getX() + backgroundImage.getWidth() / 2, backgroundImage.getY() + backgroundImage.getHeight() - 40);
        // Top of the stack is 10 pixels below the background's top edge, e.g. a background at y
        // 290 and height 500 with a 30-pixel label gives y = 290 + 500 - 30 - 10 = 760.
        y = backgroundImage.getY() + backgroundImage.getHeight() - textLabel.getHeight() - 10;
        textLabel.setAlignment(Align.center);
        // pack sizes the label to its text, so the glyph layout width read next matches the drawn
        // text.
        textLabel.pack();

        GlyphLayout layout = textLabel.getGlyphLayout();
        float width = layout.width;
        // Centers the text by subtracting half its width from the dialog's horizontal midline.
        textLabel.setPosition(backgroundImage.getX() + backgroundImage.getWidth() / 2 - width / 2, y);
        textLabel.setVisible(true);
        group.addActor(textLabel);
    }


    private void initializeMessageTextLabel() {
        messageLabel = CustomUIElements.getInstance().createLabel("pbemAddMessage", backgroundImage.getX() + backgroundImage.getWidth() / 2, backgroundImage.getY() + backgroundImage.getHeight() - 40);
        // The height is read before pack, so the drop uses the size the label was created with,
        // plus a 50-pixel gap under the title.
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
        // These coordinates are replaced by setPosition below once the size is set.
        messageTextArea.setX(10);
        messageTextArea.setY(10);
        // Leaves 25 pixels each side inside the 600-wide dialog, giving a 550 x 250 area with half
        // the dialog height.
        messageTextArea.setWidth(DIALOG_WIDTH - 50);
        messageTextArea.setHeight(DIALOG_HEIGHT / 2);
        // Lowers y by the full area height plus a 10-pixel gap, so the area's bottom edge sits at
        // the new y.
        y = y - messageTextArea.getHeight() - 10;
        messageTextArea.setPosition(backgroundImage.getX() + backgroundImage.getWidth() / 2-messageTextArea.getWidth()/2, y);
        // Enter is handled by the text area itself, which inserts the line break at the cursor.


        group.addActor(messageTextArea);
    }


    public void show() {

        // Turns off the bottom menu's controls while the dialog is open; nothing in this class
        // turns them back on.
        stateEngine.getHudUI().getBottomMenu().pbemShow(false);
        // simulated touch to give the text area focus
        InputEvent event = new InputEvent();
        event.setType(InputEvent.Type.touchDown);
        // The event is fired straight at the text area rather than routed through the stage's
        // input handling, and before the group is made visible.
        messageTextArea.fire(event);
        group.setVisible(true);
    }

    public void hide() {
        // Only hides the group; the typed text stays in the area, so a later show displays the
        // earlier draft.
        group.setVisible(false);
    }


    private void initializeImageBackGround() {
        NinePatch np = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 15, 15, 15, 15);
        backgroundImage = new Image();
        backgroundImage.setDrawable(new NinePatchDrawable(np));
        backgroundImage.setVisible(true);
        backgroundImage.setHeight(DIALOG_HEIGHT);
        backgroundImage.setWidth(DIALOG_WIDTH);
        // Centers on the screen using integer halves, e.g. a 1280 x 720 screen gives x = 640 - 300
        // = 340 and y = 360 - 250 = 110.
        backgroundImage.setPosition(Gdx.graphics.getWidth() / 2 - backgroundImage.getWidth() / 2, Gdx.graphics.getHeight() / 2 - backgroundImage.getHeight() / 2);
        BUTTON_X_POS = backgroundImage.getX() + (backgroundImage.getWidth() / 2 - TEXTBUTTON_WIDTH / 2);
        BUTTON_Y_POS = backgroundImage.getY() - backgroundImage.getHeight() / 2;
        group.addActor(backgroundImage);
    }

    private void initializeButtons() {
        // Up and down use different textures; the hover state below reuses the pressed texture.
        TextureRegionDrawable up = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("unselectedbutton")));
        TextureRegionDrawable down = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton")));

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(
                up,
                down,
                null,
                Fonts.getInstance().getFont24()
        );

        textButtonStyle.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton")));

        TextButton textButton = new TextButton(
                i18NBundle.get("pbemOK"),
                textButtonStyle
        );

        textButton.setSize(TEXTBUTTON_WIDTH , TEXTBUTTON_HEIGHT);
        // The button is the last element of the stack, 10 pixels below the text area.
        y = y - TEXTBUTTON_HEIGHT - 10;
        textButton.setPosition(backgroundImage.getX() + backgroundImage.getWidth() / 2-textButton.getWidth()/2, y);
        textButton.setVisible(true);
        textButton.addListener(new ClickListener()
        {
            public void clicked(InputEvent event, float x, float y)
            {
                SoundsManager.getInstance().playMouseClick();
                // Hides first, then stores the message, then notifies, so the text is already in
                // the StateEngine when PBEM_END_TURN listeners run.
                hide();
                stateEngine.setPbemMessage(messageTextArea.getText());
                EventNotifier.getInstance().sendNotification(MenuEventTypes.PBEM_END_TURN);
            }
        });
        group.addActor(textButton);
    }
}
