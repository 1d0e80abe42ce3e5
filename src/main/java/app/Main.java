package app;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class Main extends Application {

    /**
     * Charge fenêtre principale. On y associe les feuilles de styles. 
     */
    @Override
    public void start(Stage primaryStage) throws Exception {
        // The light sheet is attached to the root by default; input and dialog windows later copy
        // the main pane's sheets, so they follow whichever theme is active.
        Parent root = FXMLLoader.load(getClass().getResource("FenetrePrincipale.fxml"));
        root.getStylesheets().add("/app/styleLight.css"); // chargement du style "light" par defaut

       
        primaryStage.setTitle( " TER Logique");
        primaryStage.getIcons().add(new Image("app/ressources/applicationIcon.png"));	// changement de l'icone du programme
        // The window opens at 1300 by 800 pixels.
        primaryStage.setScene(new Scene(root, 1300.0, 800.0));

        primaryStage.show();
    }

    /**
     * Ligne de lancemement de l'application.
     * @param args arguments passés au script d'execution
     */
    public static void main(String[] args) {
        // launch creates the Application instance and calls start on the JavaFX thread.
        launch(args);
    }
}
