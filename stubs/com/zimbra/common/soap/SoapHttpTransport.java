// Stand-in for the mail server's SOAP transport: answers GetMsgRequest from the mail store, as the
// token's account.
package com.zimbra.common.soap;

import com.zimbra.client.ZMailbox;
import com.zimbra.client.ZMessage;
import com.zimbra.common.service.ServiceException;

import org.dom4j.QName;

public class SoapHttpTransport {

	private final String uri;
	private String jeton;
	private ZMailbox boite;

	public SoapHttpTransport(String uri) {
		this.uri = uri;
	}

	public void setAuthToken(String jeton) {
		this.jeton = jeton;
		boite = ZMailbox.getMailbox(new ZMailbox.Options(jeton, uri));
	}

	public Element invoke(Element requete) throws ServiceException {
		Element m = requete.getElement("m");
		String id = m.getAttribute("id");
		ZMessage message = boite.getMessageById(id);
		Element reponse = new Element.XMLElement(QName.get("GetMsgResponse", MailConstants.GET_MSG_REQUEST.getNamespace()));
		Element msg = reponse.addElement("m");
		String part = m.xml.attributeValue("part");
		if (part == null) {
			msg.addAttribute("id", id).addElement("su").xml.setText(message.getSubject());
		}
		else {
			// le dernier segment nomme le message et la partie : <id>-<partie>
			msg.addElement("content").addAttribute("url", uri + jeton + "/" + id + "-" + part);
		}
		return reponse;
	}
}
