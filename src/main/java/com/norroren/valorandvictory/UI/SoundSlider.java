/*
 * Builds a centred sound-volume panel whose actors all sit in one group on the given stage, and
 * shows or hides that group. The background is created first because the slider, label, icon and
 * close button are each positioned from its coordinates. Touching the slider sends the level both
 * to the sound manager and to the game properties, so it is applied and stored at once. The close
 * button or a click on the title hides the panel, and a HIDE_POPUPS event from the shared notifier
 * hides it too.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

import java.util.Observable;
import java.util.Observer;

/**
 * Handles the sound volume slider popup
 *
 */
public class SoundSlider implements Observer {

    /**
     * Holds every actor of the panel, so one setVisible call shows or hides all of them together.
     */
    private Group group;
    private Slider soundSlider;
    private Image backGroundImage;
    private Label soundLabel;
    private I18NBundle i18NBundle;
    private Image soundIcon;
    private TextButton closeButton;
    private StateEngine stateEngine;

    public SoundSlider(StateEngine stateEngine, Stage stage) {
        this.stateEngine = stateEngine;
        group = new Group();
        i18NBundle = GameMenuLoader.instance.localization;
        // Registers with the shared notifier so that update can hide the panel when HIDE_POPUPS
        // arrives.
        EventNotifier.getInstance().addObserver(this);
        group.setVisible(false);
        // Must run first, because each later initializer reads backGroundImage's position and
        // size.
        initializeBackground();
        initializeSoundSlider();
        initializeSoundLabel();
        initializeSoundIcon();
        initializeCloseButton();
        stage.addActor(group);
    }

    public void show(boolean show) {
        group.setVisible(show);
    }


