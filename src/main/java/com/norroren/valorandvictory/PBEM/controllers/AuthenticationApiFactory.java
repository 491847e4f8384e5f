/*
 * Chooses the authentication backend by asking a SlitherineApplication whether the game runs as a
 * Slitherine build, and falls back to Steam otherwise. createAuthenticationApi returns a new
 * AuthenticationApi or SteamAuthenticationApi on each call. getPBEMUser builds the stored user
 * from Settings and adds the Steam auth token in the Steam case.
 */
package com.norroren.valorandvictory.PBEM.controllers;

import com.norroren.valorandvictory.PBEM.api.AuthenticationApi;
import com.norroren.valorandvictory.PBEM.api.IAuthenticationApi;
import com.norroren.valorandvictory.PBEM.api.PBEMUser;
import com.norroren.valorandvictory.PBEM.api.SteamAuthenticationApi;
import com.norroren.valorandvictory.Utilities.Slitherine.SlitherineApplication;
import com.norroren.valorandvictory.Utilities.Steam.SteamClient;

public class AuthenticationApiFactory {
    private SlitherineApplication application;
    /**
     * Only the constructor creates this, and only for non-Slitherine builds; getPBEMUser checks it
     * for null and returns null when it is absent.
     */
    private SteamClient steamApi=null;

    public AuthenticationApiFactory(){
        application = new SlitherineApplication();
        if(!application.isSlitherineApplication()){
            steamApi = new SteamClient();
        }
    }

    public IAuthenticationApi createAuthenticationApi(){
        IAuthenticationApi api = null;
        if(application.isSlitherineApplication()){
            api = new AuthenticationApi();
        }
        else {
            api = new SteamAuthenticationApi();
        }
        return api;
    }

    public PBEMUser getPBEMUser(){
        PBEMUser user = null;
        if(application.isSlitherineApplication()){
            user = new PBEMUser(Settings.getLogin(), Settings.getPassword(), Settings.getKey());
        }
        else if(steamApi!=null){
            user = new PBEMUser(Settings.getLogin(), Settings.getPassword(), Settings.getKey(), steamApi.getUserAuthToken());
        }
        return user;
    }

}
