// Stand-in for the mail server's client jar: the token is the name of the account it acts as.
package com.zimbra.common.auth;

public class ZAuthToken {

	private final String valeur;

	public ZAuthToken(String valeur) {
		this.valeur = valeur;
	}

	public String getValue() {
		return valeur;
	}
}
