/*
 * Drives the main window: FXML handlers open secondary windows, create or replace a ProofEngine,
 * and build a Panel that draws the proof tree inside the anchor pane. A proof can start from a
 * sequent typed in an input window, from a saved file, or from the root sequent of the current
 * engine. Each of these paths clears the pane before a new Panel is built on it. Rule buttons read
 * Panel.selected, point the engine at that sequent, apply the rule named by the button text, then
 * ask the panel to draw the new premises. Errors and the completed-proof notice share one label
 * whose style class is swapped.
 */
package app;

import engine.ApplyRuleException;
import engine.Form;
import engine.ProofEngine;
import engine.ProofTree;
import engine.Rules;
import engine.Sequent;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ResourceBundle;

import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

/**
 * Controller de la fenêtre principale guiTER. Gère les interaction FXML et (peu) Swing, et effectue les appels aux fonctions du moteur.
 */
public class MainController implements Initializable {
	
	
	//##################################### Variables FXML ##################################################
		
	@FXML private BorderPane mainPane;
	/**
	 * Receives the drawn tree. It is cleared and handed to each new Panel, and it is the node
	 * snapshotted for PNG export.
	 */
	@FXML private AnchorPane panel;
	/**
	 * Used to reach the main window for owning dialogs, toggling full screen and maximizing during
	 * a capture.
	 */
	@FXML private ScrollPane scrollPanel;	
	
	/**
	 * Single status label shared by error and success messages; initialize makes a click hide it.
	 */
	@FXML private Label message;
	
	/**
	 * Its text is flipped between ON and OFF together with Form.parenthese, so it only matches the
	 * flag if both start in step.
	 */
	@FXML private MenuItem parenthesageId;
	
	
	
	//#####################################  Variables Controller  ##################################################
	
	private ProofEngine proofEngine;
	/**
	 * Null until a proof is created or loaded. Every assignment of a non-null engine here is
	 * followed by a new Panel, which cancel and restore depend on.
	 */
	private Panel panelTree;
	
	
	
	//################################### Fonctions propres au Controller  ################################################
	
	/**
	 * Charge une fenêtre de saisie personnalisée pour récuperer le séquent
	 * @return le séquent saisie
	 * @throws Exception
	 */
	private Sequent newSequentWindow() throws Exception {
		// The mode and the result travel through static fields of SaisieController rather than
		// through the loader, so the mode is set before loading.
		SaisieController.typeSaisie = SaisieController.SaisieType.SequentProp;
		
		
		FXMLLoader loader = new FXMLLoader(getClass().getResource("FenetreSaisie.fxml"));
		Scene scene = new Scene(loader.load());	
		// Copies the main pane's stylesheets so the dialog follows the light or dark theme in use.
		scene.getStylesheets().addAll(mainPane.getStylesheets());
			
		//	stage
		Stage stage = new Stage();
		stage.initOwner( scrollPanel.getScene().getWindow() );		
		stage.getIcons().add(new Image("app/ressources/applicationIcon.png"));		// icone
		stage.setScene(scene);
		stage.setTitle("Saisir Séquent");
		
		stage.initModality(Modality.APPLICATION_MODAL);
		// showAndWait blocks until the dialog closes, so the static result read next is whatever
		// the input window left there.
		stage.showAndWait();
		
		// Parse failures propagate to the caller, which shows them in the message label.
		return Sequent.sequentParser(SaisieController.sequentFinal);
	}
	
	
	/**
	 * Charge une fenêtre de saisie personnalisée pour récuperer une formule
	 * @return la formule saisie
	 * @throws Exception
	 */
	private Form newFormWindow() throws Exception {
		// Same flow as newSequentWindow but in formula mode; it is only reached from the CUT rule.
		SaisieController.typeSaisie = SaisieController.SaisieType.FormuleProp;
		
		
		FXMLLoader loader = new FXMLLoader(getClass().getResource("FenetreSaisie.fxml"));
		Scene scene = new Scene(loader.load());	
		scene.getStylesheets().addAll(mainPane.getStylesheets());
			
		//	stage
		Stage stage = new Stage();
		stage.initOwner( scrollPanel.getScene().getWindow() );		
		stage.getIcons().add(new Image("app/ressources/applicationIcon.png"));	// icone
		stage.setScene(scene);
		stage.setTitle("Saisir Formule");
		
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.showAndWait();

		
		return Form.formParser(SaisieController.formFinal);
	}
	
	
	
