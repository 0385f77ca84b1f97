// Stand-in for the mail server's client jar: a SOAP element, kept in dom4j.
package com.zimbra.common.soap;

import com.zimbra.common.service.ServiceException;

import org.dom4j.DocumentHelper;
import org.dom4j.QName;

/**
 * Wraps a dom4j node as the SOAP element; a missing child or attribute raises ServiceException
 * instead of giving null.
 */
public class Element {

	final org.dom4j.Element xml;

	Element(org.dom4j.Element xml) {
		this.xml = xml;
	}

	public Element addElement(String nom) {
		return new Element(xml.addElement(nom));
	}

	public Element addAttribute(String nom, String valeur) {
		xml.addAttribute(nom, valeur);
		return this;
	}

	public Element addAttribute(String nom, long valeur) {
		return addAttribute(nom, String.valueOf(valeur));
	}

	public Element getElement(String nom) throws ServiceException {
		org.dom4j.Element fils = xml.element(nom);
		if (fils == null) {
			throw new ServiceException("element absent : " + nom, null);
		}
		return new Element(fils);
	}

	public String getAttribute(String nom) throws ServiceException {
		String valeur = xml.attributeValue(nom);
		if (valeur == null) {
			throw new ServiceException("attribut absent : " + nom, null);
		}
		return valeur;
	}

	public String getText() {
		return xml.getText();
	}

	public static class XMLElement extends Element {

		public XMLElement(QName nom) {
			super(DocumentHelper.createElement(nom));
		}
	}
}
