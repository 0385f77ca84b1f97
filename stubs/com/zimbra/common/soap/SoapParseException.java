// Stand-in for the mail server's client jar: only named by the LmcSoapRequest hooks.
package com.zimbra.common.soap;

public class SoapParseException extends Exception {
}
