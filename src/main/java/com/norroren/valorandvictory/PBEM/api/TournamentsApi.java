/*
 * Queries and changes tournament membership on the server: listing a game's tournaments, joining,
 * leaving and reading scores. Listing and scores are GETs sent without a token. Join and leave
 * need a token in the X-Auth-Token header and return early when it is null. Each method sends
 * asynchronously through libGDX, parses the JSON with a shared static ObjectMapper and treats
 * Message.ErrorCode 0 as success. It reports to the caller's Consumer, falling back to a localized
 * failure message when the request fails or the body cannot be parsed.
 */
package com.norroren.valorandvictory.PBEM.api;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.I18NBundle;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.api.models.AnswerModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.TournamentGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.TournamentScoresGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.TournamentsListGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.tournaments.TournamentScoresModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.tournaments.TournamentsListModel;

import java.util.function.Consumer;

public class TournamentsApi {

    private static ObjectMapper mapper = new ObjectMapper();

    /**
     * For gameID 5 the path is /tournaments/list/5; unlike the other methods the name starts with
     * a capital letter, and callers must use it exactly.
     */
    public void TournamentsList(int gameID, Consumer<AnswerModel<TournamentsListModel[]>> onAnswer) {

        // There is no token check because this request carries no X-Auth-Token header.
        try {
            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);

            httpRequest.setUrl(ApiCommonData.url + "/tournaments/list/"+gameID);

            httpRequest.setHeader("Content-Type", "application/json");
            httpRequest.setHeader("Accept", "application/json");


            // Captured on the calling thread for the callbacks; inside them, I18NBundle.get calls
            // this local, not a static method of the type.
            final I18NBundle I18NBundle = GameMenuLoader.instance.localization;

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();

                    try {
                        TournamentsListGeneralModel model = mapper.readValue(responseJson, TournamentsListGeneralModel.class);
                        System.out.println("Request complete");
                        // The Result array is forwarded even when ErrorCode is nonzero, alongside
                        // success false.
                        onAnswer.accept(new AnswerModel<TournamentsListModel[]>(model.Message.DebugMessage, model.Message.ErrorCode == 0, model.Result));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        onAnswer.accept(new AnswerModel<TournamentsListModel[]>(I18NBundle.get("pbemTournamentListFailed"),false));
                    }

                }

                @Override
                public void failed(Throwable t) {
                    // A transport failure gives the same localized message as an unreadable body.
                    onAnswer.accept(new AnswerModel<TournamentsListModel[]>(I18NBundle.get("pbemTournamentListFailed"),false));
                    System.out.println("Request completely failed");
                }

                // Cancellation only prints a line; onAnswer is not called.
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

    /**
     * Join is sent as a GET with the tournament ID in the path, for ID 7 /tournaments/join/7, and
     * carries no request body.
     */
    public void joinTournament(String token, int tournamentID, Consumer<AnswerModel<TournamentGeneralModel>> onAnswer) {
        // A null token prints a line and returns without calling onAnswer.
        if (token == null) {
            System.out.println("Token is null.");
            return;
        }
        try {
            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);

            httpRequest.setUrl(ApiCommonData.url + "/tournaments/join/"+tournamentID);

            httpRequest.setHeader("X-Auth-Token", token);
            httpRequest.setHeader("Content-Type", "application/json");
            httpRequest.setHeader("Accept", "application/json");


            final I18NBundle I18NBundle = GameMenuLoader.instance.localization;

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();

                    try {
                        TournamentGeneralModel model = mapper.readValue(responseJson, TournamentGeneralModel.class);
                        System.out.println("Request complete");
                        // Unlike the list and score calls, the whole general model is passed as
                        // the result rather than its Result field, so the caller reads Message and
                        // Result from it.
                        onAnswer.accept(new AnswerModel<TournamentGeneralModel>(model.Message.DebugMessage, model.Message.ErrorCode == 0, model));
                    }
                    catch (Exception e) {
                        // A response that cannot be parsed is printed and reported to onAnswer
                        // as a failure.
                        e.printStackTrace();
                        onAnswer.accept(new AnswerModel<TournamentGeneralModel>(I18NBundle.get("pbemTournamentJoinFailed"),false));
                    }

                }

