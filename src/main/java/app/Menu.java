/*
 * Gathers static helpers for menu actions. Each helper receives a Parent, Stage or MenuItem and
 * uses it to find the owner window or current stylesheets, then opens a file chooser or a
 * secondary window. The dialogs match the corresponding MainController handlers. The file helpers
 * let exceptions reach the caller instead of showing a message.
 */
package app;

import engine.Form;
import engine.ProofEngine;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

/* Classe outils pour les menu */
public class Menu {

	/**
	 * Sauvegarde l'arbre de preuve dans le fichier choisi (filtre .bin)
	 * @param proofEngine le moteur de preuve actuel
	 * @throws Exception
	 */
	protected static void save(Parent parent, ProofEngine proofEngine) throws Exception {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Sauvegarder Preuve");
		fileChooser.getExtensionFilters().add(
		new FileChooser.ExtensionFilter("Fichier Sauvegarde", "*.bin"));
		
		File file = fileChooser.showSaveDialog( parent.getScene().getWindow());
		
		// A cancelled chooser returns without writing. Errors from ProofEngine.save propagate.
		if (file == null) return;
		proofEngine.save(file);		// sauvegarde
	}
	
	
	/**
	 * Charge une preuve sauvgardée par la fonction save().
	 * @return le nouveau moteur de preuve
	 * @throws Exception
	 */
	
	protected static ProofEngine load(Parent parent) throws Exception {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Charger Preuve");
		File file = fileChooser.showOpenDialog( parent.getScene().getWindow());
		// Returns a new engine built from the chosen file. Any exception reaches the caller.
		return ProofEngine.load(file);
	}
	
	
/* Charge la documentation*/
	protected static void documentation(Parent parent) {
		// Resolved relative to MainController's class, so the FXML is looked up in the app
		// package.
		FXMLLoader loader = new FXMLLoader(MainController.class.getResource("Documentation.fxml"));
		Scene scene;
		try {
			 scene = new Scene(loader.load());
		} catch (Exception e) {
			// If the FXML fails to load, the window is silently not shown.
			return;
		}
		// The window takes the caller's stylesheets so it matches the current theme.
		scene.getStylesheets().addAll(parent.getStylesheets());

		Stage stage = new Stage();
		stage.initOwner( parent.getScene().getWindow() );

		stage.getIcons().add(new Image("app/ressources/applicationIcon.png"));	// icone
		stage.setScene(scene);
		stage.setTitle("Documentation");

		stage.showAndWait();
	}
	
	/* change le style CSS de l'application*/
	protected static void changeStyle(Parent parent) {
		// Clears before adding, so parent ends with exactly one sheet: light if dark was present,
		// dark otherwise.
		if (parent.getStylesheets().contains("/app/styleDark.css")) {
			parent.getStylesheets().clear();
			parent.getStylesheets().add("/app/styleLight.css");
		} else {
			parent.getStylesheets().clear();
			parent.getStylesheets().add("/app/styleDark.css");
		}
	}
	
/* fait une capture du panel au format PNG*/
	protected static void capture(Parent panel) throws Exception{

		File file;
		FileChooser chooser = new FileChooser();
		chooser.setTitle("Capture Ecran");
		chooser.getExtensionFilters().add(new  FileChooser.ExtensionFilter("PNG Files", "*.png"));
		file = chooser.showSaveDialog(panel.getScene().getWindow());
		// Si un fichier a  bien été sélectionné
		if(file == null) return;
			
		SnapshotParameters sp = new SnapshotParameters();
		// Transparent fill keeps empty areas transparent in the PNG.
		sp.setFill(Color.TRANSPARENT);
		WritableImage image = panel.snapshot(sp, null);
		// The stream is closed even when encoding fails; the exception still reaches the caller.
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", out);
		}
	}
	
/* sauvegarde l'arbre de preuve au format Latex*/	
	protected static void latex(Parent parent, ProofEngine proofEngine) throws Exception {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Sauvegarder Preuve Latex");
		fileChooser.getExtensionFilters().add(
				new FileChooser.ExtensionFilter("Fichier Latex", "*.tex"));
		File file = fileChooser.showSaveDialog(parent.getScene().getWindow());
		// No file chosen means no export; exportLatex failures propagate.
		if (file == null) return;
		proofEngine.exportLatex(file);		
	}
	

	
/* bascule la fenetre en ou hors plein ecran*/
	protected static void fullscreen(Stage stage) {
		stage.setFullScreen(!stage.isFullScreen());
	}
	
	/* change la gestion des parentheses*/ 
	protected static void parenthesis(MenuItem item) {
		// Only the flag and label change; redrawing formulas is left to the caller.
		Form.parenthese = !Form.parenthese;
		if (item.getText().equals("Parenthesage ON")) 
			item.setText("Parenthesage OFF");
		else item.setText("Parenthesage ON");
	}
	
	/*ouvre la fenetre "A propos"*/
	protected static void aPropos(Parent parent) {
		FXMLLoader loader = new FXMLLoader(MainController.class.getResource("Informations.fxml"));
		Scene scene;
		try {
			 scene = new Scene(loader.load());
		} catch (Exception e) {
			return;
		}
		scene.getStylesheets().addAll(parent.getStylesheets());

		Stage stage = new Stage();
		stage.initOwner( parent.getScene().getWindow() );

		stage.getIcons().add(new Image("app/ressources/applicationIcon.png"));	// icone
		stage.setScene(scene);
		stage.setTitle("À propos");
		stage.setResizable(false);

		// Blocks the whole application until the window is closed.
		stage.initModality(Modality.APPLICATION_MODAL);	// fenêtre bloquante
		stage.showAndWait();
	
	}
	
	/*ouvre la fenetre "Quitter"*/
	protected static void exit(Parent parent) {
		FXMLLoader loader = new FXMLLoader(MainController.class.getResource("Quitter.fxml"));
		Scene scene;
		try {
			scene = new Scene(loader.load());
		} catch (Exception e) {
			return;
		}
		scene.getStylesheets().addAll(parent.getStylesheets());

		Stage stage = new Stage();
		stage.initOwner( parent.getScene().getWindow() );

		stage.getIcons().add(new Image("app/ressources/applicationIcon.png"));	// icone
		stage.setScene(scene);

		stage.setTitle("Quitter");
		stage.setResizable(false);
		// Modal and non-resizable, like aPropos.
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.showAndWait();
	}
	
}
