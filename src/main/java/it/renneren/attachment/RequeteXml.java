/*
 * Builds GetMsgRequest elements that ClasseSave sends over its SOAP transport, and reads the
 * attachment URL from the response. One request asks for a whole message, optionally as HTML, and
 * the other asks for a single MIME part in raw form. The inherited LmcSoapRequest hooks are
 * overridden to return null.
 */
package it.renneren.attachment;

import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.common.soap.MailConstants;
import com.zimbra.common.soap.SoapParseException;
import com.zimbra.cs.client.soap.LmcSoapClientException;
import com.zimbra.cs.client.soap.LmcSoapRequest;
import com.zimbra.cs.client.soap.LmcSoapResponse;

import org.dom4j.QName;

final class RequeteXml extends LmcSoapRequest {

	public RequeteXml() {
	}

	public Element.XMLElement nouvelElement(QName name) {
		return new Element.XMLElement(name);
	}

	// recupere le contenu du message en format Xml
	public Element getRequeteXml(String idMessage, boolean htmlPref) {
		Element element = nouvelElement(MailConstants.GET_MSG_REQUEST);
		Element msg = element.addElement("m");
		msg.addAttribute("id", idMessage);
		if (htmlPref) {
			msg.addAttribute("html", "1");
		}
		return element;
	}

	// recherche d'un element
	public Element getElementPJ(String idMessage, String part) {
		Element element = nouvelElement(MailConstants.GET_MSG_REQUEST);
		Element msg = element.addElement("m");
		msg.addAttribute("id", idMessage);
		msg.addAttribute("part", part);
		// Asking for the part in raw form makes the response carry a content element with a URL
		// instead of inline data.
		msg.addAttribute("raw", 1L);
		return element;
	}

	// recherche url attachment
	public String getUrlPJ(Element attachment) throws ServiceException {
		// The lookup follows m, then content, then the url attribute of the response to
		// getElementPJ.
		Element msg = attachment.getElement("m");
		Element content = msg.getElement("content");
		return content.getAttribute("url");
	}

	@Override
	protected org.dom4j.Element getRequestXML() throws LmcSoapClientException {
		// Returns null; requests are built with the public methods above instead.
		return null;
	}

	@Override
	protected LmcSoapResponse parseResponseXML(org.dom4j.Element xml) throws SoapParseException, ServiceException,
			LmcSoapClientException {
		return null;
	}

}
