/*
 * Drives the JavaFX windows with synthetic events and checks what they show. The toolkit is
 * started once for the class, and every test body runs on the JavaFX thread through fx, which
 * waits up to twenty seconds and rethrows any failure. After each test every window is hidden and
 * the static Form.parenthese flag is reset, so no test sees another's windows or display mode. The
 * finders item, noeud, fenetre and symbole locate menu items, labels, buttons and stages by text
 * or id, while clic and touche fire mouse clicks and key presses on them.
 */
package app;

import static org.junit.jupiter.api.Assertions.*;

import engine.Form;
import engine.Sequent;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Les fenêtres de l'application (il faut un écran, ou Xvfb). */
class FenetresTest {

    @BeforeAll
    static void demarrer() {
        // Platform.startup may only run once per JVM and throws if called again, which is why it
        // sits in a @BeforeAll method.
        Platform.startup(() -> {});
        // Without this, hiding the last window in fermer would end the toolkit, and the runLater
        // tasks of later tests would never run.
        Platform.setImplicitExit(false);
    }

    @AfterEach
    void fermer() throws Exception {
        fx(() -> {
            // The windows are copied to an array first because hiding a window removes it from
            // Window.getWindows(), which would otherwise change under the loop.
            for (Window w : Window.getWindows().toArray(new Window[0])) w.hide();
            // The parenthesing menu item in preuveDepuisLaFenetrePrincipale flips this static
            // flag, so it is put back for the next test.
            Form.parenthese = false;
            return null;
        });
    }

