/*
 * Sends login and registration requests to the server as JSON POSTs and reports each outcome to a
 * Consumer supplied by the caller. login builds its URL from getRequestString, which subclasses
 * can override, while register uses a fixed path. Neither call sends an X-Auth-Token header; login
 * is the call that returns a token. Replies are parsed with a shared static ObjectMapper, and
 * Message.ErrorCode 0 means success.
 */
package com.norroren.valorandvictory.PBEM.api;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.I18NBundle;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.api.models.AnswerModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.RegisterModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.SteamLoginModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.RegisterGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.SteamLoginGeneralModel;

import java.util.function.Consumer;

/**
 * Login and registration. Both calls here turn parse errors into a failure
 * reply, so the caller always hears back once a response arrives.
 */
public class SteamAuthenticationApi extends AuthenticationApi implements IAuthenticationApi{


    /**
     * Supplies the Steam login path, which login appends to ApiCommonData.url.
     */
    @Override
    protected String getRequestString() {
        return "/authentication/steam/login";
    }

    private static ObjectMapper mapper = new ObjectMapper();

    /**
     * On success passes the server's Token string to onAnswer as the AnswerModel result; on any
     * error passes no result.
     */
    @Override
    public void login(String login, String password, String serialNum, String token, int gameID, Consumer<AnswerModel<String>> onAnswer) {

        // The token argument travels inside the request body here, not in a header.
        SteamLoginModel requestModel = new SteamLoginModel(login, password, token, gameID);

        try {
            String requestJson = mapper.writeValueAsString(requestModel);

            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);

            httpRequest.setUrl(ApiCommonData.url + getRequestString());                           //endpoint

            // Set the JSON data
            httpRequest.setContent(requestJson);

            // Set the content type
            httpRequest.setHeader("Content-Type", "application/json");
            httpRequest.setHeader("Accept", "application/json");
            // With a 10000 ms limit, a server that stays silent for 10 seconds ends in failed
            // below; no other call in these classes sets a timeout.
            httpRequest.setTimeOut(10000);

            final I18NBundle I18NBundle = GameMenuLoader.instance.localization;

            // Send the request asynchronously
            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson;
                    try {
                        // The body is read inside the try, so even an error while reading it
                        // becomes the localized login failure.
                        responseJson = httpResponse.getResultAsString();
                        SteamLoginGeneralModel model = mapper.readValue(responseJson, SteamLoginGeneralModel.class);

                        if (model.Message.ErrorCode == 0) {
                            // The response class has the same simple name as the imported request
                            // SteamLoginModel, so it is written out in full. Result is cast to it,
                            // and if Result holds another type the ClassCastException falls to the
                            // catch below.
                            onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, true, ((com.norroren.valorandvictory.PBEM.api.models.responses.authentication.SteamLoginModel)model.Result).Token));
                        }
                        else {
                            // A nonzero ErrorCode forwards the server's DebugMessage with no
                            // token.
                            onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, false));
                        }
                    }
                    catch (Exception e) {
                        // This catch does not print the exception, so a parse error in login
                        // leaves nothing in the log.
                        onAnswer.accept(new AnswerModel<String>(I18NBundle.get("pbemLoginFailed"),false));
                    }
                }

                @Override
                public void failed(Throwable t) {
                    System.out.println("Request completely failed");
                    onAnswer.accept(new AnswerModel<String>(I18NBundle.get("pbemLoginFailed"),false));
                }

                @Override
                public void cancelled() {
                    // Request cancelled
                    System.out.println("Request cancelled");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int register(String login, String password, String confirmPassword, String email, Consumer<AnswerModel> onAnswer) {

        // The check runs before any network call, so mismatched passwords are reported at once, on
        // the caller's thread. A null password throws NullPointerException from equals straight to
        // the caller.
        if (!password.equals(confirmPassword)) {
            onAnswer.accept(new AnswerModel<>("Passwords are not equal", false));
            return -1;
        }

        // confirmPassword is used only for the check above and is not sent; the body carries
        // login, password and email.
        RegisterModel requestModel = new RegisterModel(login, password, email);
        try {
            String requestJson = mapper.writeValueAsString(requestModel);

            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);

            httpRequest.setUrl(ApiCommonData.url + "/authentication/register");                           //endpoint

            // Set the JSON data
            httpRequest.setContent(requestJson);

            // Set the content type
            httpRequest.setHeader("Content-Type", "application/json");
            httpRequest.setHeader("Accept", "application/json");

            final I18NBundle I18NBundle = GameMenuLoader.instance.localization;

            // Send the request asynchronously
            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();

                    try {
                        RegisterGeneralModel model = mapper.readValue(responseJson, RegisterGeneralModel.class);

                        // Result is printed but not passed on, so the caller gets only the message
                        // and the success flag.
                        System.out.println(model.Result);
                        System.out.println("Request complete");
                        onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, model.Message.ErrorCode == 0));
                    }
                    catch (Exception e) {
                        // Like login, a bad register response is printed and reported as the
                        // localized register failure.
                        e.printStackTrace();
                        onAnswer.accept(new AnswerModel<>(I18NBundle.get("pbemRegisterFailed"),false));
                    }
                }

                @Override
                public void failed(Throwable t) {
                    System.out.println("Request completely failed");
                    onAnswer.accept(new AnswerModel<>(I18NBundle.get("pbemRegisterFailed"),false));
                }

                @Override
                public void cancelled() {
                    // Request cancelled
                    System.out.println("Request cancelled");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
