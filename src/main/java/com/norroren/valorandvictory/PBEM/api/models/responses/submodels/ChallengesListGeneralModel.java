/*
 * Empty subclass that fixes GeneralModel's type argument to an array of ChallengeModel, so one
 * reply carries many challenges.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.challenges.ChallengeModel;

public class ChallengesListGeneralModel extends GeneralModel<ChallengeModel[]> {
}
