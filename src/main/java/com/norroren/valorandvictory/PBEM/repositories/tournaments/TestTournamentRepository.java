/*
 * Holds its own TournamentsApi instance but exposes no methods that use it.
 */
package com.norroren.valorandvictory.PBEM.repositories.tournaments;

import com.norroren.valorandvictory.PBEM.api.TournamentsApi;

public class TestTournamentRepository {
    private TournamentsApi tournamentsApi = new TournamentsApi();
}
