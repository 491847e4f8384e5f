/*
 * Builds the PBEM sign-in form and ties it to a LoginController, which is given this view as its
 * ILoginView. The form has login and password fields, a key button that is shown only when
 * SlitherineApplication reports so, and Back, Sign in and Sign up buttons. Sign in shows the
 * loading indicator and asks the controller to log in. The response callback then either switches
 * to GamesView or shows the error message and re-enables the button. Attaching to and detaching
 * from the screen are forwarded to the controller.
 */
package com.norroren.valorandvictory.PBEM.views.login;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.kotcrab.vis.ui.widget.VisTextField;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.api.PBEMUser;
import com.norroren.valorandvictory.PBEM.controllers.LoginController;
import com.norroren.valorandvictory.PBEM.views.IViewManager;
import com.norroren.valorandvictory.PBEM.views.PBEMUI;
import com.norroren.valorandvictory.PBEM.views.View;
import com.norroren.valorandvictory.PBEM.views.dialogs.ErrorDialog;
import com.norroren.valorandvictory.PBEM.views.dialogs.KeyDialog;
import com.norroren.valorandvictory.PBEM.views.games.GamesView;
import com.norroren.valorandvictory.PBEM.views.register.RegisterView;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.Utilities.Slitherine.SlitherineApplication;

public class LoginView extends View implements ILoginView {
    private final static float BUTTON_WIDTH = PBEMUI.BUTTON_WIDTH;
    private final static float BUTTON_HEIGHT = PBEMUI.BUTTON_HEIGHT;
    /**
     * Equals 2 × BUTTON_WIDTH + 10; used as the width of the text fields and the key button.
     */
    private final static float INPUT_WIDTH = (BUTTON_WIDTH + 5) * 2;
    private final static float INPUT_HEIGHT = PBEMUI.INPUT_HEIGHT;

    /**
     * Field initializers run before the constructor body, so the controller, holding this view,
     * exists before initializeUI builds any widget.
     */
    private LoginController controller = new LoginController(this);

    private VisTextField loginField;
    private VisTextField passwordField;
    private VisTextButton keyButton;
    /**
     * Current key value, kept apart from the button label because the button shows a prompt
     * instead when the key is empty.
     */
    private String key;
    /**
     * Set by setPBEMUser and read by getToken; null until setPBEMUser runs.
     */
    private PBEMUser user;

    public LoginView() {
        initializeUI();
    }

    private void initializeUI() {
        setSize(600, 250);
        I18NBundle i18NBundle = GameMenuLoader.instance.localization;
        VisLabel loginLabel = new VisLabel(i18NBundle.get("pbemLogin"));
        add(loginLabel).left().pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);

        loginField = new VisTextField();
        add(loginField).pad(5).size(INPUT_WIDTH, INPUT_HEIGHT).row();

