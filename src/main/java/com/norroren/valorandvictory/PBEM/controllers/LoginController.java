/*
 * Logs a player into the PBEM service through the backend chosen by AuthenticationApiFactory.
 * login first checks the game's minimum version and only then sends the view's credentials; on
 * success it stores the login, password, key and returned token in Settings. onAttach fills the
 * view from the stored user and empties the PBEM scenario folder, and onDetach flushes Settings to
 * disk.
 */
package com.norroren.valorandvictory.PBEM.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.api.IAuthenticationApi;
import com.norroren.valorandvictory.PBEM.api.PBEMUser;
import com.norroren.valorandvictory.PBEM.api.models.AnswerModel;
import com.norroren.valorandvictory.PBEM.views.login.ILoginView;
import com.norroren.valorandvictory.Utilities.GamePreferences;

import java.util.function.Consumer;

public class LoginController  extends Controller{

    private IAuthenticationApi api;
    private ILoginView view;

    AuthenticationApiFactory factory;


    public LoginController(ILoginView view){
        this.view = view;
        factory = new AuthenticationApiFactory();
    }

    /**
     * Builds a new API object on every call; a null view throws before any request is sent.
     */
    public void login(Consumer<AnswerModel> onResponse){
        api = factory.createAuthenticationApi();

        if(view==null) throw new NullPointerException("View is null");

        // The login request is sent only from a successful version-check callback. A failed check
        // reports a localized message, and on that path onResponse must be non-null.
        api.checkMinimumVersion(Settings.getGameID(), response -> {
            if(response.isSuccess()){
                Gdx.app.log("", "");
                api.login(
                        view.getLogin(),
                        view.getPassword(),
                        view.getKey(),
                        view.getToken(),
                        Settings.getGameID(), loginResponse -> {
                            // Credentials are read from the view again when the answer arrives,
                            // and the response data is saved as the session token.
                            if(loginResponse.isSuccess()){
                                Settings.setLogin(view.getLogin());
                                Settings.setPassword(view.getPassword());
                                Settings.setKey(view.getKey());
                                Settings.setToken(loginResponse.getData());
                            }
                            if(onResponse!=null) onResponse.accept(loginResponse);
                        });

            }
            else {
                onResponse.accept(new AnswerModel<>(GameMenuLoader.instance.localization.get("pbemVersionCheckFailed"), false));
            }
        });
    }

    /**
     * Decides from the stored token alone, without contacting the server: any non-empty token
     * answers success.
     */
    public void canAutologin(Consumer<AnswerModel> onResponse){
        if(! Settings.getToken().equals("")){
            onResponse.accept(new AnswerModel<>("OK", true));
        }
        else{
            onResponse.accept(new AnswerModel<>("No token", false));
        }
    }

    /**
     * Empties the downloaded-scenario folder if it exists; failures are printed and ignored, so
     * attaching still continues.
     */
    private void removePBEMTempData(){
        FileHandle pbemTempDataFolder = GamePreferences.getPBEMScenariosLocation();

        if(pbemTempDataFolder.exists()){
            try {
                pbemTempDataFolder.emptyDirectory();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach() {
        PBEMUser user = factory.getPBEMUser();
        view.setPBEMUser(user);
        view.setLogin(user.getUsername());
        view.setPassword(user.getPassword());
        view.setKey(user.getKey());

        removePBEMTempData();
    }

    @Override
    public void onDetach() {
        Settings.save();
    }

}
