/*
 * Sends challenge requests to the web service: list, fetch initial file, start, accept, create and
 * leave. Each one carries the caller's token in the X-Auth-Token header and reports back through
 * onAnswer. Every method follows the same path: build a libGDX HTTP request on ApiCommonData.url,
 * optionally serialize a request model with the shared Jackson mapper, and send it asynchronously.
 * The reply is then parsed into a response model whose Message.ErrorCode of 0 means success. Parse
 * errors and transport failures report a localized message from GameMenuLoader.instance instead.
 * HTTP status codes are never checked, so any reply body that parses is judged only by its
 * ErrorCode.
 */
package com.norroren.valorandvictory.PBEM.api;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.I18NBundle;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.api.models.AnswerModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.challenges.AcceptChallengeModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.challenges.CreateChallengeModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.challenges.LeaveChallengeModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.challenges.ChallengeModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.AcceptChallengeGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.ChallengeStartGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.ChallengesGetInitialFileGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.ChallengesListGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.CreateChallengeGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.LeaveChallengeGeneralModel;

import java.util.function.Consumer;

public class ChallengesApi {

    /**
     * One static mapper serves all instances and the listener threads. Jackson mappers are safe to
     * share once configured.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    /**
     * On success the answer's value is the array from Result; on failure no array is attached.
     */
    public void challengesList(String token , Consumer<AnswerModel<ChallengeModel[]>> onAnswer) {

        // Without a token the method returns at once and onAnswer is never called, so callers must
        // not wait on it in that case.
        if (token == null) {
            System.out.println("Token is null.");
            return;
        }

        try {
            Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
            httpRequest.setUrl(ApiCommonData.url + "/challenges/list");
            httpRequest.setHeader("X-Auth-Token", token);
            httpRequest.setHeader("Content-Type", "application/json"); // Set content type to JSON
            httpRequest.setHeader("Accept", "application/json");

            // Read before sending so the callbacks use it. If the loader instance is missing, the
            // outer catch prints the error and onAnswer is not called.
            I18NBundle i18NBundle = GameMenuLoader.instance.localization;

            // The call returns immediately; the listener runs later on libGDX's network thread.
            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();
                    try {
                        ChallengesListGeneralModel model = mapper.readValue(responseJson, ChallengesListGeneralModel.class);
                        System.out.println("Request complete");
                        // DebugMessage and Result are passed on as the server sent them, even when
                        // ErrorCode is non-zero.
                        onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, model.Message.ErrorCode == 0, model.Result));


                    } catch (Exception e) {
                        // A parse failure is printed and reported through onAnswer as a failure.
                        e.printStackTrace();
                        onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemListChallengeFailed"), false));
                    }
                }

                @Override
                public void failed(Throwable t) {
                    onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemListChallengeFailed"), false));
                    System.out.println("Request completely failed");
                }

                @Override
                public void cancelled() {
                    // A cancellation only logs and never calls onAnswer.
                    System.out.println("Request cancelled");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The answer's value is the Result string of the reply for this challengeId; the method passes
     * it on without reading or changing it.
     */
    public void getInitialChallengeFile(String token,  int challengeId , Consumer<AnswerModel<String>> onAnswer) {

        if (token == null) {
            System.out.println("Token is null.");
            return;
        }

        try {
            Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
            // For example, challengeId 42 gives the path "/challenges/file/42".
            httpRequest.setUrl(ApiCommonData.url + "/challenges/file/" + challengeId);
            httpRequest.setHeader("X-Auth-Token", token);
            httpRequest.setHeader("Content-Type", "application/json"); // Set content type to JSON
            httpRequest.setHeader("Accept", "application/json");

            I18NBundle i18NBundle = GameMenuLoader.instance.localization;

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();
                    try {
                        ChallengesGetInitialFileGeneralModel model = mapper.readValue(responseJson, ChallengesGetInitialFileGeneralModel.class);
                        System.out.println("Request complete");
                        onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, model.Message.ErrorCode == 0, model.Result));


                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures here reuse the pbemListChallengeFailed key, so the user sees
                        // the same text as when listing fails.
                        onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemListChallengeFailed"), false));
                    }
                }

                @Override
                public void failed(Throwable t) {
                    onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemListChallengeFailed"), false));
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
     * Starting is a GET on "/challenges/start/{challengeId}". The Boolean from Result is passed to
     * onAnswer next to the ErrorCode-based flag, so the two can differ.
     */
    public void startChallenge(String token , int challengeId , Consumer<AnswerModel<Boolean>> onAnswer){

        if (token == null) {
            System.out.println("Token is null.");
            return;
        }

        try {
            Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
            httpRequest.setUrl(ApiCommonData.url + "/challenges/start/" + challengeId);
            httpRequest.setHeader("X-Auth-Token", token);
            httpRequest.setHeader("Content-Type", "application/json"); // Set content type to JSON
            httpRequest.setHeader("Accept", "application/json");

            I18NBundle i18NBundle = GameMenuLoader.instance.localization;

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();
                    try {
                        ChallengeStartGeneralModel model = mapper.readValue(responseJson, ChallengeStartGeneralModel.class);
                        System.out.println("Request complete");
                        onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, model.Message.ErrorCode == 0, model.Result));

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors and transport failures both report
                        // pbemStartChallengeFailed.
                        onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemStartChallengeFailed"), false));
                    }
                }

                @Override
                public void failed(Throwable t) {
                    onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemStartChallengeFailed"), false));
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

    //Accept a challenge.
    public void acceptChallenge(String token , int challengeId , int sideNum , String password , Consumer<AnswerModel<Boolean>> onAnswer){

        if (token == null) {
            System.out.println("Token is null.");
            return;
        }

        // challengeId, sideNum and password travel in the JSON body rather than in the path, so
        // this is a POST.
        AcceptChallengeModel requestModel = new AcceptChallengeModel(challengeId , sideNum , password);

        try {
            String requestJson = mapper.writeValueAsString(requestModel);
            Net.HttpRequest httpRequest = new Net.HttpRequest("POST");
            httpRequest.setUrl(ApiCommonData.url + "/challenges/accept");
            httpRequest.setContent(requestJson);
            httpRequest.setHeader("X-Auth-Token", token);
            httpRequest.setHeader("Content-Type", "application/json"); // Set content type to JSON
            httpRequest.setHeader("Accept", "application/json");

            I18NBundle i18NBundle = GameMenuLoader.instance.localization;

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();
                    try {
                        AcceptChallengeGeneralModel model = mapper.readValue(responseJson, AcceptChallengeGeneralModel.class);
                        System.out.println("Request complete");
                        // As with start, the answer carries both the ErrorCode-based flag and the
                        // server's Boolean Result.
                        onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, model.Message.ErrorCode == 0, model.Result));

                    } catch (Exception e) {
                        e.printStackTrace();
                        onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemAcceptChallengeFailed"), false));
                    }
                }

                @Override
                public void failed(Throwable t) {
                    onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemAcceptChallengeFailed"), false));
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
     * Unlike the four methods above, there is no null check on token here; whatever is passed goes
     * into the header.
     */
    public void createChallenge(String token , CreateChallengeModel.Builder builder, Consumer<AnswerModel> onAnswer) {

        // This runs outside the try block, so an exception from builder.getModel(), or a null
        // builder, reaches the caller instead of being printed.
        CreateChallengeModel requestModel = builder.getModel();

        try {
            String requestJson = mapper.writeValueAsString(requestModel);
            Net.HttpRequest httpRequest = new Net.HttpRequest("POST");
            httpRequest.setUrl(ApiCommonData.url + "/challenges/create");
            httpRequest.setContent(requestJson);
            httpRequest.setHeader("X-Auth-Token", token);
            httpRequest.setHeader("Content-Type", "application/json"); // Set content type to JSON
            httpRequest.setHeader("Accept", "application/json");
            // 15000 ms, longer than the 10000 ms login timeout. A timeout reaches failed() and
            // reports pbemCreateChallengeFailed.
            httpRequest.setTimeOut(15000);

            I18NBundle i18NBundle = GameMenuLoader.instance.localization;

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();
                    try {
                        CreateChallengeGeneralModel model = mapper.readValue(responseJson, CreateChallengeGeneralModel.class);
                        System.out.println("Request complete");
                        // Only the flag and message are returned; the parsed Result is not passed
                        // to the caller.
                        onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, model.Message.ErrorCode == 0));


                    } catch (Exception e) {
                        // A parse failure is printed and reported through onAnswer as a failure.
                        e.printStackTrace();
                        onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemCreateChallengeFailed"), false));
                    }
                }

                @Override
                public void failed(Throwable t) {
                    onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemCreateChallengeFailed"), false));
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
     * Like createChallenge, this has no token null check. The answer carries only the ErrorCode
     * flag and message, with no value.
     */
    public void leaveChallenge(String token , int challengeID , int sideNum , Consumer<AnswerModel> onAnswer) {

        // The body names both the challenge and the side being left.
        LeaveChallengeModel requestModel = new LeaveChallengeModel(challengeID , sideNum);

        try {
            String requestJson = mapper.writeValueAsString(requestModel);
            Net.HttpRequest httpRequest = new Net.HttpRequest("POST");
            httpRequest.setUrl(ApiCommonData.url + "/challenges/leave");
            httpRequest.setContent(requestJson);
            httpRequest.setHeader("X-Auth-Token", token);
            httpRequest.setHeader("Content-Type", "application/json"); // Set content type to JSON
            httpRequest.setHeader("Accept", "application/json");

            I18NBundle i18NBundle = GameMenuLoader.instance.localization;

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();
                    try {
                        LeaveChallengeGeneralModel model = mapper.readValue(responseJson, LeaveChallengeGeneralModel.class);
                        System.out.println("Request complete");
                        onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, model.Message.ErrorCode == 0));

                    } catch (Exception e) {
                        // A parse failure is printed and reported through onAnswer as a failure.
                        e.printStackTrace();
                        onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemLeaveChallengeFailed"), false));
                    }
                }
                @Override
                public void failed(Throwable t) {
                    // Transport failures report the same localized key as parse failures.
                    onAnswer.accept(new AnswerModel<>(i18NBundle.get("pbemLeaveChallengeFailed"), false));
                    System.out.println("Request completely failed");
                }

                @Override
                public void cancelled() {
                    // Cancellation leaves onAnswer uncalled, as in every other method here.
                    System.out.println("Request cancelled");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
