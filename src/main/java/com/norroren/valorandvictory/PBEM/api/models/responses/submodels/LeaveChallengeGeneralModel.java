/*
 * Empty subclass that fixes GeneralModel's type argument to Boolean.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;

public class LeaveChallengeGeneralModel extends GeneralModel<Boolean> {
}
