package it.renneren.attachment;

import java.io.File;

// Exemple d'appel : Exemple <compte> <id du message> <dossier>
// sauve les pieces jointes de la conversation du message et affiche les fichiers sauves
public class Exemple {

	public static void main(String[] args) throws Exception {
		File dossier = new File(args[2]);
		dossier.mkdirs();
		new ClasseSave(args[0]).handleMessage(args[1], dossier);
		for (String nom : dossier.list()) {
			System.out.println(nom);
		}
	}
}
