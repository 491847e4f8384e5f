/*
 * Drives the PBEM games screen: loads the player's challenges, open challenges, running games and
 * tournaments into a games view, and turns the view's selection into join or leave requests with
 * the token and login from Settings. Joining or leaving an instance first re-reads the instance
 * list from the server and writes the chosen instance's IDs, step, side and opponent into
 * Settings, where the game loading and upload code reads them. Each action does nothing when the
 * selection is not of the expected type.
 */
package com.norroren.valorandvictory.PBEM.controllers;

import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.api.ChallengesApi;
import com.norroren.valorandvictory.PBEM.api.InstancesApi;
import com.norroren.valorandvictory.PBEM.api.TournamentsApi;
import com.norroren.valorandvictory.PBEM.api.models.AnswerModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.instances.LeaveInstanceModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.challenges.ChallengeModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.instances.InstanceModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.instances.PlayerModel;
import com.norroren.valorandvictory.PBEM.models.Challenge;
import com.norroren.valorandvictory.PBEM.models.Instance;
import com.norroren.valorandvictory.PBEM.models.Tournament;
import com.norroren.valorandvictory.PBEM.repositories.games.GameRepository;
import com.norroren.valorandvictory.PBEM.repositories.games.IGameRepository;
import com.norroren.valorandvictory.PBEM.repositories.tournaments.ITournamentRepository;
import com.norroren.valorandvictory.PBEM.repositories.tournaments.TournamentRepository;
import com.norroren.valorandvictory.PBEM.views.games.IGamesView;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class GamesListController  extends Controller{

    private IGameRepository repository;
    private ITournamentRepository tournamentRepository;
    private IGamesView view;
    private ChallengesApi challengesApi;
    private InstancesApi instancesApi;
    private TournamentsApi tournamentsApi;

    public GamesListController(IGamesView view){
        challengesApi = new ChallengesApi();
        instancesApi = new InstancesApi();
        tournamentsApi = new TournamentsApi();
        repository = new GameRepository();
        tournamentRepository = new TournamentRepository();
        this.view = view;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    public void loadAll(Runnable onResponse){
        // Two branches share this counter: the chained challenge and game requests count as one,
        // and the tournament list counts as the other. Whichever finishes last takes it from 1 to
        // 0 and runs onResponse, so it runs once in either order. For example, if tournaments
        // answer first the counter drops to 1, and the myGames callback then reaches 0.
        // AtomicInteger keeps the decrement correct if callbacks arrive on different threads.
        AtomicInteger pending = new AtomicInteger(2);
        // Each request starts inside the previous callback, so the view receives my challenges,
        // then open challenges, then my games.
        repository.getMyChallenges(Settings.getToken(), Settings.getLogin(), myChallenges -> {
            view.setMyChallenges(myChallenges);
            repository.getOpenChallenges(Settings.getToken(), Settings.getLogin(), openChallenges -> {
                view.setOpenChallenges(openChallenges);
                repository.getMyGames(Settings.getToken(), Settings.getLogin(), myGames -> {
                    view.setMyGames(myGames);
                    if(pending.decrementAndGet()==0 && onResponse!=null) onResponse.run();
                });
            });
        });
        tournamentRepository.getTournamentsList(Settings.getGameID(), Settings.getLogin(), tournaments -> {
            view.setTournaments(tournaments);
            if(pending.decrementAndGet()==0 && onResponse!=null) onResponse.run();
        });

        refreshComplete();
    }

    /**
     * Accepts the selected challenge on the side opposite its creator: an opponent side of 0 gives
     * 1, and 1 gives 0. When isPlayerChallenge is true it throws IllegalArgumentException instead
     * of calling the API, so callers must catch it.
     */
    public void joinChallenge(Consumer<AnswerModel> onResponse){

        if(view.getSelectedGame() instanceof Challenge){
            Challenge challenge = (Challenge)view.getSelectedGame();

            if(!challenge.isPlayerChallenge()) {
                challengesApi.acceptChallenge(
                        Settings.getToken(),
                        challenge.getChallengeID(),
                        1 - challenge.getOpponentSide(),
                        view.getPassword(),
                        onResponse::accept);
            }
            else{
                throw new IllegalArgumentException("Can't join own challenge");
            }
        }
    }

    /**
     * Looks the selected instance up in a freshly fetched instance list, stores its IDs and step
     * in Settings, then reports "OK". The callback gets a localized failure message both when the
     * list request fails and when no instance has the selected ID.
     */
    public void joinInstance(Consumer<AnswerModel> onResponse){
        if(view.getSelectedGame() instanceof Instance){
            Instance instance = (Instance)view.getSelectedGame();

            instancesApi.instancesList(Settings.getToken(), answerModel -> {
                if(answerModel.isSuccess()){
                    for(InstanceModel model : answerModel.getData()){
                        if (model.InstanceID == instance.getInstanceID()){
                            Settings.setCurrentChallengeID(model.ChallengeID);
                            Settings.setCurrentInstanceID(model.InstanceID);
                            Settings.setCurrentStep(model.StepNum);
                            // Usernames are compared ignoring case. The other player supplies the
                            // opponent ID and this player's side as the complement of theirs, so
                            // opponent SideNum 1 stores side 0. The matching player supplies this
                            // player's own user ID.
                            for(PlayerModel player : model.Players){
                                if(!player.Username.equalsIgnoreCase(Settings.getLogin())){
                                    Settings.setOpponentID(player.UserID);
                                    Settings.setPlayerSide(1-player.SideNum);
                                }
                                else {
                                    Settings.setPlayerID(player.UserID);
                                }
                            }

                            onResponse.accept(new AnswerModel<>("OK", true));

                            // Returning here ends the lambda, so the not-found message below is
                            // sent only when no instance matches.
                            return;
                        }
                    }
                    onResponse.accept(new AnswerModel<>(GameMenuLoader.instance.localization.get("pbemStartInstanceFailed"), false));
                }
                else{
                    onResponse.accept(new AnswerModel<>(GameMenuLoader.instance.localization.get("pbemStartInstanceFailed"), false));
                }
            });
        }
    }

    /**
     * Passes the API answer for the selected tournament straight to onResponse.
     */
    public void joinTournament(Consumer<AnswerModel> onResponse){
        if(view.getSelectedTournament() instanceof Tournament){
            Tournament tournament = (Tournament)view.getSelectedTournament();
            tournamentsApi.joinTournament(Settings.getToken(), tournament.getTournamentID(), onResponse::accept);
        }
    }


    /**
     * Re-fetches the challenge list to learn which side the logged-in user holds, stores that side
     * and the challenge ID in Settings, then leaves using those stored values. If the username is
     * not among the players, the side left in Settings from earlier is sent.
     */
    public void leaveChallenge(Consumer<AnswerModel> onResponse){

        if(view.getSelectedGame() instanceof Challenge){
            Challenge challenge = (Challenge)view.getSelectedGame();
            challengesApi.challengesList(Settings.getToken(), answerModel -> {
                if(answerModel.isSuccess()){
                    for(ChallengeModel model : answerModel.getData()){
                        if(model.ChallengeID==challenge.getChallengeID()){
                            // Fully qualified because this is the challenges PlayerModel, while
                            // the import names the instances one.
                            for(com.norroren.valorandvictory.PBEM.api.models.responses.challenges.PlayerModel player : model.Players){
                                if(player.Username.equalsIgnoreCase(Settings.getLogin())){
                                    Settings.setCurrentChallengeID(challenge.getChallengeID());
                                    Settings.setPlayerSide(player.SideNum);
                                    break;
                                }
                            }
                            challengesApi.leaveChallenge(Settings.getToken(), Settings.getCurrentChallengeID(), Settings.getPlayerSide(), onResponse);
                            return;
                        }
                    }
                    onResponse.accept(new AnswerModel<>(GameMenuLoader.instance.localization.get("pbemLeaveChallengeFailed"), false));
                }
                else{
                    onResponse.accept(new AnswerModel<>(GameMenuLoader.instance.localization.get("pbemLeaveChallengeFailed"), false));
                }
            });
        }
    }

    /**
     * Refreshes Settings from the server's instance list as joinInstance does, but does not store
     * this player's own ID, then hands the turn over. For example, a stored side of 1 sends
     * thisSideNum 1, nextSideNum 0 and the opponent as the next user.
     */
    public void leaveInstance(Consumer<AnswerModel> onResponse){

        if(view.getSelectedGame() instanceof Instance) {
            Instance instance = (Instance) view.getSelectedGame();

            instancesApi.instancesList(Settings.getToken(), answerModel -> {
                if (answerModel.isSuccess()) {
                    for (InstanceModel model : answerModel.getData()) {

                        if (model.InstanceID == instance.getInstanceID()) {
                            Settings.setCurrentChallengeID(model.ChallengeID);
                            Settings.setCurrentInstanceID(model.InstanceID);
                            Settings.setCurrentStep(model.StepNum);
                            for (PlayerModel player : model.Players) {
                                if (!player.Username.equalsIgnoreCase(Settings.getLogin())) {
                                    Settings.setOpponentID(player.UserID);
                                    Settings.setPlayerSide(1 - player.SideNum);
                                }
                            }
                            // The builder reads the values just written to Settings, so those
                            // writes must come first.
                            LeaveInstanceModel.Builder builder = new LeaveInstanceModel.Builder()
                                    .instanceID(Settings.getCurrentInstanceID())
                                    .thisSideNum(Settings.getPlayerSide())
                                    .nextSideNum(1 - Settings.getPlayerSide())
                                    .nextUserID(Settings.getOpponentID());

                            instancesApi.leaveInstance(Settings.getToken(), builder, onResponse);
                            return;
                        }
                    }
                    onResponse.accept(new AnswerModel<>(GameMenuLoader.instance.localization.get("pbemLeaveInstanceFailed"), false));
                } else {
                    onResponse.accept(new AnswerModel<>(GameMenuLoader.instance.localization.get("pbemLeaveInstanceFailed"), false));
                }
            });
        }
    }

    public void leaveTournament(Consumer<AnswerModel> onResponse){
        if(view.getSelectedTournament() instanceof Tournament){
            Tournament tournament = (Tournament)view.getSelectedTournament();
            tournamentsApi.leaveTournament(Settings.getToken(), tournament.getTournamentID(), onResponse::accept);
        }
    }

    /**
     * Stores an empty token, so canAutologin reports no token afterwards; the change reaches disk
     * only when Settings.save runs.
     */
    public void logout(Runnable onResult){
        Settings.setToken("");
        onResult.run();
    }

}
