/*
 * AuthenticationApi implements this contract. login, register and checkMinimumVersion report
 * asynchronously through onAnswer; getPBEMDomain takes no callback and only logs.
 */
package com.norroren.valorandvictory.PBEM.api;

import com.norroren.valorandvictory.PBEM.api.models.AnswerModel;

import java.util.function.Consumer;

public interface IAuthenticationApi {
    void login(String login, String password, String serialNum, String token, int gameID, Consumer<AnswerModel<String>> onAnswer);
    int register(String login, String password, String confirmPassword, String email, Consumer<AnswerModel> onAnswer);
    void checkMinimumVersion(int gameID, Consumer<AnswerModel> onAnswer);
    void getPBEMDomain(int gameID , int serverType);
}
