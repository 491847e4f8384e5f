/*
 * Concrete class binding GeneralModel's type argument to the boxed Boolean.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;

public class InstancesUploadFileGeneralModel extends GeneralModel<Boolean> {
}
