/*
 * Empty subclass that fixes GeneralModel's type argument to a single VersionModel object rather
 * than an array.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.authentication.VersionModel;

public class CheckVersionGeneralModel extends GeneralModel<VersionModel> {
}
