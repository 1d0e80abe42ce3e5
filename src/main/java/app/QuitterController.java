/*
 * Backs the quit window's two actions: one stops JavaFX and the JVM, the other closes only the
 * window holding the event source.
 */
package app;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.stage.Stage;

public class QuitterController {

	@FXML
	public void quitterAction() {	// fonction quiter l'application
		Platform.exit();
		System.exit(0);
	}
	
	@FXML
	public void resterAction(Event e) {	// ferme la fenetre
		((Stage) ((Node) e.getSource()).getScene().getWindow()).close();
	}
}
