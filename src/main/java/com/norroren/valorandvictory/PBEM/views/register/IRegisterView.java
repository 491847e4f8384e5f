/*
 * Accessor contract for a registration form's four text values (login, password, password
 * confirmation, email), each readable and settable.
 */
package com.norroren.valorandvictory.PBEM.views.register;

public interface IRegisterView {

	public String getLogin();

	public void setLogin(String accountValue);

	public String getPassword();

	public void setPassword(String passwordValue);

	public String getConfirmPassword();

	public void setConfirmPassword(String confirmPasswordValue);

	public String getEmail();

	public void setEmail(String emailValue);
}