    private void initializeBackground() {

        // Nine-patch with 12-pixel borders on every side, so the corners keep their size when the
        // image is stretched to 400 by 250.
        NinePatch np = new NinePatch( AssetLoader.instance.turnDisplay.asset.get("background"),
                12, 12, 12,12);
        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(np));
        backGroundImage.setVisible(true);
        backGroundImage.setHeight(250);
        backGroundImage.setWidth(400);
        // Centres the panel on the screen. The screen size is an int, so halving truncates: a
        // 1280x720 window gives x = 640 - 200 = 440 and y = 360 - 125 = 235.
        backGroundImage.setPosition( (Gdx.graphics.getWidth() /2) - (backGroundImage.getWidth() /2 ), (Gdx.graphics.getHeight() /2) - (backGroundImage.getHeight() /2 ));
        group.addActor(backGroundImage);
    }

    private void initializeSoundLabel() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = Fonts.getFont24();

        soundLabel = new Label(i18NBundle.get("soundvolume"),labelStyle);
        // Size is divided by the camera zoom, so zoom 0.5 gives 200 by 80, while the background
        // keeps fixed sizes.
        soundLabel.setSize(100/ stateEngine.getCamera().zoom, 40/ stateEngine.getCamera().zoom);
        // Centred horizontally near the top edge. At zoom 1 the label is 40 high, so its bottom
        // sits at background y + 250 - 40 - 20, which is background y + 190.
        soundLabel.setPosition(backGroundImage.getX() + (backGroundImage.getWidth() /2) - (soundLabel.getWidth()/2), backGroundImage.getY() + backGroundImage.getHeight() - (soundLabel.getHeight()) - 20);
        soundLabel.setVisible(true);
        soundLabel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                // Clicking the title closes the panel, just as the close button does.
                group.setVisible(false);
            }
        });
        group.addActor(soundLabel);
    }

    private void initializeSoundSlider() {
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = new TextureRegionDrawable( new TextureRegion( GameMenuLoader.instance.gameMenu.asset.get("sliderbackground")));
        sliderStyle.knob = new TextureRegionDrawable( new TextureRegion( GameMenuLoader.instance.gameMenu.asset.get("sliderknob")));

        // Horizontal slider from 0 to 1 in steps of 0.1; its value is passed straight to
        // SoundsManager.setVolume.
        soundSlider = new Slider(0,1,.1f,false, sliderStyle );

        soundSlider.setWidth(310);
        // At zoom 1 the slider starts 50 in from the background's left edge and its y is
        // background y + 130. Its 310 width then ends at background x + 360, inside the 400-wide
        // panel.
        soundSlider.setPosition(backGroundImage.getX() + 50/ stateEngine.getCamera().zoom, backGroundImage.getY() + backGroundImage.getHeight() - (120/ stateEngine.getCamera().zoom));
        soundSlider.setValue(stateEngine.getGameProperties().getSoundLevel());
        // Applies the stored level to the sound manager as soon as the panel is built, before the
        // player ever opens it.
        SoundsManager.instance.setVolume(soundSlider.getValue());

        // Slider registers its own listener in its constructor, so that listener runs first. The
        // value read here already reflects the press. Returning true claims the touch, so the
        // release comes here too and stores the level where the knob was dragged to.
        soundSlider.addListener(new InputListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                SoundsManager.getInstance().playMouseClick();
                SoundsManager.instance.setVolume(soundSlider.getValue());
                stateEngine.getGameProperties().putSoundLevel(soundSlider.getValue());
                return true;
            }
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                SoundsManager.instance.setVolume(soundSlider.getValue());
                stateEngine.getGameProperties().putSoundLevel(soundSlider.getValue());
            }
        });
        group.addActor(soundSlider);
    }

    private void initializeSoundIcon() {
        soundIcon = new Image(GameMenuLoader.instance.gameMenu.asset.get("soundicon"));
        soundIcon.setVisible(true);
        soundIcon.setHeight(40);
        soundIcon.setWidth(40);
        // Centres the 40x40 icon horizontally by subtracting half its width, 20, and places it 80
        // above the panel's bottom.
        soundIcon.setPosition(backGroundImage.getX() + ((backGroundImage.getWidth() / 2) - 20), backGroundImage.getY() + 80);
        soundIcon.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                // Plays a sample sound effect so the player can hear the current volume.
                SoundsManager.getInstance().playSound("VV_SFX_Weapons_MG34", false);
            }
        });
        group.addActor(soundIcon);
    }

    private void initializeCloseButton() {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegionDrawable( new TextureRegion( AssetLoader.instance.combatPopUp.asset.get("unselectedbutton"))));
        style.over = new TextureRegionDrawable(new TextureRegionDrawable( new TextureRegion( AssetLoader.instance.combatPopUp.asset.get("selectedbutton"))));
        style.font = Fonts.getFont24();
        closeButton  = new TextButton(i18NBundle.get("close"), style );
        // Scaled by the zoom like the label. At zoom 1 it is 281 by 44, centred and 5 above the
        // panel's bottom edge.
        closeButton.setSize(281/ stateEngine.getCamera().zoom, 44/ stateEngine.getCamera().zoom);
        closeButton.setPosition(backGroundImage.getX() + ((backGroundImage.getWidth() / 2) - (closeButton.getWidth() / 2)), backGroundImage.getY() + 5);
        closeButton.setVisible(true);
        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                show(false);
            }
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor actor) {
                super.enter(event, x, y, pointer, actor);
                // While the pointer is over the button, the mouse image shows a hand and ignore is
                // set. exit undoes both and resets the cursor image.
                MouseImage.getInstance().setIgnore(true);
                MouseImage.getInstance().setMouseHand();
            }
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor actor) {
                super.exit(event, x, y, pointer, actor);
                MouseImage.getInstance().setIgnore(false);
                MouseImage.getInstance().setHand(false);
                MouseImage.getInstance().mouseImageReset();
            }
        });
        group.addActor(closeButton);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Other notifier arguments and other EventMessages values are ignored.
        if(arg instanceof EventMessages) {
            EventMessages message = (EventMessages)arg;
            switch(message) {
                case HIDE_POPUPS:
                    show(false);
                    break;
            }
        }
    }
}
