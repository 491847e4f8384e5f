/*
 * Registers a new PBEM account through the backend chosen by AuthenticationApiFactory, which is
 * created once in the constructor. On success the view's login and password are stored in
 * Settings, and onDetach flushes Settings to disk.
 */
package com.norroren.valorandvictory.PBEM.controllers;

import com.norroren.valorandvictory.PBEM.api.IAuthenticationApi;
import com.norroren.valorandvictory.PBEM.api.models.AnswerModel;
import com.norroren.valorandvictory.PBEM.views.register.IRegisterView;

import java.util.function.Consumer;

public class RegisterController extends Controller{

    IAuthenticationApi api;
    private IRegisterView view;

    public RegisterController(IRegisterView view){
        AuthenticationApiFactory factory = new AuthenticationApiFactory();
        api = factory.createAuthenticationApi();
        this.view = view;
    }

    public void register(Consumer<AnswerModel> onResponse){
        // onResponse is optional; when given, it receives the API answer whether or not
        // registration succeeded.
        api.register(view.getLogin(), view.getPassword(), view.getConfirmPassword(), view.getEmail(),
        response -> {
            if(response.isSuccess()){
                Settings.setLogin(view.getLogin());
                Settings.setPassword(view.getPassword());
            }
            if(onResponse!=null) onResponse.accept(response);
        });
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        Settings.save();
    }
}
