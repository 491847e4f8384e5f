/*
 * Builds a two-player challenge from the scenario and form values chosen in a create-challenge
 * view and sends it to the challenges API with the stored token. It also fills the view's scenario
 * lists from a scenario repository. The scenario's XML is parsed only to find which side moves
 * first.
 */
package com.norroren.valorandvictory.PBEM.controllers;

import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.PBEM.api.ChallengesApi;
import com.norroren.valorandvictory.PBEM.api.models.AnswerModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.challenges.CreateChallengeModel;
import com.norroren.valorandvictory.PBEM.repositories.scenarios.IScenarioRepository;
import com.norroren.valorandvictory.PBEM.repositories.scenarios.ScenarioRepository;
import com.norroren.valorandvictory.PBEM.views.createChallenge.ICreateChallengeView;

import java.util.function.Consumer;

public class CreateChallengeController extends Controller {
    private ChallengesApi api;
    private IScenarioRepository repository;
    private ICreateChallengeView view;

    public CreateChallengeController(ICreateChallengeView view){
        api = new ChallengesApi();
        repository = new ScenarioRepository();
        this.view = view;
    }

    public void createGame(Consumer<AnswerModel> onResponse){
        XmlReader reader = new XmlReader();
        // The scenario XML must contain the scenariodetails/game/currentplayer path; otherwise a
        // getChildByName call below returns null and the next call in the chain throws a
        // NullPointerException.
        XmlReader.Element root = reader.parse(view.getSelectedScenario().getData());

        String startingSide = root.getChildByName("scenariodetails")
                .getChildByName("game")
                .getChildByName("currentplayer")
                .getAttribute("value");

        // The starting side maps "allied", in any letter case, to 0 and every other value to 1, so
        // "Axis" becomes 1; the scenario file is sent Base64-encoded through getDataEncoded.
        CreateChallengeModel.Builder builder = new CreateChallengeModel.Builder()
                .title(view.getChallengeName())
                .playersNum(2)                          //Only 2 players.
                .challengePassword(view.getPassword())
                .challengerSide(view.getSide())
                .startingSide(startingSide.toLowerCase().equals("allied") ? 0 : 1)
                .fileB64(view.getSelectedScenario().getDataEncoded());

        api.createChallenge(Settings.getToken(), builder, onResponse::accept);
    }

    public void loadAll(String language, Runnable onResponse){
        // User scenarios are requested only inside the official-scenarios callback, so onResponse,
        // if given, runs once after both lists are set on the view.
        repository.getOfficialScenarios(language, officialScenarios -> {
            view.setOfficialScenarios(officialScenarios);
            repository.getUserScenarios(language, userScenarios -> {
                view.setUserScenarios(userScenarios);
                if(onResponse!=null) onResponse.run();
            });
        });
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }
}
