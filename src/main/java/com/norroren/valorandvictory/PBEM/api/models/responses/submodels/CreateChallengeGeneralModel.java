/*
 * Concrete class binding GeneralModel's type argument to the boxed Integer.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;

public class CreateChallengeGeneralModel extends GeneralModel<Integer> {
}
