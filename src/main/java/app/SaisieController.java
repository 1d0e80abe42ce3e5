package app;

import java.net.URL;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Stack;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

/**
 * Gère la saisie du séquent
 */

public class SaisieController implements Initializable {

    /**
     * Enumeration représentant les différents types de saisie possibles.
     * Contient le pattern.
     */
    public enum SaisieType {
        /**
         * Both patterns describe a whole text, and ajouter also tests single characters against
         * them. Neither accepts '_' or '*', so the guided text is never checked against them. The
         * formula pattern also rejects ',' and '⊢'.
         */
        SequentProp("^[A-Z∧∨⇒⇔()¬⊤⊥,⊢\n\t ]*$"),
        FormuleProp("^[A-Z∧∨⇒⇔()¬⊤⊥\n\t ]*$");

        String regex;
        SaisieType(String regex) {
            this.regex = regex;
        }
    }

    /**
     * Read by initialize, so it has to be set before the FXML of the window is loaded.
     */
    protected static SaisieType typeSaisie;
    /**
     * Static results read by RuleManager once the window closes; initialize resets both to null,
     * so they stay null unless OK is used.
     */
    public static String sequentFinal;
    public static String formFinal;

    //Liaison FXML-JAVA.
    @FXML
    private TextArea textField;
    @FXML
    private ToggleButton mode;
    @FXML
    private HBox ruleButtons;
    @FXML
    private Button retour;

    /**
     * Stack of all the previous strings (for going back).
     */
    private Stack<SaisieString> history;
    /**
     * The current string.
     */
    private SaisieString saisieString;

    private static final Hashtable<KeyCode, Character> ruleKeys;
    static {
        // The two arrays are paired by index: key[i] inserts con[i].
        char[] con = new char[] {'∧', '∨', '⇒', '⇔', '(', '¬', '⊤', '⊥', ',', '⊢', ')'};
        KeyCode[] key = new KeyCode[] {KeyCode.DIGIT1, KeyCode.DIGIT2, KeyCode.DIGIT3, KeyCode.DIGIT4, KeyCode.DIGIT5, KeyCode.DIGIT6, KeyCode.DIGIT7, KeyCode.DIGIT8, KeyCode.COMMA, KeyCode.DIGIT9, KeyCode.RIGHT_PARENTHESIS};
        ruleKeys = new Hashtable<KeyCode,Character>();
        for (int i = 0; i < 10; i++)
            ruleKeys.put(key[i], con[i]);
    }

    /**
     * Appelé par JavaFX. Active/désactive le mode manuel.
     */
    @FXML
    private void HandleManuelButtonAction(){
        //Si on veut passer en mode manuel, on reinitialise le champ de texte
        if (mode.isSelected()){
            textField.clear();
            // In manual mode there is no SaisieString, so every guided action must check the mode
            // before touching it.
            saisieString = null;
            textField.setEditable(true);
            mode.setText("Mode Manuel Activé");
            //On passe maintenant en mode manuel
            switchButtonsMode(false);
        }
        else {
            textField.setEditable(false);
            mode.setText("Mode Guidé Activé");
            //On repasse en mode guidé
            HandleRecommencerButtonAction();
            switchButtonsMode(true);
        }
    }

    /**
     * Appelé par JavaFX. Ajout le bon caractère dans le champ de texte.
     *
     * @param e
     */
    @FXML
    private void HandleButtonAction(Event e){
        ajouter(((Button)e.getSource()).getText().charAt(0));
    }

    /**
     * Appelé par JavaFX. Ferme la fenetre et valide la saisie.
     *
     * @param e
     */
    @FXML
    private void HandleOKButtonAction(Event e){
        // Only the star is removed from the sequent; '_' placeholders stay in the text.
        if (typeSaisie == SaisieType.SequentProp)
            sequentFinal = textField.getText().replaceAll("[*]", "");
        else
            formFinal = textField.getText();
        ((Stage)((Node)e.getSource()).getScene().getWindow()).close();
    }

    /**
     * Appelé par JavaFX. Recommence la saisie.
     */
    @FXML
    private void HandleRecommencerButtonAction(){
        history.clear();
        if (mode.isSelected())
            textField.clear();
        else {
            saisieString = new SaisieString(typeSaisie);
            update();
        }
    }

    /**
     * Appelé par JavaFX. Recule d'un saisie.
     */
    @FXML
    private void HandleAnnulerButtonAction(){
        if (!history.isEmpty() && !mode.isSelected()) {
            saisieString = history.pop();
            update();
        }
    }

