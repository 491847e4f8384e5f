/*
 * Builds the scene2d widgets used across the menus, combat pop-up and tutorial: buttons, labels,
 * checkboxes, images and tooltip styles. Their textures come from the GameMenuLoader and
 * AssetLoader atlases, and their text is looked up as keys in a shared I18NBundle. One lazily
 * created instance is reached through getInstance, and it reads
 * GameMenuLoader.instance.localization when constructed, so that loader must be ready first. Some
 * methods set visibility and attach the widget to a given Group; others return it unattached for
 * the caller to place. The positioned menu button plays a click sound and then posts its
 * MenuEventTypes value through EventNotifier.
 */
package com.norroren.valorandvictory.UI.UIAssets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextTooltip;
import com.badlogic.gdx.scenes.scene2d.ui.TooltipManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;

/**
 * Description: Class creates most of the visual elements of the UI in this application.
 */
public class CustomUIElements {

    /**
     * Read once when the instance is built and used by every text lookup below; after a language
     * switch it still points at the old bundle until updateLanguage runs.
     */
    private I18NBundle i18NBundle = GameMenuLoader.instance.localization;

    /**
     * Public and mutable; menu labels and both createTextButton variants read these at call time,
     * while createCombatLabel writes 281 directly and does not follow a change here.
     */
    public static float TEXTBUTTON_WIDTH = 281;
    public static float TEXTBUTTON_HEIGHT = 44;

    /**
     * Replaced by each createTextButton call with a new style object, so the field only ever holds
     * the style of the most recently built button.
     */
    private TextButton.TextButtonStyle textButtonStyle;

    /**
     * Public and null until the first getInstance call assigns it.
     */
    public static CustomUIElements instance;

    private CustomUIElements() {

    }

    /**
     * The first call builds the instance; every later call returns that same object.
     */
    public static CustomUIElements getInstance() {
        if (instance == null) {
            instance = new CustomUIElements();
        }
        return instance;
    }

