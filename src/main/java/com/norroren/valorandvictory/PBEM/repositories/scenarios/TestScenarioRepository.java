/*
 * Implements the scenario repository with generated entries and no disk access. Each method
 * delivers fifty scenarios to its callback before returning.
 */
package com.norroren.valorandvictory.PBEM.repositories.scenarios;

import com.norroren.valorandvictory.PBEM.models.Scenario;

import java.util.function.Consumer;

public class TestScenarioRepository implements IScenarioRepository {

    @Override
    public void getOfficialScenarios(String language, Consumer<Scenario[]> onResponse) {

        onResponse.accept(createArray("test official scenario", 50));
    }

    @Override
    public void getUserScenarios(String language, Consumer<Scenario[]> onResponse) {
        onResponse.accept(createArray("test user scenario", 50));
    }

    private Scenario[] createArray(String name, int size) {

        Scenario[] array = new Scenario[size];

        for (int i = 0; i < size; i++) {
            // Entry i is titled name plus i, from "test user scenario0" to "test user scenario49",
            // and gets a description with the same number.
            array[i] = new Scenario(name + i, "test description" + i, "");
        }

        return array;
    }
}
