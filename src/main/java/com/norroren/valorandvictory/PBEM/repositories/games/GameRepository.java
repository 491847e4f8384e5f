/*
 * Fetches the user's challenges and game instances through ChallengesApi and InstancesApi and
 * turns each response model into a Challenge or an Instance. Each method hands its API a callback
 * and calls onResponse from inside that callback, so results arrive when the API answers rather
 * than when the method returns. A failed response yields an empty array. The user is found in each
 * model's player list by username, ignoring case.
 */
package com.norroren.valorandvictory.PBEM.repositories.games;

import com.norroren.valorandvictory.PBEM.api.ChallengesApi;
import com.norroren.valorandvictory.PBEM.api.InstancesApi;
import com.norroren.valorandvictory.PBEM.api.models.responses.challenges.ChallengeModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.challenges.PlayerModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.instances.InstanceModel;
import com.norroren.valorandvictory.PBEM.models.Challenge;
import com.norroren.valorandvictory.PBEM.models.Instance;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class GameRepository implements IGameRepository {

    private ChallengesApi challengesApi;
    private InstancesApi instancesApi;

    public GameRepository() {
        challengesApi = new ChallengesApi();
        instancesApi = new InstancesApi();
    }

    @Override
    public void getMyChallenges(String token, String username, Consumer<Challenge[]> onResponse) {
        challengesApi.challengesList(token, answerModel -> {
            if (answerModel.isSuccess()) {

                ChallengeModel[] models = answerModel.getData();
                List<Challenge> challenges = new ArrayList<>();
                //TODO: Get rid of potential nulls.
                for (ChallengeModel model : models) {
                    // Stops at the first player whose username matches. The flag is set only if
                    // that entry is the challenger, so a user listed without IsChallenger yields
                    // false.
                    boolean isPlayerChallenge = false;
                    for (PlayerModel playerModel : model.Players) {
                        if (playerModel.Username.equalsIgnoreCase(username)) {
                            if (playerModel.IsChallenger) {
                                isPlayerChallenge = true;
                            }
                            break;
                        }
                    }

                    //Only add challenges that the player created.
                    if (isPlayerChallenge) {
                        try {
                            // The name and side come from the first player listed, whatever that
                            // player's role is.
                            challenges.add(new Challenge(model.ChallengeID, model.Private, isPlayerChallenge,
                                    model.Title, model.Players[0].Username, model.Players[0].SideNum));
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            onResponse.accept(new Challenge[0]); //TODO: Error handling.
                        }
                    }
                }
                onResponse.accept(challenges.toArray(new Challenge[0]));
            } else {
                onResponse.accept(new Challenge[0]); //TODO: Error handling.
            }
        });
    }

    @Override
    public void getMyGames(String token, String username, Consumer<Instance[]> onResponse) {
        instancesApi.instancesList(token, answerModel -> {
            // Created before the success check so that both branches can deliver it, empty on
            // failure.
            List<Instance> instances = new ArrayList<>();
            if (answerModel.isSuccess()) {
                InstanceModel[] models = answerModel.getData();
                for (InstanceModel model : models) {

                    // Keeps only instances with a Status of 0 or 1 and drops anything higher.
                    if (model.Status <= 1) {
                        boolean isPlayerTurn = false;
                        String opponentName = "";
                        // This loop visits every player without breaking. A match sets
                        // isPlayerTurn when PlayingStatus is nonzero, and each other player
                        // overwrites opponentName, so with players A, B and C and the user as A,
                        // opponentName ends as C.
                        for (com.norroren.valorandvictory.PBEM.api.models.responses.instances.PlayerModel playerModel : model.Players) {
                            if (playerModel.Username.equalsIgnoreCase(username)) {
                                if (playerModel.PlayingStatus != 0) {
                                    isPlayerTurn = true;
                                }
                            } else {
                                opponentName = playerModel.Username;
                            }

                        }

                        boolean isTournamentGame = false;
                        // A missing tournament, or a TournamentID of 0 or less, marks an ordinary
                        // game.
                        if (model.Tournament != null) {
                            isTournamentGame = model.Tournament.TournamentID > 0;
                        }

                        instances.add(new Instance(model.InstanceID, model.Title, isTournamentGame,
                                model.StepNum, isPlayerTurn, opponentName));
                    }
                }
                onResponse.accept(instances.toArray(new Instance[0]));
            } else {
                //TODO: Error handling.
                onResponse.accept(instances.toArray(new Instance[0]));
            }
        });
    }

    @Override
    public void getOpenChallenges(String token, String username, Consumer<Challenge[]> onResponse) {
        challengesApi.challengesList(token, answerModel -> {
            if (answerModel.isSuccess()) {

                ChallengeModel[] models = answerModel.getData();
                List<Challenge> challenges = new ArrayList<>();

                for (ChallengeModel model : models) {

                    // Uses the same first-match rule as getMyChallenges, but here the flag only
                    // labels the challenge and does not filter it out.
                    boolean isPlayerChallenge = false;
                    for (PlayerModel playerModel : model.Players) {
                        if (playerModel.Username.equalsIgnoreCase(username)) {
                            if (playerModel.IsChallenger) {
                                isPlayerChallenge = true;
                            }
                            break;
                        }
                    }

                    //Add to challenges that the player is involved in and challenges that the
                    //player is not involved in.
                    try {
                        // Every challenge is added, including those the user is not part of. A
                        // challenge whose Players array is empty throws on index 0.
                        challenges.add(new Challenge(model.ChallengeID, model.Private, isPlayerChallenge,
                                model.Title, model.Players[0].Username, model.Players[0].SideNum));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        // The return ends the callback, so this empty array is the only result
                        // delivered for the whole list.
                        onResponse.accept(new Challenge[0]); //TODO: Error handling.
                        return;
                    }
                }
                onResponse.accept(challenges.toArray(new Challenge[0]));
            } else {
                onResponse.accept(new Challenge[0]); //TODO: Error handling.
            }
        });
    }
}
