/*
 * Saves the attachments of a mail account's messages as files in a temporary folder. The
 * constructor obtains a delegated auth token for the account, and both the ZMailbox client and a
 * raw SOAP transport then act as that account. handleMessage and handleConversation load a whole
 * conversation, and traiterConversation picks which message summaries to process using the trash
 * and uniqueMsg flags. For each chosen message, traiterPJ walks the MIME tree, asks for each
 * attachment's REST URL over SOAP, and streams the content to disk. The setters must be called
 * before handling a conversation, because the flags are read during the loop.
 */
package it.renneren.attachment;

import com.zimbra.client.ZConversation;
import com.zimbra.client.ZMailbox;
import com.zimbra.client.ZMessage;
import com.zimbra.common.account.Key;
import com.zimbra.common.auth.ZAuthToken;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.common.soap.SoapHttpTransport;
import com.zimbra.cs.account.soap.SoapProvisioning;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final public class ClasseSave {
		
	final int DATE = 4;
	final String TXT_EXTENSION = ".txt";
	/**
	 * Maximum length of a generated name before it is truncated and the extension is appended.
	 */
	final int TAILLE_MAX = 110;
	
	private ZAuthToken zToken = null;
	private ZMailbox mbb = null;
	private SoapProvisioning sp;
	private SoapHttpTransport trans;
	private RequeteXml reqXml = new RequeteXml();
	/**
	 * When true, message content requests carry html="1".
	 */
	private boolean html;
	private boolean uniqueMsg;
	private boolean trash;
	private String extension;
	private String nomFichier;
	
	
	public ClasseSave(String compte) throws ServiceException, IOException {
		sp = SoapProvisioning.getAdminInstance();
		// The delegated token lets the admin connection act as the named account, so every later
		// mailbox and SOAP call sees that account's mail.
		SoapProvisioning.DelegateAuthResponse dar = sp.delegateAuth(Key.AccountBy.name, compte, 86400);
		zToken = dar.getAuthToken();
		ZMailbox.Options options = new ZMailbox.Options(zToken.getValue(), sp.soapGetURI());
		options.setTargetAccount(compte);
		mbb = ZMailbox.getMailbox(options);
		// The raw transport uses the same token so the hand-built GetMsgRequest elements from
		// RequeteXml run as the account.
		trans = new SoapHttpTransport(sp.soapGetURI());
		trans.setAuthToken(zToken.getValue());
		// Names from getNomFichierElement end in ".txt" unless the extension field is changed.
		extension = TXT_EXTENSION;
	}
	
	public String getNomFichier() {
		return nomFichier;
	}
	
	public void setNomFichier(String nom) {
		nomFichier = nom;
	}
	
	public void setTrash(boolean corbeille) {
		trash = corbeille;
	}
	
	public void setUniqueMsg(boolean unique) {
		uniqueMsg = unique;
	}
	
	public void setHtml(boolean pref) {
		html = pref;
	}
	
	public void handleMessage(String idMsg, File tmpFolder) throws ServiceException, IOException, Exception {
		ZMessage mss = mbb.getMessageById(idMsg);
		// The message is only a way in: every message of its conversation is then processed, not
		// just this one.
		ZConversation zc = mbb.getConversation(mss.getConversationId(), ZMailbox.Fetch.all);
		traiterConversation(zc, tmpFolder);
	}
	
	// handleConversation : traiter les messages d'une conversation
	public void handleConversation(String idConv, File tmpFolder) throws ServiceException, IOException, Exception {
		ZConversation zc = mbb.getConversation(idConv, ZMailbox.Fetch.all);
		traiterConversation(zc,tmpFolder);
	}
	
	//methode de traitement d'une conversation
	public void traiterConversation(ZConversation zc,File tmpFolder) throws ServiceException, IOException,Exception {
		List<ZConversation.ZMessageSummary> lst = zc.getMessageSummaries();
		int indiceDernierMsg = lst.size() - 1;
		int cptElements = 0;
		for (ZConversation.ZMessageSummary z : lst) {
			// Summaries whose folder id is "3" are skipped unless trash was set.
			if(!z.getFolderId().equals("3") || trash) {
				// With uniqueMsg, only the last summary counts; for three summaries (indices 0 to
				// 2), only index 2 is processed, and nothing is saved if that one was skipped by
				// the folder test.
				if(!uniqueMsg || (uniqueMsg && cptElements == indiceDernierMsg)) {
					traiterPJ(z.getId(), tmpFolder);
				}
			}
			cptElements++;
		}
	}
		
	public Element getContenuMessageXml(ZMessage mss) throws IOException, ServiceException {
		Element rep = trans.invoke(reqXml.getRequeteXml(mss.getId(), html));
		// Returns the "m" child of the GetMsgResponse, which holds fields such as the subject
		// "su".
		return rep.getElement("m");
	}
	
	
	//methode qui recupere la reponse xml et retourne le titre du message
	public String getTitre(Element element) throws ServiceException {
		Element titre = element.getElement("su");
		return titre.getText();
	}
	
	
	//methode de recherche recursive des attachments 
	public void chercherPJ(ZMessage mss,String nomFichier,ZMessage.ZMimePart zmp,File tmpFolder) throws ServiceException, IOException {
		List<ZMessage.ZMimePart> liste = zmp.getChildren();
		for(ZMessage.ZMimePart m : liste) {
			// Only parts whose disposition is exactly "attachment" are saved, but the recursion
			// below still visits every child, including nested ones.
			if(m.getContentDispostion() != null && m.getContentDispostion().equals("attachment")) {
				Element attachment = trans.invoke(reqXml.getElementPJ(mss.getId(), m.getPartName()));
				String urlREST = reqXml.getUrlPJ(attachment);
				// The text from the last "/" onward, for example "/c" from "a/b/c", is passed to
				// getRESTResource as a path relative to the mailbox.
				int index = urlREST.lastIndexOf("/");
				String urlURI = urlREST.substring(index);
				try (InputStream is = mbb.getRESTResource(urlURI)) {
				// seul le nom du fichier est garde pour rester dans le dossier temporaire
				copyCompletely(is, new FileOutputStream(new File(tmpFolder,new File(m.getFileName()).getName())));
				}
			}
			// Recursion ends at parts that have no children.
			chercherPJ(mss, nomFichier, m, tmpFolder);
		}
	}
	
	// recopie un InputStream dans un OutputStream 
	public void copyCompletely(InputStream input, OutputStream output) throws IOException {
        // Copies until read returns -1, then closes both streams, even when the copy fails, and
        // ignores close failures, so neither stream can be used afterwards.
        byte[] buf = new byte[8192];
        try {
        while (true) {
            int length = input.read(buf);
            if (length < 0)
                break;
            // Only length bytes are written, since the final read may fill the buffer only partly.
            output.write(buf, 0, length);
        }
        } finally {
        try {
            input.close();
        } catch (IOException ex) {
        }
        try {
            output.close();
        } catch (IOException ex) {
        }
        }
	}	
	
	
	//methode de traitement d'un message unique
	public void traiterPJ(String id,File tmpFolder) throws ServiceException, IOException {
		ZMessage mss = mbb.getMessageById(id);
		String nomFichier = getNomFichierElement(id,false);
		ZMessage.ZMimePart zmp = mss.getMimeStructure();
		chercherPJ(mss, nomFichier, zmp, tmpFolder);
	}
	
	//methode qui retourne le nom de fichier
	public String getNomFichierElement(String id,boolean titreMsg) throws ServiceException, IOException {
		ZMessage mss = mbb.getMessageById(id);
		Element elem = getContenuMessageXml(mss);
		Date date = new Date(mss.getReceivedDate());
		String laDate = "";
		if (date == null) {
			laDate = formateTimestamp(mss.getSentDate());
		}
		else {
			laDate = formateTimestamp(mss.getReceivedDate()); 
		}
		// The name has the form yyyymmdd-id; with titreMsg it also gets "_", the subject and the
		// extension.
		String chaine = laDate+"-"+id;
		chaine+=(titreMsg)?"_"+getTitre(elem)+extension:"";
		return formaterEnNomFichier(chaine);
	}
	
	//methode qui formate une date en aaaammjj
	public String formateTimestamp(long date) {
		// The calendar comes from a fresh DateFormat, so fields follow the default time zone.
		DateFormat df = DateFormat.getDateTimeInstance();
		Calendar cal = df.getCalendar();
		cal.setTimeInMillis(date);
		int annee = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		int mois = cal.get(Calendar.MONTH)+1;
		int jour = cal.get(Calendar.DATE);
		String laDate = "";
		laDate+=String.valueOf(annee);
		// Month and day are padded to two digits, so March 7 gives "0307" after the year.
		laDate+=(String.valueOf(mois).length() == 1 ? "0" + String.valueOf(mois) : String.valueOf(mois));
		laDate+=(String.valueOf(jour).length() == 1 ? "0" + String.valueOf(jour) : String.valueOf(jour));
		return laDate;
	}
	
	//La methode genere un nom de fichier complet 
	public String formaterEnNomFichier(String chaine) {
		// Only a name longer than 110 characters is cut and gets the extension; a 120-character
		// name becomes 110 characters plus ".txt", which is 114.
		if(chaine.length() > TAILLE_MAX) {
			chaine = chaine.substring(0, TAILLE_MAX);
			chaine += extension;
		}
		// Characters that are not allowed in file names, and spaces, become underscores before the
		// name is lowercased.
		chaine = chaine.replace('\\', '_');
		chaine = chaine.replace('/', '_');
		chaine = chaine.replace(':', '_');
		chaine = chaine.replace('*', '_');
		chaine = chaine.replace('?', '_');
		chaine = chaine.replace('"', '_');
		chaine = chaine.replace('<', '_');
		chaine = chaine.replace('>', '_');
		chaine = chaine.replace('|', '_');
		chaine = chaine.replace(' ', '_');
		return chaine.toLowerCase();
	}
	
}
