/*
 * Declares the contract for fetching a player's tournaments for one game, delivering the resulting
 * array asynchronously to a callback.
 */
package com.norroren.valorandvictory.PBEM.repositories.tournaments;

import com.norroren.valorandvictory.PBEM.models.Tournament;

import java.util.function.Consumer;

public interface ITournamentRepository {
    void getTournamentsList(int gameID, String playerName, Consumer<Tournament[]> onResponse);
}
