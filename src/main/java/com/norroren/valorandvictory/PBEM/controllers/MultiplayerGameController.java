/*
 * Moves the current turn between the PBEM server and local disk, using the instance, step, side
 * and player IDs held in Settings. downloadScenario fetches the turn file, decodes it into a
 * Scenario, writes its data to the PBEM scenarios folder under a name built from the token, and
 * tells the view that name. uploadScenario packs local scenario data, scores both sides with the
 * victory checker and passes the turn to the opponent.
 */
package com.norroren.valorandvictory.PBEM.controllers;

import com.badlogic.gdx.files.FileHandle;
import com.norroren.valorandvictory.PBEM.api.InstancesApi;
import com.norroren.valorandvictory.PBEM.api.models.AnswerModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.instances.PlayerPoints;
import com.norroren.valorandvictory.PBEM.api.models.requests.instances.UploadFileModel;
import com.norroren.valorandvictory.PBEM.models.Scenario;
import com.norroren.valorandvictory.PBEM.views.gameLoading.IGameLoadingView;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Utilities.GamePreferences;

import java.util.function.Consumer;

public class MultiplayerGameController extends Controller {

    private InstancesApi api;
    private IGameLoadingView view;

    public MultiplayerGameController(IGameLoadingView view){
        api = new InstancesApi();
        this.view = view;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    public void downloadScenario(Consumer<AnswerModel> onResponse){
        // A failed download passes the server answer on unchanged. Decoding or writing errors are
        // printed and reported as "Error", and on that path onResponse must be non-null.
        api.downloadFile(Settings.getToken(), Settings.getCurrentInstanceID(), Settings.getCurrentStep(), res->{

            if(res.isSuccess()){
                String fileData = res.getData().FileB64;

                //Unpack the data
                try {
                    Scenario scenario = Scenario.getFromEncodedData(fileData);

                    //Save it to disk
                    String filename = Settings.getToken() + ".dat";
                    view.setFileName(filename);
                    FileHandle file = GamePreferences.getPBEMScenariosLocation().child(filename);
                    // The false append flag overwrites any earlier file of the same name.
                    file.writeString(scenario.getData(), false);

                    if (onResponse!=null) onResponse.accept(new AnswerModel<>("OK", true));
                }
                catch (Exception e) {
                    e.printStackTrace();
                    onResponse.accept(new AnswerModel<>("Error", false));
                }
            }
            else if (onResponse!=null) onResponse.accept(res);
        });
    }

    public void uploadScenario(String scenarioData, StateEngine state, Consumer<AnswerModel> onResponse){
        //Pack the data
        Scenario scenario = new Scenario("", "", scenarioData);
        // Index 0 always scores this player and index 1 the opponent, each with the tournament
        // point percentage of the matching nationality; for example, a stored side of 1 scores
        // this player as AXIS and the opponent as ALLIED.
        PlayerPoints[] playerPoints = new PlayerPoints[2];
        // Side 0 is Allied. At a hand-over the current player may already be the opponent.
        Nationality side = Settings.getPlayerSide() == 0 ? Nationality.ALLIED : Nationality.AXIS;
        playerPoints[0] = new PlayerPoints(Settings.getPlayerID(), state.getVictoryChecker().getTournamentPointsPercentageForSide(side));
        playerPoints[1] = new PlayerPoints(Settings.getOpponentID(), state.getVictoryChecker().getTournamentPointsPercentageForSide(side.getEnemy()));

        // nextSideNum is the complement of the stored side and nextUserID is the opponent.
        // gameOver comes from the victory checker's end-game test, and the step sent is the same
        // stored step the download used.
        UploadFileModel.Builder builder = new UploadFileModel.Builder()
                .fileB64(scenario.getDataEncoded())
                .instanceID(Settings.getCurrentInstanceID())
                .gameOver(state.getVictoryChecker().isEndGame())
                .stepNum(Settings.getCurrentStep())
                .nextSideNum(1-Settings.getPlayerSide())
                .nextUserID(Settings.getOpponentID())
                .playerPoints(playerPoints)
                .thisSideNum(Settings.getPlayerSide());

        // Failure messages are printed to standard output, and the answer is still forwarded to
        // the caller.
        api.uploadFile(Settings.getToken(), builder, answerModel ->{
            if(!answerModel.isSuccess()){
                System.out.println(answerModel.getMessage());
            }
            if(onResponse!=null) onResponse.accept(answerModel);
        });
    }
}
