/*
 * Contract for delivering official and user-made scenarios as arrays through a callback, given a
 * language argument.
 */
package com.norroren.valorandvictory.PBEM.repositories.scenarios;

import com.norroren.valorandvictory.PBEM.models.Scenario;

import java.util.function.Consumer;

public interface IScenarioRepository {

    void getOfficialScenarios(String language, Consumer<Scenario[]> onResponse);

    void getUserScenarios(String language, Consumer<Scenario[]> onResponse);
}