	//##################################### Functions FXML Controller #########################################################
	
	
	@FXML private void newSequent() {
		Sequent s;
		try {
			 // Any failure while opening the window or parsing stops here, leaving the current
			 // engine and pane untouched.
			 s = newSequentWindow();
		} catch (Exception e) {
			messageError(e.toString());
			 return;
		}
		cleanPanel();		// suppression panel
		proofEngine = new ProofEngine(s);		// création moteur de preuve
		panelTree = new Panel(proofEngine, panel);
	}
	
	
	
	/**
	 * Opens the about window modally. If its FXML cannot be loaded, the action does nothing.
	 */
	@FXML private void aPropos() {
		FXMLLoader loader = new FXMLLoader(getClass().getResource("Informations.fxml"));
		Scene scene;
		try {
			 scene = new Scene(loader.load());
		} catch (Exception e) {
			return;
		}
		scene.getStylesheets().addAll(mainPane.getStylesheets());
		
		Stage stage = new Stage();
		stage.initOwner( mainPane.getScene().getWindow() );
		
		stage.getIcons().add(new Image("app/ressources/applicationIcon.png"));	// icone
		stage.setScene(scene);
		stage.setTitle("À propos");
		stage.setResizable(false);
		
		stage.initModality(Modality.APPLICATION_MODAL);	// fenêtre bloquante
		stage.showAndWait();
	}
	
	
	
	
	/**
	 * Not modal, unlike the about and quit windows. showAndWait keeps this handler waiting, while
	 * the main window stays usable.
	 */
	@FXML private void documentationAction() {
		FXMLLoader loader = new FXMLLoader(getClass().getResource("Documentation.fxml"));
		Scene scene;
		try {
			 scene = new Scene(loader.load());
		} catch (Exception e) {
			return;
		}
		scene.getStylesheets().addAll(mainPane.getStylesheets());
		
		Stage stage = new Stage();
		stage.initOwner( mainPane.getScene().getWindow() );
		
		stage.getIcons().add(new Image("app/ressources/applicationIcon.png"));	// icone
		stage.setScene(scene);
		stage.setTitle("Documentation");
		
		stage.showAndWait();
	}
	
	
	
	
	
	@FXML private void loadProof() {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Charger Preuve");
		File file = fileChooser.showOpenDialog( mainPane.getScene().getWindow());
		// A cancelled chooser returns null and nothing changes.
		if (file == null) return;
		
		try {
			// The engine is only replaced on a successful load, so a failed load keeps the current
			// proof on screen.
			proofEngine = ProofEngine.load(file);		// chargement du fichier
		} catch (Exception e) {
			messageError("Erreur Chargement Fichier");
			return;
		}
		cleanPanel();
		// The Panel constructor rebuilds the saved premises when the loaded tree has any.
		panelTree = new Panel(proofEngine, panel);
	}
	
	
	
	/**
	 * Without an engine there is nothing to write. The *.bin filter only suggests an extension.
	 */
	@FXML private void saveProof() {
		if (proofEngine == null) {
			messageError("Rien à sauvegarder");
			return;
		}
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Sauvegarder Preuve");
		fileChooser.getExtensionFilters().add(
		new FileChooser.ExtensionFilter("Fichier Sauvegarde", "*.bin"));
		
		File file = fileChooser.showSaveDialog( mainPane.getScene().getWindow());
		
		if (file == null) return;
	
		try {
			proofEngine.save(file);		// sauvegarde
		} catch (Exception e) {
			messageError(e.toString());
		}
	}
	
	
	
	/**
	 * Keeps only the root sequent of the current tree. A new engine built from it drops every
	 * applied rule.
	 */
	@FXML private void restart() {
		if (proofEngine == null) {
			messageError("Saisie une formule pour commencer");
			return;
		}
		Sequent initial = proofEngine.getPft().getSequent();
		proofEngine = new ProofEngine(initial);
		
		cleanPanel();		// suppression panel
		panelTree = new Panel(proofEngine, panel);
	}
	
	
	
