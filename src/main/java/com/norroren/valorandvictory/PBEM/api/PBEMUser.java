/*
 * Holds one user's user name, password and key, plus an optional token, and returns them through
 * the IPBEMUser getters; nothing can change them after construction.
 */
package com.norroren.valorandvictory.PBEM.api;

public class PBEMUser implements IPBEMUser {
    /**
     * Leaves steamAuthToken null, so getToken returns null unless the four-argument constructor
     * was used.
     */
    public PBEMUser(String userName, String password, String key) {
        this.userName = userName;
        this.password = password;
        this.key = key;

        steamAuthToken = null;

    }

    public PBEMUser(String userName, String password, String key, String token) {
        this.userName = userName;
        this.password = password;
        this.key = key;

        steamAuthToken = token;
    }

    private String userName;
    private String password;
    private String key;
    private String steamAuthToken;

    @Override
    public String getUsername() { return userName; }
    @Override
    public String getPassword() { return password; }
    @Override
    public String getKey() { return key; }
    @Override
    public String getToken() { return steamAuthToken; }
}
