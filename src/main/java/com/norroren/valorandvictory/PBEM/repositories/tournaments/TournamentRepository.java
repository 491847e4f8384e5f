/*
 * Fetches a game's tournaments through TournamentsApi and turns each response model into a
 * Tournament for the given player. Only open or active tournaments reach the callback. Models
 * whose conversion throws are skipped, and a failed answer yields an empty array.
 */
package com.norroren.valorandvictory.PBEM.repositories.tournaments;

import com.norroren.valorandvictory.PBEM.api.TournamentsApi;
import com.norroren.valorandvictory.PBEM.api.models.responses.tournaments.TournamentsListModel;
import com.norroren.valorandvictory.PBEM.models.Tournament;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TournamentRepository implements ITournamentRepository {
    private TournamentsApi tournamentsAPI = new TournamentsApi();

    public TournamentRepository() {

    }

    @Override
    public void getTournamentsList(int gameID, String playerName, Consumer<Tournament[]> onResponse) {
        // The result arrives in the API callback, so onResponse runs whenever the answer comes
        // back, not before this method returns.
        tournamentsAPI.TournamentsList(gameID, answer -> {
            if (answer.isSuccess()) {
                TournamentsListModel[] models = answer.getData();
                List<Tournament> tournaments = new ArrayList<>();

                // Example: three models where one throws in the Tournament constructor and one is
                // closed give an array of one tournament.
                for (TournamentsListModel model : models) {
                    try {
                        Tournament tournament = new Tournament(model, playerName);
                        // Add only open or active tournaments
                        if (tournament.isOpenOrActive()) {
                            tournaments.add(tournament);
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
                onResponse.accept(tournaments.toArray(new Tournament[0]));
            } else {
                // A failed request gives the same empty array as "no tournaments", so callers
                // cannot tell the two apart.
                onResponse.accept(new Tournament[0]);
            }
        });
    }
}