	/**
	 * Callers build a new Panel right after this, on the emptied pane.
	 */
	private void cleanPanel() {
		removeMsg();
		panel.getChildren().clear();
	}
	
	
	
	
	
	
	/**
	 * Loads Quitter.fxml as a modal, non-resizable window owned by the main window. If loading
	 * fails, the action is a no-op.
	 */
	@FXML private void exit() {
		FXMLLoader loader = new FXMLLoader(getClass().getResource("Quitter.fxml"));
		Scene scene;
		try {
			scene = new Scene(loader.load());
		} catch (Exception e) {
			return;
		}
		scene.getStylesheets().addAll(mainPane.getStylesheets());
		
		Stage stage = new Stage();
		stage.initOwner( mainPane.getScene().getWindow() );
		
		stage.getIcons().add(new Image("app/ressources/applicationIcon.png"));	// icone
		stage.setScene(scene);
		
		stage.setTitle("Quitter");
		stage.setResizable(false);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.showAndWait();
	}
	
	
	/* Initialisations du FXML Controller*/
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		proofEngine = null;		// aucun moteur de preuve instancié
		panelTree = null;
		
		// Clicking the label dismisses it. It starts hidden until a message is shown.
		message.setOnMouseClicked( event -> {message.setVisible(false); });
		message.setVisible(false);
	}
	//###################################### RULE LISTENER ###############################################	
	
	
	
	
	@FXML private void cancel() {
		if (proofEngine == null) {
			messageError("Aucune action à annuler");
			return;
		}
		removeMsg();

		// The engine gives back the proof node to clear and the panel deletes the premises drawn
		// under it. On null nothing is redrawn.
		ProofTree pft = proofEngine.cancelAction();

		if (pft == null) return;
		panelTree.removeAction(pft);
		
	}
	
	
	
	@FXML private void restore() {
		if (proofEngine == null) {
			messageError("Aucune action à rétablir");
			return;
		}
		// Mirror of cancel: the returned node is rebuilt by the panel. The completion check runs
		// because redoing a step can close the proof.
		ProofTree pft = proofEngine.restoreAction();
		if (pft == null) return;
		removeMsg();
		if (proofEngine.isComplete()) messageFinished();
		
		
		panelTree.restoreAction(pft);
	}

	
	
	
	
	
	@FXML private void actionRule(ActionEvent event) {
		// Panel.selected pairs the selected tree box with the clicked formula label. With no
		// selection the click is ignored.
		if (Panel.selected == null) return;
		
		
		TreePanel treePanel = Panel.selected.getKey();
		Sequent sequent = treePanel.getSequent();
		
		Form f = treePanel.getForm( Panel.selected.getValue() );		// formule actuelle
		// Rules apply to the engine's current sequent, so it is set to the selected one first.
		proofEngine.setCurrent(sequent);
		
		// The rule is identified only by the button text, which must match a case of callApplyRule
		// or a name known to Rules.Rule.getRule.
		Button button = (Button) event.getSource();
		
		removeMsg();
		try {
			// On ApplyRuleException the tree is not redrawn and Panel.selected is kept, so another
			// rule can be tried on the same formula.
			callApplyRule(f, button.getText());
		} catch (ApplyRuleException e) {
			messageError(button.getText() + " : "  + e.toString());
			return;
		}
		
		// Draws the premises of the selected box and clears Panel.selected, so the next rule needs
		// a new selection.
		panelTree.buildSelected();		// affichage de la suite
		if (proofEngine.isComplete()) messageFinished();
	}
	
	
	
	
	/**
	 * Dispatches on the button label. AX and CUT have their own engine calls, the ⊥/⊤ and
	 * contraction labels go to dedicated methods with the matching rule, and every other label
	 * goes to the generic applyRule.
	 */
	private void callApplyRule(Form f, String rule) throws ApplyRuleException{
		switch (rule) {
		case "AX":
			proofEngine.applyAxiom(f);
			break;
		case "CUT":
			Form form;
			try {
				 form = newFormWindow();
			} catch (Exception e) {
				// A failure while asking for the cut formula becomes an ApplyRuleException, so
				// actionRule reports it like a rule failure.
				throw new ApplyRuleException(3);
			}
			// The cut formula comes from the user, not from the selected formula f.
			proofEngine.applyCut(form);
			break;
		case "⊥ L":
		case "⊤ R":
			proofEngine.applyTopBottom(f, Rules.Rule.getRule(rule));
			break;
		case "CONT L":
		case "CONT R":
			proofEngine.applyCont(f, Rules.Rule.getRule(rule));
			break;
		default:
			proofEngine.applyRule(f, Rules.Rule.getRule(rule));
			break;
		}
	}
	
	