    /**
     * Appelé par JavaFX. Déplace l'étoile vers l'emplacement suivant.
     */
    @FXML
    private void HandleSuivantButtonAction(){
        if (mode.isSelected()) return;
        saisieString.nextIndice();
        update();
    }

    /**
     * Appelé par JavaFX. Déplace l'étoile vers l'emplacement précédent.
     */
    @FXML
    private void HandlePrecedentButtonAction(){
        if (mode.isSelected()) return;
        saisieString.previousIndice();
        update();
    }

    /**
     * Ajoute le caractère c à la saisie, selon le mode actif.
     *
     * @param c
     */
    private void ajouter(char c) {
        if (!(c+"").matches(typeSaisie.regex)) return;
        if (!mode.isSelected()){
            // Tested before pushing to history, so a keystroke on a finished text leaves no empty
            // undo step.
            if (SaisieString.complete(saisieString.getText())) return;
            // The copy must be taken before ajout, which changes saisieString in place.
            history.push((SaisieString)saisieString.clone());
            saisieString.ajout(c);
            update();
        }
        else {
            int cursorPosition = textField.getCaretPosition();
            textField.insertText(cursorPosition,c+"");
        }
    }

    /**
     * Affiche le texte dans le champ de texte.
     */
    private void update(){
        textField.setText(saisieString.getText());
    }

    //Fonction initialisant l'objet
    //Necessaire car JavaFX utilise le constructeur vide, et ca ne peut pas etre contourné.
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        history = new Stack<SaisieString>();
        saisieString = new SaisieString(typeSaisie);
        sequentFinal = null;
        formFinal = null;
        switchButtonsMode(true);
        update();

        // Reverts any manual edit, typed or pasted, that would break the pattern.
        textField.textProperty().addListener((observableValue, oldValue, newValue) -> {
            if (mode.isSelected() && !newValue.matches(typeSaisie.regex)) {
                textField.setText(oldValue);
            }
        });

        // The same handler on the field and its three nearest ancestors lets keys work whichever
        // of them has focus; the field needs at least three ancestors.
        textField.setOnKeyPressed(event -> keyboardAction(event));
        textField.getParent().setOnKeyPressed(event -> keyboardAction(event));
        textField.getParent().getParent().setOnKeyPressed(event -> keyboardAction(event));
        textField.getParent().getParent().getParent().setOnKeyPressed(event -> keyboardAction(event));
    }

    /**
     * Active ou desactive les boutons selon le mode.
     * En effet, en mode manuel on n'utilise pas ces fonctionnalités.
     *
     * @param active : false si le mode manuel est activé, true sinon.
     */
    private void switchButtonsMode(boolean active) {
        // Child positions 4, 8, 9 and 10 follow the order of the buttons in the FXML. For a
        // formula, buttons 8 and 9 stay disabled in both modes.
        if (typeSaisie == SaisieType.SequentProp)
            ruleButtons.getChildren().get(8).setDisable(active);
        else {
            ruleButtons.getChildren().get(8).setDisable(true);
            ruleButtons.getChildren().get(9).setDisable(true);
        }
        ruleButtons.getChildren().get(4).setDisable(active);
        ruleButtons.getChildren().get(10).setDisable(active);
        retour.setDisable(!active);
    }

    private void keyboardAction(KeyEvent e) {
        KeyCode key = e.getCode();
        // In manual mode the field itself inserts a typed character that the pattern accepts, such
        // as an upper-case letter, so the key is not handled a second time here.
        if (mode.isSelected() && !e.getText().isEmpty() && e.getText().matches(typeSaisie.regex)) return;
        // Letter key names are upper case, so letters are always inserted in upper case.
        if (key.isLetterKey())
            ajouter(key.toString().charAt(0));
        else if (ruleKeys.containsKey(key)){
            if (mode.isSelected() && (key == KeyCode.COMMA || key == KeyCode.DIGIT5)) return;
            ajouter(ruleKeys.get(key));
        } else if (!mode.isSelected() && key == KeyCode.ENTER) {
            // Enter validates only in guided mode; in manual mode it reaches the text area as a
            // newline, which both patterns accept.
            HandleOKButtonAction(e);
        }
        else if (key == KeyCode.BACK_SPACE)
            HandleAnnulerButtonAction();
        else if (key == KeyCode.LEFT)
            HandlePrecedentButtonAction();
        else if (key == KeyCode.RIGHT)
            HandleSuivantButtonAction();
    }
}
