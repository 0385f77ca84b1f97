// Stand-in for the mail server's client jar: the base class of RequeteXml, with its two hooks.
package com.zimbra.cs.client.soap;

import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.SoapParseException;

public abstract class LmcSoapRequest {

	protected abstract org.dom4j.Element getRequestXML() throws LmcSoapClientException;

	protected abstract LmcSoapResponse parseResponseXML(org.dom4j.Element xml) throws SoapParseException, ServiceException,
			LmcSoapClientException;
}
