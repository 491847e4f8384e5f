/*
 * Extends the victory dialog with an end-turn flow. A title, a prompt label and an editable
 * message area are appended through the initializeAdditionalContent hook, and the confirm action
 * stores that text and broadcasts PBEM_END_TURN. The layout continues from the y value left by the
 * parent, lowering it for each new element. The constructor assigns labelString, messageString,
 * buttonEvent and DIALOG_HEIGHT only after the parent constructor returns, so these values reach
 * only code that reads them afterwards.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

public class PbemVictoryPopup extends VictoryPopup {

    private Label textLabel;

    protected String labelString;
    protected String messageString;

    /**
     * Null until initializeMessageTextField runs; getMessage checks for this.
     */
    protected Label messageLabel = null;
    protected TextArea messageTextArea = null;


    public PbemVictoryPopup(StateEngine stateEngine, Stage stage) {
        super(stateEngine, stage);
        this.labelString = "pbemendturn";
        this.messageString = "pbemAddMessage";
        this.buttonEvent = MenuEventTypes.PBEM_END_TURN;
        // If the area is built after this assignment, it gets DIALOG_HEIGHT / 4 = 150 pixels of
        // height.
        DIALOG_HEIGHT = 600;
    }

    @Override
    protected void initialize(float height, float width) {
        super.initialize(height, width);
    }

    @Override
    protected void initializeAdditionalContent() {
        // The parent's content is added first, so y already points below it when the three
        // additions start.
        super.initializeAdditionalContent();
        initializeTextLabel();
        initializeMessageTextLabel();
        initializeMessageTextField();

    }


    protected void initializeTextLabel() {

        // A style holding only a font; setStyle below replaces whatever style createLabel gave the
        // label.
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = Fonts.getFont24();
        textLabel = CustomUIElements.getInstance().createLabel(this.labelString, backgroundImage.getX() + backgroundImage.getWidth() / 2, backgroundImage.getY() + backgroundImage.getHeight() - 40);
        textLabel.setStyle(labelStyle);
        // Continues from the parent's y instead of restarting at the background's top as the
        // standalone popups do.
        y = y - textLabel.getHeight() - 10;
        textLabel.setAlignment(Align.center);
        textLabel.pack();

        GlyphLayout layout = textLabel.getGlyphLayout();
        float width = layout.width;
        textLabel.setPosition(backgroundImage.getX() + backgroundImage.getWidth() / 2 - width / 2, y);
        textLabel.setVisible(true);
        group.addActor(textLabel);
    }


    protected void initializeMessageTextLabel() {
        messageLabel = CustomUIElements.getInstance().createLabel(this.messageString, backgroundImage.getX() + backgroundImage.getWidth() / 2, backgroundImage.getY() + backgroundImage.getHeight() - 40);
        // The height is read before pack, and a 50-pixel gap is left under the title.
        y = y - messageLabel.getHeight() - 50;
        messageLabel.pack();
        GlyphLayout layout = messageLabel.getGlyphLayout();
        float width = layout.width;
        messageLabel.setPosition(backgroundImage.getX() + backgroundImage.getWidth() / 2 - width / 2, y);
        messageLabel.setVisible(true);
        group.addActor(messageLabel);
    }

    protected String getMessage() {
        String message = "";
        // Returns "" when the area was never built, so buttonAction never stores null from here.
        if (messageTextArea != null) message = messageTextArea.getText();
        return message;
    }

    private ScrollPane.ScrollPaneStyle getScrollPaneStyle() {
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        NinePatch np2 = new NinePatch(new TextureRegion((GameMenuLoader.instance.scenarioEditor.asset.get("vscrollknob"))), 5, 5, 5, 5);
        scrollPaneStyle.vScrollKnob = new NinePatchDrawable(np2);
        np2 = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("tooltip"), 5, 5, 5, 5);
        scrollPaneStyle.background = new NinePatchDrawable(np2);
        return scrollPaneStyle;
    }


    protected void initializeMessageTextField() {
        NinePatch np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("scenariobackground"), 13, 13, 13, 13);
        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.background = new NinePatchDrawable(np);
        style.font = Fonts.getInstance().getFont24();
        style.fontColor = Color.WHITE;
        style.selection = new TextureRegionDrawable(GameMenuLoader.instance.scenarioEditor.asset.get("cursor"));
        style.cursor = new TextureRegionDrawable(GameMenuLoader.instance.scenarioEditor.asset.get("cursor"));

        messageTextArea = new TextArea("", style);
        messageTextArea.setX(10);
        messageTextArea.setY(10);
        // 20 pixels narrower than the dialog; with its left edge 7 pixels in, it ends 13 pixels
        // short of the right edge.
        messageTextArea.setWidth(DIALOG_WIDTH - 20);
        messageTextArea.setHeight(DIALOG_HEIGHT / 4);
        // Enter adds a line break and moves the cursor to the next line
        messageTextArea.setTextFieldListener(new TextField.TextFieldListener() {
            public void keyTyped(TextField textField, char c) {
                if(c=='\n'){
                    // appendText adds the break after the last character, not at the cursor; the
                    // cursor is then moved one line below its current line.
                    messageTextArea.appendText("\n");
                    messageTextArea.moveCursorLine(messageTextArea.getCursorLine()+1);
                }
            }  });


        // Drops by the area height plus a 10-pixel gap.
        y = y - messageTextArea.getHeight() - 10;
        messageTextArea.setPosition(backgroundImage.getX() + 7, y);

        group.addActor(messageTextArea);
    }


    @Override
    public void show() {

        // The parent's show runs first; visibility is set again here after the focus event.
        super.show();

        // simulated touch to give the text area focus
        InputEvent event = new InputEvent();
        event.setType(InputEvent.Type.touchDown);
        messageTextArea.fire(event);
        group.setVisible(true);
    }

    @Override
    protected void buttonAction() {
        // The parent action runs first, then the message is stored, then PBEM_END_TURN is sent, so
        // listeners find the message in the StateEngine.
        super.buttonAction();
        stateEngine.setPbemMessage(getMessage());
        EventNotifier.getInstance().sendNotification(MenuEventTypes.PBEM_END_TURN);
    }
}
