/*
 * Read-only access to a user's name, password, key and token.
 */
package com.norroren.valorandvictory.PBEM.api;

public interface IPBEMUser {
    String getUsername();
    String getPassword();
    String getKey();
    String getToken();
}