        VisLabel passwordLabel = new VisLabel(i18NBundle.get("pbemPassword"));
        add(passwordLabel).left().pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);

        passwordField = new VisTextField();
        passwordField.setPasswordMode(true);
        passwordField.setPasswordCharacter('*');
        add(passwordField).pad(5).size(INPUT_WIDTH, INPUT_HEIGHT).row();

        VisLabel KeyLabel = new VisLabel(i18NBundle.get("pbemKey"));
        // Created even when it is not added to the layout, so setKey can always set its text.
        keyButton= new VisTextButton("");
        SlitherineApplication application = new SlitherineApplication();
        // The key label and button are placed in the form only for the Slitherine application;
        // otherwise the form has just the login and password rows.
        if (application.isSlitherineApplication()) {
            add(KeyLabel).left().pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);
            keyButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundsManager.getInstance().playMouseClick();
                    if (controller != null) {
                        // Disabled while the key dialog is open, so the dialog is not opened
                        // twice. The callback re-enables it when the dialog returns a String,
                        // which also becomes the new key.
                        keyButton.setDisabled(true);
                        getManager().showDialog(KeyDialog.class, getKey(), (result) -> {
                            if (result instanceof String) {
                                setKey((String)result);
                                keyButton.setDisabled(false);
                            }
                        });
                    }
                }
            });
            add(keyButton).pad(5).size(INPUT_WIDTH, BUTTON_HEIGHT).row();
        }

        VisTable buttonsTable = new VisTable();
        // Spanning two columns places the button row under both the label column and the field
        // column.
        add(buttonsTable).colspan(2).row();

        VisTextButton backButton = new VisTextButton(i18NBundle.get("pbemBack"));
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                getManager().gotoPreviousScreen();
            }
        });
        buttonsTable.add(backButton).pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);

        VisTextButton signInButton = new VisTextButton(i18NBundle.get("pbemSignin"));
        signInButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                if (controller != null) {
                    IViewManager manager = getManager();
                    // Loading is shown and the button disabled before the request, so repeated
                    // clicks can't start a second login; the callback hides the loading indicator
                    // again.
                    manager.showLoading();
                    signInButton.setDisabled(true);
                    controller.login(response -> {
                        manager.hideLoading();
                        final I18NBundle i18NBundle1 = GameMenuLoader.instance.localization;
                        if (response.isSuccess()) {
                            manager.changeView(GamesView.class);
                        } else {
                            // On failure the button is re-enabled so the user can retry; on
                            // success it stays disabled because the view is replaced.
                            getManager().showErrorDialog(response.getMessage());
                            signInButton.setDisabled(false);
                        }
                    });
                }
            }
        });
        buttonsTable.add(signInButton).pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);

        VisTextButton signUpButton = new VisTextButton(i18NBundle.get("pbemSignup"));
        signUpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                if (controller != null) {
                    getManager().changeView(RegisterView.class);
                }
            }
        });
        buttonsTable.add(signUpButton).pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);
    }

    @Override
    public void onAttachToScreen() {
        // Forwards to the controller; onDetachFromScreen forwards the matching detach.
        controller.onAttach();
    }

    private void register(){
        IViewManager manager = getManager();
        manager.changeView(RegisterView.class);
    }

    private void fastLogin(){
        controller.canAutologin(canLogin -> {
            if (canLogin.isSuccess()) {
                IViewManager manager = getManager();
                manager.showLoading();
                controller.login(response -> {
                    manager.hideLoading();
                    if (response.isSuccess()) {
                        manager.changeView(GamesView.class);
                    } else {
                        manager.showErrorDialog(response.getMessage());
                    }
                });
            }
        });
    }

    private void login(){
        IViewManager manager = getManager();
        manager.showLoading();
        controller.login(response -> {
            manager.hideLoading();
            if (response.isSuccess()) {
                manager.changeView(GamesView.class);
            } else {
                manager.showDialog(ErrorDialog.class, response.getMessage(), (result) -> getManager().gotoPreviousScreen());
            }
        });
    }

    @Override
    public void onDetachFromScreen() {
        controller.onDetach();
    }

    @Override
    public String getLogin() {
        // Returns the field's current text, so it includes whatever the user has typed.
        return loginField.getText();
    }

    @Override
    public void setLogin(String login) {
        loginField.setText(login);
    }

    @Override
    public String getPassword() {
        return passwordField.getText();
    }

    @Override
    public void setPassword(String password) {
        passwordField.setText(password);
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public void setKey(String key) {
        // The key is stored as given; an empty string puts the localized enter-key prompt on the
        // button, and any other value is shown as is.
        this.key = key;
        if (key.equals("")) {
            final I18NBundle i18NBundle = GameMenuLoader.instance.localization;
            keyButton.setText(i18NBundle.get("pbemKeyenter"));
        } else {
            keyButton.setText(key);
        }
    }

    @Override
    public void setPBEMUser(PBEMUser user) {
        // Keeps the user for getToken, then copies the username, password and key into the form;
        // the key goes through setKey, so the button label updates too.
        this.user = user;
        setLogin(user.getUsername());
        setPassword(user.getPassword());
        setKey(user.getKey());
    }

    @Override
    public String getToken() {
        // setPBEMUser must have been called first, because user starts null.
        return user.getToken();
    }
}
