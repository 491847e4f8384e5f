/*
 * Empty subclass that fixes GeneralModel's type argument to an InstanceModel array, one element
 * per game instance in the reply.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.instances.InstanceModel;

public class InstancesListGeneralModel extends GeneralModel<InstanceModel[]> {
}
