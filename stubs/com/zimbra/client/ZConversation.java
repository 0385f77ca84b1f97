// Stand-in for the mail server's client jar: a conversation's messages, lowest id first.
package com.zimbra.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZConversation {

	private final List<ZMessageSummary> resumes = new ArrayList<>();

	/**
	 * Built from files in the store, not from a server reply as in the real client.
	 */
	ZConversation(List<File> fichiers) {
		for (File f : fichiers) {
			resumes.add(new ZMessageSummary(f));
		}
	}

	public List<ZMessageSummary> getMessageSummaries() {
		return resumes;
	}

	public static class ZMessageSummary {

		final File fichier;

		ZMessageSummary(File fichier) {
			this.fichier = fichier;
		}

		public String getId() {
			return fichier.getName().replace(".eml", "");
		}

		public String getFolderId() {
			return fichier.getParentFile().getParentFile().getName();
		}
	}
}
