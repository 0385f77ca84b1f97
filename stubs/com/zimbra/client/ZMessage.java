// Stand-in for the mail server's client jar: a message of the mail store, parsed by Jakarta Mail.
// The received date is the file's last-modified time, the sent date its Date header.
package com.zimbra.client;

import com.zimbra.common.service.ServiceException;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZMessage extends ZConversation.ZMessageSummary {

	private final String sujet;
	private final Date envoi;
	private final ZMimePart structure;

	/**
	 * Parses the whole .eml file here, where the real client fills a message from the server's
	 * reply; an unreadable file becomes a ServiceException.
	 */
	ZMessage(File fichier) throws ServiceException {
		super(fichier);
		try (InputStream in = new FileInputStream(fichier)) {
			MimeMessage mime = new MimeMessage(null, in);
			sujet = mime.getSubject();
			envoi = mime.getSentDate();
			structure = new ZMimePart(mime, "");
		}
		catch (IOException | MessagingException e) {
			throw new ServiceException("message illisible : " + fichier, e);
		}
	}

	public String getConversationId() {
		return fichier.getParentFile().getName();
	}

	public long getReceivedDate() {
		return fichier.lastModified();
	}

	public long getSentDate() {
		return envoi.getTime();
	}

	public String getSubject() {
		return sujet;
	}

	public ZMimePart getMimeStructure() {
		return structure;
	}

	public static class ZMimePart {

		final Part partie;
		private final String nom;
		private final String disposition;
		private final String nomFichier;
		private final List<ZMimePart> enfants = new ArrayList<>();

		ZMimePart(Part partie, String nom) throws MessagingException, IOException {
			this.partie = partie;
			this.nom = nom;
			disposition = partie.getDisposition();
			nomFichier = partie.getFileName();
			// les parties d'un message joint (message/rfc822) sont aussi ses enfants
			Object contenu = partie.getContent();
			if (contenu instanceof Message) {
				contenu = ((Message) contenu).getContent();
			}
			if (contenu instanceof Multipart) {
				Multipart mp = (Multipart) contenu;
				for (int i = 0; i < mp.getCount(); i++) {
					enfants.add(new ZMimePart(mp.getBodyPart(i), (nom.isEmpty() ? "" : nom + ".") + (i + 1)));
				}
			}
		}

		public List<ZMimePart> getChildren() {
			return enfants;
		}

		public String getPartName() {
			return nom;
		}

		public String getContentDispostion() {
			return disposition;
		}

		public String getFileName() {
			return nomFichier;
		}
	}
}