@FXML
private void handleStyleMenuItemAction() {
    // After each call the pane holds exactly one stylesheet: light if dark was present, dark in
    // every other case.
    if (mainPane.getStylesheets().contains("/app/styleDark.css")) {
        mainPane.getStylesheets().clear();
        mainPane.getStylesheets().add("/app/styleLight.css");
    } else {
        mainPane.getStylesheets().clear();
        mainPane.getStylesheets().add("/app/styleDark.css");
    }
}
	
	
	
	
	
	private void messageError(String text) {
		// Clearing first stops a previous finished style from lingering on an error.
		message.getStyleClass().clear();
		message.getStyleClass().add("error");
		message.setText(text);
		message.setVisible(true);
	}
	
	
	
	private void messageFinished() {
		message.getStyleClass().clear();
		message.getStyleClass().add("finished");
		message.setText("Preuve Valide");
		message.setVisible(true);
	}
	
	
	
	
	
	private void removeMsg() {
		message.setVisible(false);
	}
	
	
	
	
	
	@FXML
	private void saveAsImageAction(){
		if (proofEngine == null) {
			messageError("Rien à capturer");
			return;
		}
		File file;
		FileChooser chooser = new FileChooser();
		chooser.setTitle("Capture Ecran");
		chooser.getExtensionFilters().add(new  FileChooser.ExtensionFilter("PNG Files", "*.png"));
		file = chooser.showSaveDialog(panel.getScene().getWindow());
		// Si un fichier a  bien été sélectionné
		if(file == null) return;

		// The window is maximized before the snapshot and restored in finally, whether the capture
		// succeeds or not.
		try {
			
			((Stage) scrollPanel.getScene().getWindow()).setMaximized(true);
			SnapshotParameters sp = new SnapshotParameters();
			// A transparent fill leaves areas without nodes transparent in the PNG.
			sp.setFill(Color.TRANSPARENT);
			WritableImage image = panel.snapshot(sp, null);
			try (OutputStream out = Files.newOutputStream(file.toPath())) {
				// SwingFXUtils converts the JavaFX image to an AWT image that ImageIO can encode.
				// The try-with-resources closes the stream even if writing fails.
				ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", out);
			}
		} catch(Exception e) {
			messageError("Capture non effectuée");
		} finally {
			((Stage) scrollPanel.getScene().getWindow()).setMaximized(false);
		}
	}
	
	
	
	@FXML
	private void saveLatex() throws Exception  {
		if (proofEngine == null) {
			messageError("Rien à exporter");
			return;
		}
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Sauvegarder Preuve Latex");
		fileChooser.getExtensionFilters().add(
				new FileChooser.ExtensionFilter("Fichier Latex", "*.tex"));
		File file = fileChooser.showSaveDialog(panel.getScene().getWindow());
		if (file == null) return;
		try {
			// Export failures are shown in the label instead of propagating.
			proofEngine.exportLatex(file);		
		} catch (Exception e) {
			messageError(e.toString());
		}
	}
	
	
	
	
	@FXML
	private void handlePleinEcranMenuItemAction() {
	    Stage stage = (Stage) scrollPanel.getScene().getWindow();
	    // Each call flips full screen on or off for the main window.
	    stage.setFullScreen(!stage.isFullScreen());
	}

	
	
	
	@FXML
	private void handleParenthesageMenuItemAction() {
		// Form.parenthese is a static flag read when formulas are displayed, so the whole panel is
		// rebuilt to redraw every formula.
		Form.parenthese = !Form.parenthese;
		if (parenthesageId.getText().equals("Parenthesage ON")) 
			parenthesageId.setText("Parenthesage OFF");
		else parenthesageId.setText("Parenthesage ON");
		// With no proof there is nothing to redraw; only the flag and menu text change.
		if (proofEngine == null) return;

		cleanPanel();
		panelTree = new Panel(proofEngine, panel);
	}
	
	

}
