/*
 * Empty subclass that fixes GeneralModel's type argument to a SerialModel array, allowing several
 * serial entries per reply.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.authentication.SerialModel;

public class CheckSerialsGeneralModel extends GeneralModel<SerialModel[]> {
}
