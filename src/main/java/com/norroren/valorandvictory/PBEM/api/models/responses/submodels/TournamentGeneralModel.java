/*
 * Concrete, non-generic class binding GeneralModel's type argument to Boolean.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;

public class TournamentGeneralModel extends GeneralModel<Boolean> {
}
