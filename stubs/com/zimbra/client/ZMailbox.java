// Stand-in for the mail server's mailbox client: reads the account's folder in the mail store,
// laid out as <account>/<folder id>/<conversation id>/<message id>.eml.
package com.zimbra.client;

import com.zimbra.common.service.ServiceException;

import jakarta.mail.MessagingException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ZMailbox {

	public enum Fetch { all }

	public static class Options {

		private final String uri;
		private String compte;

		public Options(String jeton, String uri) {
			this.compte = jeton;
			this.uri = uri;
		}

		public void setTargetAccount(String compte) {
			this.compte = compte;
		}
	}

	private final List<File> messages = new ArrayList<>();

	private ZMailbox(File dossier) {
		for (File dossierId : dossier.listFiles()) {
			for (File conversation : dossierId.listFiles()) {
				messages.addAll(List.of(conversation.listFiles()));
			}
		}
		messages.sort(Comparator.comparingLong(f -> Long.parseLong(new ZConversation.ZMessageSummary(f).getId())));
	}

	public static ZMailbox getMailbox(Options options) {
		return new ZMailbox(new File(new File(URI.create(options.uri)), options.compte));
	}

	public ZMessage getMessageById(String id) throws ServiceException {
		for (File f : messages) {
			if (f.getName().equals(id + ".eml")) {
				return new ZMessage(f);
			}
		}
		throw new ServiceException("message inconnu : " + id, null);
	}

	/**
	 * The fetch argument is ignored; every message whose file sits in a folder named id is
	 * returned.
	 */
	public ZConversation getConversation(String id, Fetch fetch) {
		List<File> fichiers = new ArrayList<>();
		for (File f : messages) {
			if (f.getParentFile().getName().equals(id)) {
				fichiers.add(f);
			}
		}
		return new ZConversation(fichiers);
	}

	// url : .../<id>-<partie>, la partie au format IMAP (2.1)
	public InputStream getRESTResource(String url) throws ServiceException, IOException {
		// Reads the local file instead of fetching over HTTP; part 2.1 is the first child of the
		// second part.
		String[] segment = url.substring(url.lastIndexOf('/') + 1).split("-");
		ZMessage.ZMimePart partie = getMessageById(segment[0]).getMimeStructure();
		for (String n : segment[1].split("\\.")) {
			partie = partie.getChildren().get(Integer.parseInt(n) - 1);
		}
		try {
			return partie.partie.getInputStream();
		}
		catch (MessagingException e) {
			throw new ServiceException("partie illisible : " + url, e);
		}
	}
}
