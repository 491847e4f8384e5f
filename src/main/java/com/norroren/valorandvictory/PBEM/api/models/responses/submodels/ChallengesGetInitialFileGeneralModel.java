/*
 * Empty subclass that fixes GeneralModel's type argument to String, a plain text payload.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;

public class ChallengesGetInitialFileGeneralModel extends GeneralModel<String> {
}
