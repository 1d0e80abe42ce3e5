package app;

import engine.ApplyRuleException;
import engine.Form;
import engine.ProofEngine;
import engine.Rules;
import engine.Sequent;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Opens the input window and turns the rule names chosen in the interface into calls on the proof
 * engine.
 */
public class RuleManager {

    /**
     * Fait apparaître la fenetre de saisie de nouveaux séquents, et retourne le séquent saisi.
     *
     * @return le séquent saisi
     */
    protected static Sequent newSequentWindow(Parent root) throws Exception {

        //Chargement du FXML pour la nouvelle fenetre
        FXMLLoader loader = new FXMLLoader(MainController.class.getResource("FenetreSaisie.fxml"));

        //Chargement de cette scene
        Scene scene = new Scene(loader.load());

        //Ajout du css du programme principal pour apparaitre comme les autres fenetres de l'application
        scene.getStylesheets().addAll(root.getStylesheets());

        //Insertion de cette scene dans une nouvelle fenetre
        Stage fenetre = new Stage();

        //On definit la fenetre de root comme proprietaire de la nouvelle fenetre.
        fenetre.initOwner(root.getScene().getWindow());
        fenetre.getIcons().add(new Image("app/ressources/applicationIcon.png"));
        fenetre.setScene(scene);
        fenetre.setTitle("Saisir une Formule");

        //Mode modal, l'utilisateur ne pourra utiliser que cette fenetre pour l'instant, jusqu'a ce qu'il la ferme.
        fenetre.initModality(Modality.APPLICATION_MODAL);

        //Affichage de la fenetre et attente de fermeture
        fenetre.showAndWait();

        // sequentFinal is set only by the OK handler; initialize resets it to null, so closing the
        // window any other way passes null to the parser.
        return Sequent.sequentParser(SaisieController.sequentFinal);
    }

    protected static Form newFormWindow(Parent root) throws Exception {
        return null;
    }

    /**
     * The rule string must match a case label exactly, symbol and space included; any other string
     * calls nothing and throws nothing.
     */
    protected static void callApplyRule(ProofEngine engine, Form f, String rule) throws ApplyRuleException {
        switch (rule) {
            // Axiom, contraction and ⊥/⊤ each have their own engine method; the other connectives
            // go through applyRule.
            case "AX":
                engine.applyAxiom(f);
                break;
            case "CONT L":
                engine.applyCont(f, Rules.Rule.ContLeft);
                break;
            case "CONT R":
                engine.applyCont(f, Rules.Rule.ContRight);
                break;
            case "⇒ L":
                engine.applyRule(f, Rules.Rule.ImpLeft);
                break;
            case "⇒ R":
                engine.applyRule(f, Rules.Rule.ImpRight);
                break;
            case "∧ L":
                engine.applyRule(f, Rules.Rule.AndLeft);
                break;
            case "∧ R":
                engine.applyRule(f, Rules.Rule.AndRight);
                break;
            case "∨ L":
                engine.applyRule(f, Rules.Rule.OrLeft);
                break;
            case "∨ R":
                engine.applyRule(f, Rules.Rule.OrRight);
                break;
            case "¬ L":
                engine.applyRule(f, Rules.Rule.NotLeft);
                break;
            case "¬ R":
                engine.applyRule(f, Rules.Rule.NotRight);
                break;
            // ⊥ exists only as a left rule and ⊤ only as a right rule.
            case "⊥ L":
                engine.applyTopBottom(f, Rules.Rule.BotLeft);
                break;
            case "⊤ R":
                engine.applyTopBottom(f, Rules.Rule.TopRight);
                break;
            case "⇔ L":
                engine.applyRule(f, Rules.Rule.EquivLeft);
                break;
            case "⇔ R":
                engine.applyRule(f, Rules.Rule.EquivRight);
                break;
        }
    }
}
