// Stand-in for the mail server's client jar: only named by the LmcSoapRequest hooks.
package com.zimbra.cs.client.soap;

public class LmcSoapClientException extends Exception {
}
