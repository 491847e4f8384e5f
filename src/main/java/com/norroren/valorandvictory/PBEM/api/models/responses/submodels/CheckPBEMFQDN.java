/*
 * Empty subclass that fixes GeneralModel's type argument to a PBEMFQDNModel array, allowing
 * several entries per reply.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.authentication.PBEMFQDNModel;

public class CheckPBEMFQDN extends GeneralModel<PBEMFQDNModel[]> {
}
