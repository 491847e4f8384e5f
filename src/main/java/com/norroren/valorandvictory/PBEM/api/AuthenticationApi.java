/*
 * Sends account-related requests to the web service through libGDX's HTTP client and turns each
 * JSON reply into an AnswerModel for the caller. Each request method builds its URL on
 * ApiCommonData.url and uses one shared Jackson mapper to serialize the request model and parse
 * the response. The method returns right after queuing the request, and the reply arrives later in
 * a listener. Most replies count as success when Message.ErrorCode is 0. Transport failures and
 * unreadable bodies fall back to localized messages from GameMenuLoader.instance, which must be
 * loaded first. checkSerials and getPBEMDomain only log their outcome and take no callback.
 */
package com.norroren.valorandvictory.PBEM.api;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.I18NBundle;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.api.models.AnswerModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.CheckSerialsModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.LoginModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.RegisterModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.SerialModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.CheckPBEMFQDN;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.CheckSerialsGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.CheckVersionGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.LoginGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.RegisterGeneralModel;
import com.norroren.valorandvictory.Utilities.Slitherine.Version;

import java.util.function.Consumer;

public class AuthenticationApi implements IAuthenticationApi {


    /**
     * Static, so all instances and all listener callbacks share one mapper. Jackson mappers are
     * safe to share across threads once they are configured.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    /**
     * login is the only method that builds its URL from this path. A subclass can override it to
     * redirect login without touching the other endpoints.
     */
    protected String getRequestString() {
        return "/authentication/login";
    }

