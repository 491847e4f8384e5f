/*
 * Accessors for a login form's login, password and key text, plus storing a PBEMUser and reading
 * its token.
 */
package com.norroren.valorandvictory.PBEM.views.login;

import com.norroren.valorandvictory.PBEM.api.PBEMUser;

public interface ILoginView {
    String getLogin();

    void setLogin(String login);

    String getPassword();

    void setPassword(String password);

    String getKey();

    void setKey(String key);

    void setPBEMUser(PBEMUser pbemUser);

    String getToken();
}
