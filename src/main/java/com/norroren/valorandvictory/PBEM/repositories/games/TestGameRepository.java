/*
 * Implements the game repository with generated data and no network calls, and invokes each
 * callback before the method returns. Both challenge queries yield the same thirty entries, and
 * the games query yields none.
 */
package com.norroren.valorandvictory.PBEM.repositories.games;

import com.norroren.valorandvictory.PBEM.models.Challenge;
import com.norroren.valorandvictory.PBEM.models.Instance;

import java.util.function.Consumer;

public class TestGameRepository implements IGameRepository {

    @Override
    public void getMyChallenges(String token, String username, Consumer<Challenge[]> onResponse) {
        onResponse.accept(createArray("openChallenges", 30));
    }

    @Override
    public void getMyGames(String token, String username, Consumer<Instance[]> onResponse) {
        onResponse.accept(new Instance[0]);
    }

    @Override
    public void getOpenChallenges(String token, String username, Consumer<Challenge[]> onResponse) {

        onResponse.accept(createArray("openChallenges", 30));
    }

    private Challenge[] createArray(String name, int size) {

        Challenge[] array = new Challenge[size];

        for (int i = 0; i < size; i++) {
            // Entry i gets ID i and the title name plus i, from openChallenges0 to
            // openChallenges29. Each entry is not private, is not the user's, and has side 1.
            array[i] = new Challenge(i, false, false, name + i, "test opponent", 1);
        }

        return array;

    }
}
