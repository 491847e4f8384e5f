/*
 * Contract the challenge view offers its controller for reading and filling the form: scenario
 * lists, selection, side and password. The controller never touches the widgets.
 */
package com.norroren.valorandvictory.PBEM.views.createChallenge;

import com.norroren.valorandvictory.PBEM.models.Scenario;

public interface ICreateChallengeView {
    Scenario[] getOfficialScenarios();
    void setOfficialScenarios(Scenario[] officialScenarios);

    Scenario[] getUserScenarios();
    void setUserScenarios(Scenario[] userScenarios);

    String getChallengeName();

    int getSide();
    void setSide(int side);

    String getPassword();
    void setPassword(String password);

    Scenario getSelectedScenario();
    void selectScenario(Scenario scenario);
}
