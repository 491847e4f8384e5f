/*
 * A list of SerialModel entries, each a game ID and serial number.
 */
package com.norroren.valorandvictory.PBEM.api.models.requests;

import java.util.ArrayList;

public class CheckSerialsModel extends ArrayList<SerialModel> {

}