    /** Exécute c sur le fil JavaFX (dans la boucle imbriquée d'une fenêtre modale s'il y en a une). */
    private static <T> T fx(Callable<T> c) throws Exception {
        // A modal window's nested event loop still runs runLater tasks, so fx also works while
        // such a window blocks the thread.
        CompletableFuture<T> res = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                res.complete(c.call());
            } catch (Throwable t) {
                res.completeExceptionally(t);
            }
        });
        // get wraps an exception or failed assertion from c in an ExecutionException, and throws
        // TimeoutException if the thread never runs the task.
        return res.get(20, TimeUnit.SECONDS);
    }

    private static MenuItem item(Parent racine, String texte) {
        // This assumes the root is a BorderPane with the MenuBar on top, and it searches the items
        // of every menu for an exact text match.
        return ((MenuBar) ((BorderPane) racine).getTop()).getMenus().stream()
                .flatMap(m -> m.getItems().stream())
                .filter(i -> texte.equals(i.getText())).findFirst().orElseThrow();
    }

    private static <T extends Node> T noeud(Parent racine, Class<T> type, String texte) {
        // lookupAll("*") yields the root and all its descendants. Labels with the
        // labelFormInactive style class are skipped, and the match is on the exact text of a Label
        // or Button, so "(B∧A)" is only found once parenthesing is on.
        return racine.lookupAll("*").stream().filter(type::isInstance).map(type::cast)
                .filter(n -> !n.getStyleClass().contains("labelFormInactive"))
                .filter(n -> n instanceof Label l ? texte.equals(l.getText())
                        : n instanceof Button b && texte.equals(b.getText()))
                .findFirst().orElseThrow(() -> new AssertionError("absent : " + texte));
    }

    /**
     * The modal input window opened from the menu is reached by its title, because no reference to
     * it comes back from fire().
     */
    private static Stage fenetre(String titre) {
        return Window.getWindows().stream().filter(w -> w instanceof Stage s && titre.equals(s.getTitle()))
                .map(w -> (Stage) w).findFirst().orElseThrow();
    }

    private static void clic(Label l) {
        // A single click of the primary button at 0,0 with no modifier keys, flagged as
        // synthesized.
        l.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    private static void touche(Node n, KeyCode code) {
        // Only KEY_PRESSED is sent, with empty character and text, so only handlers that read the
        // KeyCode react.
        n.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, false, false, false));
    }

    @Test
    void preuveDepuisLaFenetrePrincipale() throws Exception {
        Parent racine = fx(() -> {
            Stage stage = new Stage();
            // start is called on the JavaFX thread, and the root is kept for every later lookup.
            new Main().start(stage);
            return stage.getScene().getRoot();
        });
        // la fenêtre de saisie est modale : on la pilote depuis sa boucle imbriquée
        Platform.runLater(() -> item(racine, "Nouveau séquent").fire());
        fx(() -> {
            Parent saisie = fenetre("Saisir Séquent").getScene().getRoot();
            ((ToggleButton) saisie.lookup("#mode")).fire();
            ((TextArea) saisie.lookup("#textField")).setText("A∧B ⊢ B∧A");
            noeud(saisie, Button.class, "OK").fire();
            return null;
        });
        fx(() -> {
            // Selecting A∧B and firing ∧ L must show the rule label "∧ l" and the premise label
            // "A". noeud throws if either is missing, and the hidden message confirms the rule
            // succeeded.
            clic(noeud(racine, Label.class, "A∧B"));
            noeud(racine, Button.class, "∧ L").fire();
            noeud(racine, Label.class, "∧ l");
            noeud(racine, Label.class, "A");
            Label message = (Label) racine.lookup("#message");
            assertFalse(message.isVisible());

            // B∧A is a conclusion, so the left rule fails, and the message repeats the button text
            // before "Règle Non Applicable".
            clic(noeud(racine, Label.class, "B∧A"));
            noeud(racine, Button.class, "∧ L").fire();
            assertTrue(message.isVisible());
            assertEquals("∧ L : Règle Non Applicable", message.getText());

            // The theme item swaps the first stylesheet of the root, and the parenthesing item
            // renames itself and redraws the formulas with parentheses.
            item(racine, "Thème clair / sombre").fire();
            assertEquals("/app/styleDark.css", racine.getStylesheets().get(0));
            MenuItem parentheses = item(racine, "Parenthesage OFF");
            parentheses.fire();
            assertEquals("Parenthesage ON", parentheses.getText());
            noeud(racine, Label.class, "(B∧A)");
            return null;
        });
    }

    private static Parent saisie(SaisieController.SaisieType type) throws Exception {
        // The type is a static field, set before loading because the window depends on it: for
        // example, button 9 is disabled in formula mode.
        SaisieController.typeSaisie = type;
        Parent racine = FXMLLoader.load(FenetresTest.class.getResource("FenetreSaisie.fxml"));
        Stage stage = new Stage();
        stage.setScene(new Scene(racine));
        stage.show();
        return racine;
    }

    /**
     * Buttons are picked by their position in #ruleButtons, so reordering that box changes what
     * these tests type.
     */
    private static void symbole(Parent racine, int i) {
        ((Button) ((HBox) racine.lookup("#ruleButtons")).getChildren().get(i)).fire();
    }

    @Test
    void saisieGuideeEtManuelle() throws Exception {
        fx(() -> {
            Parent racine = saisie(SaisieController.SaisieType.SequentProp);
            TextArea champ = (TextArea) racine.lookup("#textField");
            // The guided mode starts from the template "_ ⊢ *". Key presses fired on the root as
            // well as on the field both fill it in.
            assertEquals("_ ⊢ *", champ.getText());
            symbole(racine, 0);
            touche(champ, KeyCode.B);
            touche(racine, KeyCode.C);
            touche(racine, KeyCode.DIGIT6);
            touche(racine, KeyCode.A);
            assertEquals("¬A ⊢ (B∧C)", champ.getText());
            noeud(racine, Button.class, "OK").fire();
            // OK leaves the text in the static sequentFinal, and parsing it back without
            // parentheses gives "¬A⊢B∧C".
            Sequent s = Sequent.sequentParser(SaisieController.sequentFinal);
            assertEquals("¬A⊢B∧C", s.toString());

            racine = saisie(SaisieController.SaisieType.SequentProp);
            ((ToggleButton) racine.lookup("#mode")).fire();
            touche(racine, KeyCode.A);
            symbole(racine, 8);
            symbole(racine, 4);
            // une majuscule tapée dans le champ : le champ l'insère lui-même, une seule fois
            champ = (TextArea) racine.lookup("#textField");
            // A shifted B is both pressed and typed. The expected "A⊢B⇒C" shows it is inserted
            // once, not once per event.
            champ.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "B", KeyCode.B, true, false, false, false));
            champ.fireEvent(new KeyEvent(KeyEvent.KEY_TYPED, "B", "", KeyCode.UNDEFINED, true, false, false, false));
            symbole(racine, 2);
            touche(racine, KeyCode.C);
            symbole(racine, 10);
            noeud(racine, Button.class, "OK").fire();
            assertEquals("A⊢B⇒C", Sequent.sequentParser(SaisieController.sequentFinal).toString());

            racine = saisie(SaisieController.SaisieType.FormuleProp);
            assertTrue(((HBox) racine.lookup("#ruleButtons")).getChildren().get(9).isDisabled());
            symbole(racine, 1);
            touche(racine, KeyCode.A);
            touche(racine, KeyCode.DIGIT7);
            noeud(racine, Button.class, "OK").fire();
            // In formula mode OK stores the text in formFinal instead of sequentFinal.
            assertEquals("A∨⊤", Form.formParser(SaisieController.formFinal).toString());
            return null;
        });
    }

    @Test
    void autresFenetres() throws Exception {
        fx(() -> {
            assertNotNull(FXMLLoader.load(getClass().getResource("Documentation.fxml")));
            noeud(FXMLLoader.load(getClass().getResource("Informations.fxml")), Label.class, "TER Logique");
            FXMLLoader loader = new FXMLLoader(getClass().getResource("Quitter.fxml"));
            Stage stage = new Stage();
            stage.setScene(new Scene(loader.load()));
            stage.show();
            // The Quitter FXML must create its own controller, and its "Rester" button closes the
            // stage.
            assertInstanceOf(QuitterController.class, loader.getController());
            noeud(stage.getScene().getRoot(), Button.class, "Rester").fire();
            assertFalse(stage.isShowing());
            return null;
        });
    }
}
