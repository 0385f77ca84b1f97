// Stand-in for the mail server's client jar: how an account is named.
package com.zimbra.common.account;

public class Key {

	public enum AccountBy { name }
}