                @Override
                public void failed(Throwable t) {
                    onAnswer.accept(new AnswerModel<TournamentGeneralModel>(I18NBundle.get("pbemTournamentJoinFailed"),false));
                    System.out.println("Request completely failed");
                }

                @Override
                public void cancelled() {
                    // Request cancelled
                    System.out.println("Request cancelled");
                }
            });
        } catch (Exception e) {
            // Exceptions thrown before sending are printed only; onAnswer is never called.
            e.printStackTrace();
        }
    }

    /**
     * Mirrors joinTournament with the /tournaments/leave/ path; the same null-token and GET rules
     * apply.
     */
    public void leaveTournament(String token, int tournamentID, Consumer<AnswerModel<TournamentGeneralModel>> onAnswer) {
        if (token == null) {
            System.out.println("Token is null.");
            return;
        }
        try {
            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);

            httpRequest.setUrl(ApiCommonData.url + "/tournaments/leave/"+tournamentID);

            httpRequest.setHeader("X-Auth-Token", token);
            httpRequest.setHeader("Content-Type", "application/json");
            httpRequest.setHeader("Accept", "application/json");


            final I18NBundle I18NBundle = GameMenuLoader.instance.localization;

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();

                    try {
                        TournamentGeneralModel model = mapper.readValue(responseJson, TournamentGeneralModel.class);
                        System.out.println("Request complete");
                        onAnswer.accept(new AnswerModel<TournamentGeneralModel>(model.Message.DebugMessage, model.Message.ErrorCode == 0, model));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // Uses pbemTournamentLeaveFailed, so a failed leave shows different text
                        // from a failed join.
                        onAnswer.accept(new AnswerModel<TournamentGeneralModel>(I18NBundle.get("pbemTournamentLeaveFailed"),false));
                    }

                }

                @Override
                public void failed(Throwable t) {
                    onAnswer.accept(new AnswerModel<TournamentGeneralModel>(I18NBundle.get("pbemTournamentLeaveFailed"),false));
                    System.out.println("Request completely failed");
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
    /**
     * Like TournamentsList it needs no token; for ID 7 it reads /tournaments/scores/7.
     */
    public void tournamentScores(int tournamentID, Consumer<AnswerModel<TournamentScoresModel[]>> onAnswer) {
        try {
            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);

            httpRequest.setUrl(ApiCommonData.url + "/tournaments/scores/"+tournamentID);

            httpRequest.setHeader("Content-Type", "application/json");
            httpRequest.setHeader("Accept", "application/json");


            final I18NBundle I18NBundle = GameMenuLoader.instance.localization;

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();

                    try {
                        TournamentScoresGeneralModel model = mapper.readValue(responseJson, TournamentScoresGeneralModel.class);
                        System.out.println("Request complete");
                        // The TournamentScoresModel array is passed in the server's order; nothing
                        // here sorts or filters it.
                        onAnswer.accept(new AnswerModel<TournamentScoresModel[]>(model.Message.DebugMessage, model.Message.ErrorCode == 0, model.Result));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        onAnswer.accept(new AnswerModel<TournamentScoresModel[]>(I18NBundle.get("pbemTournamentScoreFailed"),false));
                    }

                }

                @Override
                public void failed(Throwable t) {
                    onAnswer.accept(new AnswerModel<TournamentScoresModel[]>(I18NBundle.get("pbemTournamentScoreFailed"),false));
                    System.out.println("Request completely failed");
                }

                @Override
                public void cancelled() {
                    // Request cancelled
                    System.out.println("Request cancelled");
                }
            });
        } catch (Exception e) {
            // Errors while building or sending the request are printed only, so onAnswer gets no
            // reply.
            e.printStackTrace();
        }
    }

}