    /** Creates a background image (as nine patch) and adds it to the group. */
    public Image createBackGroundImage(int height, int width, boolean visibility, Group group) {

        // The 12 px borders on each side stay unscaled when the image is resized, so only the
        // centre stretches to the requested size.
        NinePatch ninePatch = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);
        Image backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(ninePatch));
        // The parameter order is height then width, the reverse of most size calls, so callers
        // must pass them in that order.
        backGroundImage.setHeight(height);
        backGroundImage.setWidth(width);
        backGroundImage.setVisible(visibility);
        group.addActor(backGroundImage);

        return backGroundImage;
    }

    /** Creates a label with the standard button dimensions. The text of the label
     * changes with the menu language. */
    public Label createTextLabel( String text,  boolean visibility, Group group) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = Fonts.getFont24();
        // The text argument is a bundle key; the label shows the translated string found under it.
        Label textLabel = new Label(i18NBundle.get(text), labelStyle);
        textLabel.setSize(TEXTBUTTON_WIDTH, TEXTBUTTON_HEIGHT);
        textLabel.setVisible(visibility);
        group.addActor(textLabel);

        return textLabel;
    }

    /** Creates a CheckBox. An empty text gives a CheckBox without a label. */
    public CheckBox createCheckBox(String text, boolean visibility, Group group) {
        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle();

        // checkboxOn is drawn while the box is checked and checkboxOff while it is not.
        checkBoxStyle.checkboxOn = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("checkboxselected")));
        checkBoxStyle.checkboxOff = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("checkbox")));
        checkBoxStyle.font = Fonts.getFont24();

        CheckBox auxCheckBox;
        // An empty key skips the bundle lookup entirely. The two leading spaces keep a gap between
        // the box and its text, and with no key they are the whole label.
        if (text.equals(""))
            auxCheckBox = new CheckBox("  ", checkBoxStyle);
        else
            auxCheckBox = new CheckBox("  " + i18NBundle.get(text), checkBoxStyle);

        auxCheckBox.setVisible(visibility);
        group.addActor(auxCheckBox);

        return auxCheckBox;
    }

    /** Create a TextButton for the Menu that sends the given event when clicked. */
    public TextButton createTextButton(float positionX, float positionY, String text,
                                       boolean visibility, Group group,
                                       final MenuEventTypes mainMenuEvent) {
        TextureRegionDrawable normalTextureRegion = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("unselectedbutton")));
        TextureRegionDrawable selectedTextureRegion = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton")));
        Fonts.getInstance();
        // The arguments are up, down, checked and font; checked is null, so a clicked button does
        // not stay in a pressed look.
        textButtonStyle = new TextButton.TextButtonStyle(normalTextureRegion, selectedTextureRegion, null, Fonts.getFont24());
        // Hover uses the same selected texture as the down state, so hovering and pressing look
        // alike.
        textButtonStyle.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton")));

        TextButton textButton = new TextButton(i18NBundle.get(text), textButtonStyle);
        textButton.setSize(TEXTBUTTON_WIDTH, TEXTBUTTON_HEIGHT);
        textButton.setPosition(positionX, positionY);
        textButton.setVisible(visibility);

        // The listener captures mainMenuEvent, so each button always sends the event it was
        // created with. The sound plays before the notification goes out.
        textButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                EventNotifier.getInstance().sendNotification(mainMenuEvent);
            }
        });

        // The button is added only after its listener is attached, so it never sits in the group
        // unable to react to clicks.
        group.addActor(textButton);

        return textButton;

    }

    /** This is a simplified version that only returns a TextButton with the text it receives and the standard
     * dimensions. */
    public TextButton createTextButton(String text) {

        // Same look as the positioned variant, but with no position, visibility, click listener or
        // group; the caller must attach the button and wire its behaviour.
        TextureRegionDrawable normalTextureRegion = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("unselectedbutton")));
        TextureRegionDrawable selectedTextureRegion = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton")));
        Fonts.getInstance();
        textButtonStyle = new TextButton.TextButtonStyle(normalTextureRegion, selectedTextureRegion, null, Fonts.getFont24());
        textButtonStyle.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton")));

        TextButton textButton = new TextButton(i18NBundle.get(text), textButtonStyle);
        textButton.setSize(TEXTBUTTON_WIDTH, TEXTBUTTON_HEIGHT);

        return textButton;
    }

    /** Check if the modifier is LOS. */
    private boolean isLOSModifier(String modifierName) {
        // Only these two names count as LOS modifiers; any other name is treated as uncapped by
        // LOSModifierImage.
        return modifierName.equals("orchard") || modifierName.equals("haystack");
    }

    /** Returns the image of a modifier with the given value. */
    public TextureRegionDrawable LOSModifierImage(String modifier, int value) {

        //LOS modifiers are capped at 6.
        if (isLOSModifier(modifier) && value > 5) {
            // For example, ("haystack", 9) becomes region "haystack6", while ("haystack", 6) stays
            // 6 and a non-LOS modifier with value 9 looks up its own name followed by 9.
            value = 6;
        }

        // The region name is the modifier followed by its number, so the atlas needs one region
        // for every modifier and value pair that can reach this method.
        String regionDrawableName = modifier + Integer.toString(value);
        return new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get(regionDrawableName)));

    }

    /** Returns a combat image to be shown in the combat pop up. */
    public Image combatImage(String regionDrawableName, String tooltipText) {

        // Each image gets its own new style and manager, so tooltip settings are not shared
        // between images.
        TextTooltip.TextTooltipStyle textTooltipStyle = textTooltipStyle();
        TooltipManager tooltipManager = tooltipManager();

        final Image auxImage = new Image();
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get(regionDrawableName)));
        auxImage.setDrawable(textureRegionDrawable);
        // Fixed at 80 by 30 whatever the region's own size; the image starts hidden and the caller
        // must show it.
        auxImage.setSize(80, 30);
        auxImage.setWidth(80);
        auxImage.setVisible(false);
        // An empty key means no tooltip is attached and no bundle lookup happens.
        if (tooltipText.length() > 0)
            auxImage.addListener(new TextTooltip(i18NBundle.get(tooltipText), tooltipManager, textTooltipStyle));
        return auxImage;
    }

    /** Same as previous but doesn't have tooltip. */
    public Image combatImageHelp(String regionDrawableName) {
        // Unlike combatImage, this image is left visible and has no tooltip listener.
        final Image auxImage = new Image();
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get(regionDrawableName)));
        auxImage.setDrawable(textureRegionDrawable);
        auxImage.setSize(80f, 30f);
        auxImage.setWidth(80);
        return auxImage;
    }

    /** Create a label, used in the combat pop up. */
    public Label createCombatLabel(String text, float positionX, float positionY) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        // The background comes from the combatPopUp atlas, not from the game menu atlas the menu
        // buttons use.
        labelStyle.background = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("unselectedbutton")));
        Fonts.getInstance();
        labelStyle.font = Fonts.getFont24();

        Label label = new Label(i18NBundle.get(text), labelStyle);
        label.setPosition(positionX, positionY);
        // The width matches the menu button width but the height is 30, and the text is centred in
        // that box.
        label.setSize(281, 30);
        label.setAlignment(Align.center);
        label.setVisible(false);

        return label;
    }

    /** Create a label with tutorial text. */
    public Label createTutorialLabelDown( String text, float sizeX,
                                         float sizeY)   {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        // The NinePatch arguments are left, right, top and bottom, so the 46 px bottom border
        // keeps the downward arrow at full size while the rest of the bubble stretches.
        NinePatch ninePatch = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("arrowdown"), 12, 12, 12, 46);
        labelStyle.background = new NinePatchDrawable(ninePatch);
        Fonts.getInstance();
        labelStyle.font = Fonts.getFont24();

        Label tutorialLabel = new Label(i18NBundle.get(text), labelStyle);
        // With wrapping on, lines break within sizeX less the background's side insets, and the
        // larger arrow border keeps text clear of the arrow.
        tutorialLabel.setWrap(true);
        tutorialLabel.setSize(sizeX, sizeY);
        tutorialLabel.setAlignment(Align.center);

        return tutorialLabel;
    }

    /** Create a label with tutorial text. */
    public Label createTutorialLabelRight(String text, float sizeX,
                                         float sizeY) {

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        // The 46 px right border holds the arrow pointing right.
        NinePatch ninePatch = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("arrowright"), 12, 46, 12, 12);
        labelStyle.background = new NinePatchDrawable(ninePatch);
        Fonts.getInstance();
        labelStyle.font = Fonts.getFont24();

        Label tutorialLabel = new Label(i18NBundle.get(text), labelStyle);
        tutorialLabel.setWrap(true);
        tutorialLabel.setSize(sizeX, sizeY);
        tutorialLabel.setAlignment(Align.center);

        return tutorialLabel;
    }

    /** Create a label with tutorial text. */
    public Label createTutorialLabelLeft(String text, float sizeX,
                                          float sizeY) {

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        // The 46 px left border holds the arrow pointing left.
        NinePatch ninePatch = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("arrowleft"), 46, 12, 12, 12);
        labelStyle.background = new NinePatchDrawable(ninePatch);
        Fonts.getInstance();
        labelStyle.font = Fonts.getFont24();

        Label tutorialLabel = new Label(i18NBundle.get(text), labelStyle);
        tutorialLabel.setWrap(true);
        tutorialLabel.setSize(sizeX, sizeY);
        tutorialLabel.setAlignment(Align.center);
        // This widens the left inset of this label's own background drawable to 50, 4 px past the
        // arrow border, pushing the text a little further from the arrow.
        tutorialLabel.getStyle().background.setLeftWidth(50);

        return tutorialLabel;
    }

    /** Create a label with a tutorial info, with no arrow. */
    public Label createTutorialLabelInfo( String text, float sizeX,
                                         float sizeY)  {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        // With no arrow, all four borders are the same 12 px.
        NinePatch ninePatch = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("noarrow"), 12, 12, 12, 12);
        labelStyle.background = new NinePatchDrawable(ninePatch);
        Fonts.getInstance();
        labelStyle.font = Fonts.getFont24();

        Label infoLabel = new Label(i18NBundle.get(text), labelStyle);
        infoLabel.setWrap(true);
        infoLabel.setSize(sizeX, sizeY);
        infoLabel.setAlignment(Align.center);

        return infoLabel;
    }

    /** Create a label. */
    public Label createLabel(String text, float positionX, float positionY) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        Fonts.getInstance();
        labelStyle.font = Fonts.getFont24();

        Label label = new Label(i18NBundle.get(text), labelStyle);
        label.setPosition(positionX, positionY);
        // Starts hidden and does not wrap, so its size follows the text's preferred size.
        label.setVisible(false);

        return label;
    }

    /** Create a label. */
    public Label createLabel(String text) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        Fonts.getInstance();
        labelStyle.font = Fonts.getFont24();

        Label label = new Label(i18NBundle.get(text), labelStyle);
        // Wrapping is on but no size is set, so line breaks depend on the width given by whatever
        // lays the label out.
        label.setWrap(true);

        return label;
    }

    /** Create a tooltip style. */
    public TextTooltip.TextTooltipStyle textTooltipStyle() {

        TextTooltip.TextTooltipStyle textTooltipStyle = new TextTooltip.TextTooltipStyle();
        textTooltipStyle.label = new Label.LabelStyle(Fonts.getFont24(), Color.WHITE);
        // These paddings are written into the data of the font object returned by getFont24, so
        // they reach every label drawing with that same font object, not just tooltips.
        textTooltipStyle.label.font.getData().padLeft = -10;
        textTooltipStyle.label.font.getData().padRight = -10;
        textTooltipStyle.label.font.getData().padTop = 10;
        textTooltipStyle.label.font.getData().padBottom = 10;

        // Uses the same 12 px nine-patch background as createBackGroundImage.
        NinePatch ninePatch = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);
        textTooltipStyle.background = new NinePatchDrawable(ninePatch);
        // Even very short tooltip text gets a box of at least 50 by 30.
        textTooltipStyle.background.setMinHeight(30);
        textTooltipStyle.background.setMinWidth(50);
        // Without a wrap width the tooltip is as wide as its manager's maxWidth, which has no limit,
        // and its text is drawn far off screen. With it, the text wraps within 400 px.
        textTooltipStyle.wrapWidth = 400;

        return textTooltipStyle;
    }

    /** Create tooltip manager. */
    public TooltipManager tooltipManager() {
        TooltipManager tooltipManager = new TooltipManager();
        // The tooltip appears after 0.1 seconds of hovering.
        tooltipManager.initialTime = 0.1f;
        tooltipManager.hideAll();
        return tooltipManager;

    }

    /** Updates language for the UI. */
    public void updateLanguage() {
        // Only widgets created after this call use the new language; widgets already built keep
        // the text they were given.
        this.i18NBundle = GameMenuLoader.instance.localization;
    }

}
