/*
 * Builds a registration form and passes the register request to RegisterController, which is
 * created with this view. The form has four labelled text fields plus back and register buttons.
 * The controller reads and fills the form through the IRegisterView getters and setters, which go
 * straight to the widgets' text. Clicking register shows a loading indicator, disables the button
 * and calls controller.register. Its callback undoes both and then either moves to the login view
 * or shows an error. Attach and detach from the screen are forwarded to the controller.
 */
package com.norroren.valorandvictory.PBEM.views.register;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.kotcrab.vis.ui.widget.VisTextField;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.api.models.AnswerModel;
import com.norroren.valorandvictory.PBEM.controllers.RegisterController;
import com.norroren.valorandvictory.PBEM.views.IViewManager;
import com.norroren.valorandvictory.PBEM.views.PBEMUI;
import com.norroren.valorandvictory.PBEM.views.View;
import com.norroren.valorandvictory.PBEM.views.login.LoginView;
import com.norroren.valorandvictory.Sounds.SoundsManager;

public class RegisterView extends View implements IRegisterView {
	private static final float BUTTON_WIDTH = PBEMUI.BUTTON_WIDTH;
	private static final float BUTTON_HEIGHT = PBEMUI.BUTTON_HEIGHT;
	private static final float INPUT_WIDTH = PBEMUI.INPUT_WIDTH;
	private static final float INPUT_HEIGHT = PBEMUI.INPUT_HEIGHT;

	/**
	 * Field initializers run before the constructor body, so loginField and the other fields are
	 * still null while this controller is being constructed with this view.
	 */
	private RegisterController controller = new RegisterController(this);

	private VisTextField loginField;
	private VisTextField passwordField;
	private VisTextField confirmPasswordField;
	private VisTextField emailField;

	public RegisterView() {
		this.initializeUI();
	}

	/**
	 * Each form row is a left-aligned label followed by a field of fixed INPUT_WIDTH by
	 * INPUT_HEIGHT size, and row() ends the row; the nested button table takes the last row.
	 */
	private void initializeUI() {
		this.setSize(500, 300);
		I18NBundle localization = GameMenuLoader.instance.localization;
		VisLabel loginLabel = new VisLabel(localization.get("pbemLogin"));
		this.add(loginLabel).left().pad(5f);
		
		this.loginField = new VisTextField("");
		this.add(this.loginField).pad(5).size(INPUT_WIDTH, INPUT_HEIGHT)
				.row();
        
		VisLabel passwordLabel = new VisLabel(localization.get("pbemPassword"));
		this.add(passwordLabel).left().pad(5f);
		
		this.passwordField = new VisTextField("");
		// Password mode shows '*' for each typed character while getText still returns the real
		// text, which getPassword relies on.
		this.passwordField.setPasswordMode(true);
		this.passwordField.setPasswordCharacter('*');
		this.add(this.passwordField).pad(5).size(INPUT_WIDTH, INPUT_HEIGHT)
				.row();

		VisLabel confirmPasswordLabel = new VisLabel(localization.get("pbemConfirmpassword"));
		this.add(confirmPasswordLabel).left().pad(5f);
		
		this.confirmPasswordField = new VisTextField("");
		this.confirmPasswordField.setPasswordMode(true);
		this.confirmPasswordField.setPasswordCharacter('*');
		this.add(this.confirmPasswordField).pad(5).size(INPUT_WIDTH, INPUT_HEIGHT)
				.row();

		VisLabel emailLabel = new VisLabel(localization.get("pbemEmail"));
		this.add(emailLabel).left().pad(5f);
		
		this.emailField = new VisTextField("");
		this.add(this.emailField).pad(5).size(INPUT_WIDTH, INPUT_HEIGHT)
				.row();

		VisTable buttonsTable = new VisTable();
		// colspan(2) lets the button table span both the label column and the field column.
		this.add(buttonsTable).colspan(2).row();

		
		VisTextButton backButton = new VisTextButton(localization.get("pbemBack"));
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				// When the state engine reports a Steam application, back returns to the previous
				// screen instead of switching to the login view.
				if (getManager().getStateEngine().isSteamApplication()) {
					getManager().gotoPreviousScreen();
				} else {
				getManager().changeView(LoginView.class);
				}
			}
		});
		buttonsTable.add(backButton).pad(5f).size(BUTTON_WIDTH, BUTTON_HEIGHT);

		final VisTextButton registerButton = new VisTextButton(localization.get("pbemRegister"));
		registerButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				final IViewManager manager = getManager();
				manager.showLoading();
				// The button stays disabled from the request until the callback runs, so the
				// request cannot be sent again while it is pending.
				registerButton.setDisabled(true);
				// The callback hides the loading indicator and re-enables the button on both
				// outcomes. Success moves to the login view. Failure shows only the localized
				// "pbemRegisterFailed" text, without any detail from the response.
				controller.register((AnswerModel response) -> {
					manager.hideLoading();
					I18NBundle i18NBundle = GameMenuLoader.instance.localization;
					registerButton.setDisabled(false);
					if (response.isSuccess()) {
						manager.changeView(LoginView.class);
					} else {
						manager.showErrorDialog(i18NBundle.get("pbemRegisterFailed"));
					}
				});
			}
		});
		buttonsTable.add(registerButton).pad(5f).size(BUTTON_WIDTH, BUTTON_HEIGHT);
		
	}

	@Override
	public void onAttachToScreen() {
		this.controller.onAttach();
	}

	@Override
	public void onDetachFromScreen() {
		this.controller.onDetach();
	}

	@Override
	public String getLogin() {
		return this.loginField.getText();
	}

	@Override
	public void setLogin(String login) {
		this.loginField.setText(login);
		
	}

	@Override
	public String getPassword() {
		return this.passwordField.getText();
	}

	@Override
	public void setPassword(String password) {
		this.passwordField.setText(password);
	}

	@Override
	public String getConfirmPassword() {
		return this.confirmPasswordField.getText();
	}

	@Override
	public void setConfirmPassword(String confirmPassword) {
		this.confirmPasswordField.setText(confirmPassword);
	}


	@Override
	public String getEmail() {
		return this.emailField.getText();
	}

	@Override
	public void setEmail(String email) {
		this.emailField.setText(email);		
	}

}
