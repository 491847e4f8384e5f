/*
 * Empty subclass that fixes GeneralModel's type argument to a TournamentsListModel array, so its
 * helper methods apply to each element.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.tournaments.TournamentsListModel;

public class TournamentsListGeneralModel extends GeneralModel<TournamentsListModel[]> {
}
