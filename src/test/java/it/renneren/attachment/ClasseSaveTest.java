/*
 * Runs ClasseSave against the file-based mail store under stubs/magasin and checks what ends up in
 * a temporary folder. Before each test, the store path is set as a system property and a new
 * ClasseSave is built for one account. Each test then saves a conversation or a message and
 * compares the sorted names of the files written.
 */
package it.renneren.attachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClasseSaveTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ClasseSave cs;

	@Before
	public void ouvrir() throws Exception {
		// The path is relative to the working directory, so the store is only found when the tests
		// run from the project root.
		System.setProperty("zimbra.store", "stubs/magasin");
		cs = new ClasseSave("jean@exemple.fr");
	}

	/**
	 * The names are sorted because File.list gives no fixed order, and the expected lists are
	 * written in sorted order.
	 */
	private List<String> fichiers() {
		String[] noms = tmp.getRoot().list();
		Arrays.sort(noms);
		return Arrays.asList(noms);
	}

	@Test
	public void conversationSauveLesPJSaufCorbeille() throws Exception {
		cs.handleConversation("10", tmp.getRoot());
		assertEquals(Arrays.asList("devis.txt", "photo.png", "plan.bin", "transfert.eml"), fichiers());
		assertArrayEquals("Total : 1200 euros".getBytes(), Files.readAllBytes(new File(tmp.getRoot(), "devis.txt").toPath()));
	}

	@Test
	public void messageSauveTouteLaConversation() throws Exception {
		// Message 12 gives the same files as conversation 10, so the whole conversation of the
		// message is saved.
		cs.handleMessage("12", tmp.getRoot());
		assertEquals(Arrays.asList("devis.txt", "photo.png", "plan.bin", "transfert.eml"), fichiers());
	}

	@Test
	public void corbeilleSauveeSiDemandee() throws Exception {
		cs.setTrash(true);
		cs.handleConversation("10", tmp.getRoot());
		assertEquals(Arrays.asList("ancien.txt", "devis.txt", "photo.png", "plan.bin", "transfert.eml"), fichiers());
	}

	@Test
	public void seulLeDernierMessage() throws Exception {
		cs.setUniqueMsg(true);
		cs.handleConversation("10", tmp.getRoot());
		assertEquals(Arrays.asList(), fichiers());
		cs.setTrash(true);
		cs.handleConversation("10", tmp.getRoot());
		assertEquals(Arrays.asList("ancien.txt"), fichiers());
	}

	@Test
	public void nomDuFichierExporte() throws Exception {
		// Calendar months start at 0, so 2 is March, which gives 20240305; the message stub takes
		// its received date from this file time.
		long recu = new GregorianCalendar(2024, 2, 5, 12, 0).getTimeInMillis();
		new File("stubs/magasin/jean@exemple.fr/2/10/11.eml").setLastModified(recu);
		assertEquals("20240305-11", cs.getNomFichierElement("11", false));
		String nom = "20240305-11_devis___projet_2024_03_pour_la_mairie,_avec_les_plans_du_batiment_et_le_cahier_des_charges_complet.txt";
		assertEquals(nom, cs.getNomFichierElement("11", true));
	}
}
