/*
 * Empty subclass that fixes GeneralModel's type argument to Integer.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;

public class RegisterGeneralModel extends GeneralModel<Integer> {
}
