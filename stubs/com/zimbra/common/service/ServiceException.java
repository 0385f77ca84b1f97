// Stand-in for the mail server's client jar: an error of the mailbox or of the store.
package com.zimbra.common.service;

public class ServiceException extends Exception {

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
