/*
 * Builds a row of six flag buttons along the bottom right of the stage that switch the game's
 * language. The constructor creates each button, gathers them in one Group and adds that group to
 * the stage; show toggles the group and reAddToStage puts the same group back. Every click handler
 * follows the same order: load a localization bundle through the shared assetManager field,
 * install it in GameMenuLoader, store the language tag on the StateEngine and in GamePreferences,
 * then broadcast CHANGE_LANGUAGE.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.Utilities.GamePreferences;
import com.norroren.valorandvictory.Utilities.Language;

import java.util.Locale;

public class LanguageSupport {
    private StateEngine stateEngine;
    /**
     * Created by the first language click and replaced on every later one; all six listeners share
     * it, so each switch disposes the manager that loaded the previous bundle before making a new
     * one.
     */
    private AssetManager assetManager;
    /**
     * Screen width in pixels, read once in the constructor; button x positions are computed from
     * it and are not updated if the window later changes size.
     */
    private int screenWidth;
    /**
     * Holds all six flag buttons so they can be shown, hidden or re-added together.
     */
    private Group group;
    private Stage stage;

    /**
     * Needs AssetLoader.instance.flags to hold every flag texture and its over variant, and the
     * StateEngine camera to exist, because the button builders read both at once. The buttons do
     * not overlap, so the add order has no visible effect.
     */
    public LanguageSupport(StateEngine stateEngine, Stage stage){
        this.stateEngine = stateEngine;
        this.stage = stage;
        screenWidth = Gdx.graphics.getWidth();

        group = new Group();
        group.addActor(initializeChinaButton());
        group.addActor(initializeRussianButton());
        group.addActor(initializeFranceButton());
        group.addActor(initializeGermanyButton());
        group.addActor(initializeSpainButton());
        group.addActor(initializeUSAButton());
        group.setVisible(true);
        stage.addActor(group);
    }

    /**
     * Stage.addActor first detaches the group from any current parent, so this restores the flags
     * after the stage was cleared, and if the group is still attached it moves it to the end of
     * the root's children so it draws on top.
     */
    public void reAddToStage(){
        stage.addActor(group);
    }

    /**
     * A hidden group is neither drawn nor hit by input, so hiding it also stops every flag's click
     * listener from firing.
     */
    public void show(boolean displayFlags){
        group.setVisible(displayFlags);
    }

    /**
     * Builds the English button, the leftmost of the row. The other five builders repeat this
     * pattern with their own texture keys, offset and bundle, so a change to one usually belongs
     * in all six.
     */
    private Button initializeUSAButton(){

        // Up, down and checked all use the plain flag, so only hovering changes the look, through
        // the texture stored under the key with over appended.
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("usa")));
        style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("usa")));
        style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("usa")));
        style.over = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("usaover")));

        Button usaButton = new Button(style);
        // Size and offsets are divided by the camera zoom while screenWidth stays in pixels.
        // Offsets from the right edge are 60, 122, 184, 246, 308 and 370 for Germany, Spain,
        // Russia, France, China and USA, a 62-unit step that leaves a 2-unit gap between 60-wide
        // flags. With zoom 1 and width 1280 this button sits at x 910 and Germany at 1220; at zoom
        // 2 every size and offset halves.
        usaButton.setSize(60.0f/stateEngine.getCamera().zoom, 40.0f/stateEngine.getCamera().zoom);
        usaButton.setVisible(true);
        usaButton.setPosition((float)screenWidth-370.0f/stateEngine.getCamera().zoom, 10.0f/stateEngine.getCamera().zoom);

        usaButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    // Disposing the previous manager unloads the bundle it owned; a new manager is
                    // then made because the disposed one is not reused.
                    if (assetManager != null) assetManager.dispose();
                    assetManager = new AssetManager();
                    // English and French load the same base path; the locale in the parameter
                    // picks which variant of the bundle libGDX resolves.
                    assetManager.load("i18n/language", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(Locale.ENGLISH));
                    // finishLoading blocks until the bundle is loaded, so the get call below can
                    // retrieve it within the same click.
                    assetManager.finishLoading();
                    // Installed before the notification below, so anything that reads
                    // GameMenuLoader's localization while handling CHANGE_LANGUAGE gets the new
                    // bundle.
                    GameMenuLoader.instance.localization = assetManager.get("i18n/language", I18NBundle.class);
                    stateEngine.setLanguage(Language.ENGLISH.getLanguageTag());
                    // Records the same tag in both the running StateEngine and GamePreferences,
                    // keeping the two in step.
                    GamePreferences.setLanguage(Language.ENGLISH.getLanguageTag());
                    EventNotifier.getInstance().sendNotification(MenuEventTypes.CHANGE_LANGUAGE);
                }
            }
        });

        return usaButton;
    }

    /**
     * Builds the French button, third from the left at offset 246.
     */
    private Button initializeFranceButton(){
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("france")));
        style.down =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("france")));
        style.checked =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("france")));
        style.over =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("franceover")));

        Button franceButton = new Button(style);
        franceButton.setSize(60.0f/stateEngine.getCamera().zoom, 40.0f/stateEngine.getCamera().zoom);
        franceButton.setVisible(true);
        franceButton.setPosition((float)screenWidth-246.0f/stateEngine.getCamera().zoom, 10.0f/stateEngine.getCamera().zoom);

        franceButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    if (assetManager != null) assetManager.dispose();
                    assetManager = new AssetManager();
                    assetManager.load("i18n/language", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(Locale.FRENCH));
                    assetManager.finishLoading();
                    GameMenuLoader.instance.localization = assetManager.get("i18n/language", I18NBundle.class);
                    stateEngine.setLanguage(Language.FRENCH.getLanguageTag());
                    GamePreferences.setLanguage(Language.FRENCH.getLanguageTag());
                    EventNotifier.getInstance().sendNotification(MenuEventTypes.CHANGE_LANGUAGE);
                }
            }
        });

        return franceButton;
    }

    /**
     * Builds the Chinese button, second from the left. Its size multiplies by the reciprocal of
     * zoom, which gives the same 60 by 40 divided by zoom as the other buttons.
     */
    private Button initializeChinaButton(){
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("china")));
        style.down =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("china")));
        style.checked =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("china")));
        style.over =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("chinaover")));

        Button chinaButton = new Button(style);
        chinaButton.setSize(60.0f*(1.0f/stateEngine.getCamera().zoom),40.0f*(1.0f/stateEngine.getCamera().zoom));
        chinaButton.setVisible(true);
        chinaButton.setPosition((float)screenWidth-308.0f/stateEngine.getCamera().zoom, 10.0f/stateEngine.getCamera().zoom);

        chinaButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    if (assetManager != null) assetManager.dispose();
                    assetManager = new AssetManager();
                    // Chinese, Spanish, German and Russian each load their own base path, and the
                    // key given to get must match the one passed to load or the manager will not
                    // find the bundle.
                    assetManager.load("i18n/language_cn", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(Locale.CHINA));
                    assetManager.finishLoading();
                    GameMenuLoader.instance.localization = assetManager.get("i18n/language_cn", I18NBundle.class);
                    stateEngine.setLanguage(Language.CHINESE.getLanguageTag());
                    GamePreferences.setLanguage(Language.CHINESE.getLanguageTag());
                    EventNotifier.getInstance().sendNotification(MenuEventTypes.CHANGE_LANGUAGE);
                }
            }
        });

        return chinaButton;
    }

    /**
     * Builds the Spanish button, fifth from the left at offset 122.
     */
    private Button initializeSpainButton(){
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("spain")));
        style.down =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("spain")));
        style.checked =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("spain")));
        style.over =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("spainover")));

        Button spainButton = new Button(style);
        spainButton.setSize(60.0f/stateEngine.getCamera().zoom, 40.0f/stateEngine.getCamera().zoom);
        spainButton.setVisible(true);
        spainButton.setPosition((float)screenWidth-122.0f/stateEngine.getCamera().zoom, 10.0f/stateEngine.getCamera().zoom);

        spainButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    if (assetManager != null) assetManager.dispose();
                    assetManager = new AssetManager();
                    assetManager.load("i18n/language_es", I18NBundle.class,
                            new I18NBundleLoader.I18NBundleParameter(new Locale("es_ES")));
                    assetManager.finishLoading();
                    GameMenuLoader.instance.localization = assetManager.get("i18n/language_es", I18NBundle.class);
                    stateEngine.setLanguage(Language.SPANISH.getLanguageTag());
                    GamePreferences.setLanguage(Language.SPANISH.getLanguageTag());
                    EventNotifier.getInstance().sendNotification(MenuEventTypes.CHANGE_LANGUAGE);
                }
            }
        });

        return spainButton;
    }

    /**
     * Builds the German button, the rightmost, whose offset of 60 equals its width at any zoom so
     * it ends exactly at screenWidth.
     */
    private Button initializeGermanyButton(){
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("germany")));
        style.down =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("germany")));
        style.checked =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("germany")));
        style.over =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("germanyover")));

        Button germanyButton = new Button(style);
        germanyButton.setSize(60.0f/stateEngine.getCamera().zoom, 40.0f/stateEngine.getCamera().zoom);
        germanyButton.setVisible(true);
        germanyButton.setPosition((float)screenWidth-60.0f/stateEngine.getCamera().zoom, 10.0f/stateEngine.getCamera().zoom);

        germanyButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    if (assetManager != null) assetManager.dispose();
                    assetManager = new AssetManager();
                    assetManager.load("i18n/language_de", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(Locale.GERMANY));
                    assetManager.finishLoading();
                    GameMenuLoader.instance.localization = assetManager.get("i18n/language_de", I18NBundle.class);
                    stateEngine.setLanguage(Language.GERMAN.getLanguageTag());
                    GamePreferences.setLanguage(Language.GERMAN.getLanguageTag());
                    EventNotifier.getInstance().sendNotification(MenuEventTypes.CHANGE_LANGUAGE);
                }
            }
        });

        return germanyButton;
    }

    /**
     * Builds the Russian button, fourth from the left at offset 184.
     */
    private Button initializeRussianButton(){
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("russia")));
        style.down =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("russia")));
        style.checked =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("russia")));
        style.over =  new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.flags.assets.get("russiaover")));

        Button russianButton = new Button(style);
        russianButton.setSize(60.0f/stateEngine.getCamera().zoom, 40.0f/stateEngine.getCamera().zoom);
        russianButton.setVisible(true);
        russianButton.setPosition((float)screenWidth-184.0f/stateEngine.getCamera().zoom, 10.0f/stateEngine.getCamera().zoom);

        russianButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    if (assetManager != null) assetManager.dispose();
                    assetManager = new AssetManager();
                    assetManager.load("i18n/language_ru", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale("ru_RU")));
                    assetManager.finishLoading();
                    GameMenuLoader.instance.localization = assetManager.get("i18n/language_ru", I18NBundle.class);
                    stateEngine.setLanguage(Language.RUSSIAN.getLanguageTag());
                    GamePreferences.setLanguage(Language.RUSSIAN.getLanguageTag());
                    EventNotifier.getInstance().sendNotification(MenuEventTypes.CHANGE_LANGUAGE);
                }
            }
        });

        return russianButton;
    }
}
