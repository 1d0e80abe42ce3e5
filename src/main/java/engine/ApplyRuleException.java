/*
 * Unchecked exception carrying a numeric error code that toString turns into a French message;
 * codes 0 to 3 each have their own text.
 */
package engine;

/**
 * Définition d'un exception pour ApplyRule
 */
public class ApplyRuleException extends RuntimeException {
    public int error = -1;

    public ApplyRuleException(int error) {
        super();
        // Codes of 4 or more keep -1, so, like negative codes, they print the generic "Erreur".
        if (error < 4) this.error = error;
    }

    @Override
    public String toString() {
        switch (this.error) {
            case 0:
                return "Règle Non Applicable";
            case 1:
                return "Erreur Sélection Séquent";
            case 2:
                return "Pas d'Axiome";
            case 3:
                return "Formule Non Valide";
            default:
                return "Erreur";
        }
    }
}
