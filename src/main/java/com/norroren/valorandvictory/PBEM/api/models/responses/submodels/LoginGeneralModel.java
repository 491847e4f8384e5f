/*
 * Empty subclass that fixes GeneralModel's type argument to a single LoginModel object rather than
 * an array.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.authentication.LoginModel;

public class LoginGeneralModel extends GeneralModel<LoginModel> {
}
