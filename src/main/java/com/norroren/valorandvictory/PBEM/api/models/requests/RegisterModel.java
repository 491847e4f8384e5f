/*
 * Public-field registration request holding login, password and email, copied unchanged from the
 * constructor arguments.
 */
package com.norroren.valorandvictory.PBEM.api.models.requests;

/**
 * Lets a new player register.
 */
public class RegisterModel {
	public String Login;
	public String Password;
	public String Email;

	public RegisterModel(String login, String password, String email) {
		this.Login = login;
		this.Password = password;
		this.Email = email;
	}
}
