package engine;

/**
 * Classe commune aux connecteurs binaires :
 * porte les deux sous-formules.
 */

public abstract class BinCon extends Form {

    /**
     * These are package-private so subclass constructors set them directly. f1 is the left
     * operand.
     */
    Form f1;
    Form f2;

}
