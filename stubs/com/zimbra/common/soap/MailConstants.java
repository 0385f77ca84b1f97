// Stand-in for the mail server's client jar: the one request name used here.
package com.zimbra.common.soap;

import org.dom4j.QName;

public class MailConstants {

	public static final QName GET_MSG_REQUEST = QName.get("GetMsgRequest", "urn:zimbraMail");
}
