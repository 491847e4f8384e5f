/*
 * Contract for loading the user's own challenges, ongoing games and open challenges, with each
 * method handing its array to onResponse instead of returning it.
 */
package com.norroren.valorandvictory.PBEM.repositories.games;

import com.norroren.valorandvictory.PBEM.models.Challenge;
import com.norroren.valorandvictory.PBEM.models.Instance;

import java.util.function.Consumer;

public interface IGameRepository {

    void getMyChallenges(String token, String username, Consumer<Challenge[]> onResponse);

    void getMyGames(String token, String username, Consumer<Instance[]> onResponse);

    void getOpenChallenges(String token, String username, Consumer<Challenge[]> onResponse);


}
