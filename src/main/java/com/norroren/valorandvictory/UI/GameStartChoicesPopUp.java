/*
 * Builds a hidden pop-up on the given stage for choosing sides before a game: three checkboxes
 * (play British, play German, two players) and a close button that hides it. A ButtonGroup allows
 * at most one checked box, and when a box ends up checked after a click, the state engine's AI
 * nationality is set to the opposing side, or NONE for two players. All sizes and offsets are
 * divided by the state engine camera's zoom, so that camera must exist first, and the background
 * must be built before the controls placed from it and the checkboxes before the group that links
 * them.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;
import com.norroren.valorandvictory.Units.Nationality;

public class GameStartChoicesPopUp {

    private CheckBox playAsAllies, playAsAxis, twoPlayer;
    private Button close;
    private Image backGroundImage,backGroundImage1;
    private Group group;
    private ButtonGroup buttonGroup;
    private StateEngine stateEngine;


    public GameStartChoicesPopUp(StateEngine stateEngine, Stage stage)
    {
        this.stateEngine = stateEngine;
        group = new Group();
        initializeImageBackGround();
        initializePlayAsAlliesCheckBox();
        initializePlayAsGermansCheckBox();
        initializeTwoPlayersCheckBox();
        initializeButtonGroup();
        initializeCloseButton();
        group.setVisible(false);
        stage.addActor(group);

        // Default selection is play as Allies; setChecked fires a change event, not a click, so
        // the click listeners below do not run and the AI nationality is not set here.
        playAsAxis.setChecked(false);
        twoPlayer.setChecked(false);
        playAsAllies.setChecked(true);


    }

    public void show(boolean display)
    {
        group.setVisible(display);
    }

    private void initializeImageBackGround() {

        // The nine-patch keeps 12-pixel borders on every side unstretched while the middle scales
        // to the image size.
        NinePatch np = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"),12,12,12,12);

        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(np));
        // Sizes shrink as zoom grows: at zoom 2 the 474 by 426 background becomes 237 by 213
        // units.
        backGroundImage.setHeight(426/stateEngine.getCamera().zoom);
        backGroundImage.setWidth(474/stateEngine.getCamera().zoom);
        backGroundImage.setVisible(true);
        // Subtracting the scaled offsets of 239 and 208 from the screen centre puts the background
        // near the middle of the screen.
        backGroundImage.setPosition(Gdx.graphics.getWidth()/2 - 239/stateEngine.getCamera().zoom, Gdx.graphics.getHeight()/2 - 208/stateEngine.getCamera().zoom);
        group.addActor(backGroundImage);
        backGroundImage1 = new Image();
        backGroundImage1.setDrawable(new NinePatchDrawable(np));
        backGroundImage1.setHeight(426/stateEngine.getCamera().zoom);
        backGroundImage1.setWidth(474/stateEngine.getCamera().zoom);
        backGroundImage1.setVisible(true);
        backGroundImage1.setPosition(Gdx.graphics.getWidth()/2 - 239/stateEngine.getCamera().zoom, Gdx.graphics.getHeight()/2 - 208/stateEngine.getCamera().zoom);
        group.addActor(backGroundImage1);
    }

    private void initializePlayAsAlliesCheckBox() {
        CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
        style.checkboxOn = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("checkboxselected")));
        style.checkboxOff = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("checkbox")));
        style.font = Fonts.getInstance().getFont24();

        // The label comes from the localized "playas" pattern filled with the localized "british";
        // the two leading spaces separate the text from the box.
        playAsAllies = new CheckBox("  " + GameMenuLoader.instance.localization.format("playas",GameMenuLoader.instance.localization.get("british")),style);

        // The three checkboxes are 50 units in from the left edge and 100, 150 and 200 units below
        // the top, all scaled by zoom.
        playAsAllies.setPosition(backGroundImage.getX() + (50/stateEngine.getCamera().zoom),backGroundImage.getY() + backGroundImage.getHeight() - (100/stateEngine.getCamera().zoom));
        playAsAllies.setVisible(true);

        playAsAllies.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(!event.getType().equals("touchUp"))
                {
                    //user has selected to play as allies
                    if(playAsAllies.isChecked())
                    {
                        // A human playing the Allies makes the AI play the Axis.
                        stateEngine.setAINationality(Nationality.AXIS);
                    }

                }
            }
        });
        group.addActor(playAsAllies);
    }

    private void initializePlayAsGermansCheckBox() {
        CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
        style.checkboxOn = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("checkboxselected")));
        style.checkboxOff = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("checkbox")));
        style.font = Fonts.getInstance().getFont24();

        playAsAxis = new CheckBox("  " + GameMenuLoader.instance.localization.format("playas",GameMenuLoader.instance.localization.get("german")),style);

        playAsAxis.setPosition(backGroundImage.getX() + (50/stateEngine.getCamera().zoom),backGroundImage.getY() + backGroundImage.getHeight() - (150/stateEngine.getCamera().zoom));
        playAsAxis.setVisible(true);

        playAsAxis.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(!event.getType().equals("touchUp"))
                {
                    //user has selected to play as axis
                    if(playAsAxis.isChecked())
                        stateEngine.setAINationality(Nationality.ALLIED);

                }
            }
        });
        group.addActor(playAsAxis);
    }

    private void initializeTwoPlayersCheckBox() {
        CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
        style.checkboxOn = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("checkboxselected")));
        style.checkboxOff = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("checkbox")));
        style.font = Fonts.getInstance().getFont24();

        twoPlayer = new CheckBox("  " + GameMenuLoader.instance.localization.get("twoplayer"),style);
        twoPlayer.setPosition(backGroundImage.getX() + (50/stateEngine.getCamera().zoom),backGroundImage.getY() + backGroundImage.getHeight() - (200/stateEngine.getCamera().zoom));
        twoPlayer.setVisible(true);
        twoPlayer.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(!event.getType().equals("touchUp"))
                {
                    //user has selected two player
                    if(twoPlayer.isChecked())
                        stateEngine.setAINationality(Nationality.NONE);
                }
            }
        });
        group.addActor(twoPlayer);

    }

    private void initializeCloseButton()
    {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("unselectedbutton")));
        style.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton")));
        style.font = Fonts.getInstance().getFont24();
        close = new TextButton(GameMenuLoader.instance.localization.get("close"),style);
        // The close button is 281 by 44 units scaled by zoom, centred horizontally and 20 scaled
        // units above the background's bottom.
        close.setSize(281f/stateEngine.getCamera().zoom,44f/stateEngine.getCamera().zoom);
        close.setPosition(backGroundImage.getX() + (backGroundImage.getWidth()/2 - close.getWidth()/2),backGroundImage.getY() + (20/stateEngine.getCamera().zoom));
        close.setVisible(true);

        close.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(!event.getType().equals("touchUp"))
                {
                    // Only hides the pop-up; the selection and the AI nationality stay as set.
                    GameStartChoicesPopUp.this.show(false);
                }
            }
        });
        group.addActor(close);
    }

    private void initializeButtonGroup() {
        buttonGroup = new ButtonGroup<>();
        buttonGroup.add(playAsAllies);
        buttonGroup.add(playAsAxis);
        buttonGroup.add(twoPlayer);
        // A maximum of one checked box makes the three act as radio buttons: checking one unchecks
        // whichever was checked before.
        buttonGroup.setMaxCheckCount(1);
    }

    public void setStartingPlayer(Nationality nation)
    {
        playAsAllies.setChecked(false);
        playAsAllies.setChecked(false);

        // Any nation other than ALLIED, including NONE, selects the Axis box. The AI nationality
        // is set here directly because setChecked does not fire the click listeners.
        if(nation == Nationality.ALLIED)
        {
            playAsAllies.setChecked(true);
            stateEngine.setAINationality(Nationality.AXIS);
        }
        else{
            playAsAxis.setChecked(true);
            stateEngine.setAINationality(Nationality.ALLIED);
        }

    }

}
