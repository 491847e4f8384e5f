/*
 * Empty subclass that fixes GeneralModel's type argument to a TournamentScoresModel array, one
 * element per score row in the reply.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.tournaments.TournamentScoresModel;

public class TournamentScoresGeneralModel extends GeneralModel<TournamentScoresModel[]> {
}
