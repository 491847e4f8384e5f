/*
 * Empty subclass that fixes GeneralModel's type argument to a single SteamLoginModel, kept
 * separate from the LoginModel reply type.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.submodels;

import com.norroren.valorandvictory.PBEM.api.models.responses.GeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.authentication.SteamLoginModel;

public class SteamLoginGeneralModel extends GeneralModel<SteamLoginModel> {
}
