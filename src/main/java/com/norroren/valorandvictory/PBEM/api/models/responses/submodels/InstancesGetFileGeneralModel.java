/*
 * Empty subclass that fixes GeneralModel's type argument to GetFileModel, the single file record
 * declared among the instance models.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.instances.GetFileModel;

public class InstancesGetFileGeneralModel extends GeneralModel<GetFileModel> {
}