    /**
     * The outcome is reported only through onAnswer. On success its value is the session token
     * from Result.Token; on failure it carries a message and false.
     */
    public void login(String login, String password, String serialNum, String token, int gameID, Consumer<AnswerModel<String>> onAnswer) {
        LoginModel requestModel = new LoginModel(login, password, serialNum, gameID);

        try {
            String requestJson = mapper.writeValueAsString(requestModel);
            Net.HttpRequest httpRequest = new Net.HttpRequest("POST");
            httpRequest.setUrl(ApiCommonData.url + getRequestString());
            httpRequest.setContent(requestJson);
            httpRequest.setHeader("Content-Type", "application/json"); // Set content type to JSON
            httpRequest.setHeader("Accept", "application/json");
            // 10000 ms bounds the wait; a timeout reaches failed() and reports pbemLoginFailed.
            httpRequest.setTimeOut(10000);

            // The bundle is read before sending so the callbacks use the same bundle. If anything
            // up to sendHttpRequest throws, the outer catch only prints the exception and onAnswer
            // is never called.
            I18NBundle i18NBundle = GameMenuLoader.instance.localization;

            // sendHttpRequest is asynchronous. libGDX calls these listener methods from its
            // network thread, so onAnswer does not run on the render thread.
            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {

                    try {

                        // The HTTP status is not checked. An error response whose body still
                        // parses is judged only by its ErrorCode.
                        String responseJson = httpResponse.getResultAsString();
                        LoginGeneralModel model = mapper.readValue(responseJson, LoginGeneralModel.class);
                        if (model.Message.ErrorCode == 0) {
                            onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, true, model.Result.Token));
                        } else {
                            onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, false));
                        }

                    } catch (Exception e) {
                        // Any parse failure, including a reply without Message or Result, ends
                        // here with the localized login failure.
                        onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemLoginFailed"), false));
                    }

                }



                @Override
                public void failed(Throwable t) {
                    System.out.println("Request completely failed");
                    onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemLoginFailed"), false));
                }

                @Override
                public void cancelled() {
                    // A cancelled request only logs; onAnswer is not called, so a caller waiting
                    // on it gets no answer.
                    System.out.println("Request cancelled");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int register(String login, String password, String confirmPassword, String email, Consumer<AnswerModel> onAnswer) {

        // The mismatch is caught before any network traffic, and onAnswer runs synchronously with
        // an unlocalized message.
        if (!password.equals(confirmPassword)) {
            System.out.println("Passwords are not equal.");
            onAnswer.accept(new AnswerModel<>("Passwords are not equal", false));
            return -1;
        }

        RegisterModel requestModel = new RegisterModel(login, password, email);

        try {
            String requestJson = mapper.writeValueAsString(requestModel);
            Net.HttpRequest httpRequest = new Net.HttpRequest("POST");
            httpRequest.setUrl(ApiCommonData.url + "/authentication/register");
            httpRequest.setContent(requestJson);
            httpRequest.setHeader("Content-Type", "application/json"); // Set content type to JSON
            httpRequest.setHeader("Accept", "application/json");

            I18NBundle i18NBundle = GameMenuLoader.instance.localization;

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();
                    try {

                        RegisterGeneralModel model = mapper.readValue(responseJson, RegisterGeneralModel.class);
                        System.out.println(model.Result);
                        System.out.println("Request complete");

                        // The server's DebugMessage is passed on whether or not ErrorCode is 0, so
                        // callers show the server's own wording in both cases.
                        onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, model.Message.ErrorCode == 0));

                    } catch (Exception e) {
                        // If the body fails to parse, the caller gets the registration failure.
                        e.printStackTrace();
                        onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemRegisterFailed"), false));
                    }
                }

                @Override
                public void failed(Throwable t) {
                    System.out.println("Request completely failed");
                    onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemRegisterFailed"), false));
                }

                @Override
                public void cancelled() {
                    System.out.println("Request cancelled");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The returned value is -1 on every path; the real outcome arrives only through onAnswer.
        return -1;
    }

    public void checkSerials(int gameID, String... serialKeys) {
        CheckSerialsModel requestModel = new CheckSerialsModel();

        // Every key is paired with the same gameID. For example, gameID 7 with keys "A" and "B"
        // yields two SerialModel entries, both with gameID 7. With no keys, an empty list is sent.
        for (String serialNum : serialKeys) {
            requestModel.add(new SerialModel(gameID, serialNum));
        }

        try {
            String requestJson = mapper.writeValueAsString(requestModel);
            Net.HttpRequest httpRequest = new Net.HttpRequest("POST");
            httpRequest.setUrl(ApiCommonData.url + "/authentication/serials");
            httpRequest.setContent(requestJson);
            httpRequest.setHeader("Content-Type", "application/json"); // Set content type to JSON
            httpRequest.setHeader("Accept", "application/json");


            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    int statusCode = httpResponse.getStatus().getStatusCode();
                    // Any status other than 200 stops here without parsing, and nothing is
                    // reported to the caller.
                    if (statusCode != 200) {
                        System.out.println("Request failed");
                        return;
                    }
                    String responseJson = httpResponse.getResultAsString();
                    try {
                        // The parsed model is not inspected; success only produces a log line.
                        CheckSerialsGeneralModel model = mapper.readValue(responseJson, CheckSerialsGeneralModel.class);
                        System.out.println("Request complete");
                        //TODO: add a check
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Throwable t) {
                    System.out.println("Request completely failed");
                }

                @Override
                public void cancelled() {
                    System.out.println("Request cancelled");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success needs three things: a 200 status, a parsable body, and a local version that passes
     * the comparison against the server's Result.Version. Only then does ErrorCode decide the
     * flag.
     */
    public void checkMinimumVersion(int gameID, Consumer<AnswerModel> onAnswer) {

        try {
            Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
            httpRequest.setUrl(ApiCommonData.url + "/about/gameversion/" + gameID);
            httpRequest.setHeader("Accept", "application/json");

            I18NBundle i18NBundle = GameMenuLoader.instance.localization;

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    int statusCode = httpResponse.getStatus().getStatusCode();
                    // A non-200 status reports failure to onAnswer and returns.
                    if (statusCode != 200) {
                        System.out.println("Request failed");
                        onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemLoginFailed"), false));
                        return;
                    }
                    String responseJson = httpResponse.getResultAsString();
                    try {
                        CheckVersionGeneralModel model = mapper.readValue(responseJson, CheckVersionGeneralModel.class);

                        Version pbem3Version = new Version(model.Result.Version);
                        // The local version is a fixed literal, so changing what this client
                        // reports means editing this string.
                        Version gameVersion = new Version("1.00.00");

                        // The version check runs before ErrorCode is looked at. If it fails, the
                        // answer is pbemVersionCheckFailed even when the server reported no error.
                        if(!gameVersion.isGreaterOrEqualToVersion(pbem3Version)){

                            onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemVersionCheckFailed"), false));

                        } else {

                            onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, model.Message.ErrorCode == 0));

                        }

                    } catch (Exception e) {
                        // A parse failure is printed and reported to onAnswer as a failure.
                        e.printStackTrace();
                        onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemLoginFailed"), false));
                    }

                }

                @Override
                public void failed(Throwable t) {
                    onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemLoginFailed"), false));
                    System.out.println("Request completely failed");
                }
                @Override
                public void cancelled() {
                    System.out.println("Request cancelled");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the server domains. The path puts serverType before gameID. The
     * parsed result is only logged.
     */
    public void getPBEMDomain(int gameID ,  int serverType) {

        try {
            Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
            // For example, gameID 5 and serverType 2 give the path "/domains/list/2/5".
            httpRequest.setUrl(ApiCommonData.url + "/domains/list/" + serverType + "/" + gameID);
            httpRequest.setHeader("Accept", "application/json");

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    int statusCode = httpResponse.getStatus().getStatusCode();
                    // Non-200 replies are logged and dropped, just as in checkSerials.
                    if (statusCode != 200) {
                        System.out.println("Request failed");
                        return;
                    }
                    String responseJson = httpResponse.getResultAsString();
                    try {
                        CheckPBEMFQDN model = mapper.readValue(responseJson, CheckPBEMFQDN.class);
                        System.out.println("Request complete");
                        //TODO: add a check
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Throwable t) {
                    System.out.println("Request completely failed");
                }

                @Override
                public void cancelled() {
                    System.out.println("Request cancelled");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
