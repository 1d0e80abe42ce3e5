package engine;

import engine.parser.FormLexer;
import engine.parser.FormParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.antlr.v4.runtime.BailErrorStrategy;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Permet de définir les formules de l'algorithme.
 */

public abstract class Form implements Serializable {
    /**
     * This flag is global and shared by every formula. When true, binary connectives print fully
     * bracketed, ignoring precedence.
     */
    public static boolean parenthese = false;

    /**
     * Toute formule doit s'afficher sous une forme lisible.
     * @return la formule en String
     *
     */
    @Override
    public abstract String toString();

    /**
     * Toute formule doit s'afficher sous forme LaTeX.
     * @return la formule en String
     *
     */
    public abstract String toLatex();

    /**
     * Applique une règle à la formule ; par défaut aucune règle n'est applicable.
     * @return liste des sequents fils
     *
     */
    public ArrayList<Sequent> applyRule(Sequent sequent, int place, Rules.Side side, Rules.Rule rule) {
        // This is the default for formulas without their own rule, such as Bot, and it always
        // gives error 0.
        throw new ApplyRuleException(0);
    }

    /**
     * Toute formule doit pouvoir se comparer à un objet.
     * @param o, object à comparer avec la formule.
     * @return si la formule est égal à l'autre.
     */
    @Override
    public abstract boolean equals(Object o);

    /**
     * Permet de parser l'entrée de l'utilisateur en String sous forme de formule de type Form.
     * @param formString
     * @return La formule en Form
     * @throws ApplyRuleException
     */
    public static Form formParser(String formString) throws ApplyRuleException{
        // Any failure, whether in lexing, parsing or translating, ends up as code 3.
        try {
            FormLexer lexer = new FormLexer(CharStreams.fromString(formString));
            FormParser parser = new FormParser(new CommonTokenStream(lexer));
            // The parser bails on the first syntax error instead of recovering, so partial input
            // never becomes a formula.
            parser.setErrorHandler(new BailErrorStrategy());

            ParseTree parseTree = parser.form();

            return translateFormTree(parseTree);
        } catch (Exception e){
            // 3 : formule non valide
            throw new ApplyRuleException(3);
        }
    }

    /**
     * Traduit l'arbre syntaxique en formule de type Form.
     * @param tree
     * @return La formule en Form
     * @throws ApplyRuleException
     */
    protected static Form translateFormTree(ParseTree tree) throws ApplyRuleException{
        // On ajoute tout les cas pour les différentes possibilités de syntaxe
        if(! (tree instanceof FormParser.FormContext))
            throw new ApplyRuleException(3);

        // 1 fils : Var, Top, Bot ; 2 fils : Not ; 3 fils : parenthèses ou connecteur binaire
        switch (tree.getChildCount()){
            case 1:
                // Only the first character of the token is read, so a longer variable name keeps
                // just its first letter.
                char symbole = tree.getChild(0).getText().charAt(0);
                if(symbole == '\u22a4') return new Top();
                if(symbole == '\u22a5') return new Bot();
                return new Var(symbole);

            case 2:
                // The operand is translated before the connective is checked. Any symbol other
                // than ¬ falls through to error 3.
                Form f = translateFormTree(tree.getChild(1));
                char conUn = tree.getChild(0).getText().charAt(0);
                if(conUn == '\u00ac')
                    return new Not(f);
                break;

            case 3:
                // Brackets produce no node of their own. The grouping survives only in the tree
                // shape and is rebuilt when printing.
                if(tree.getChild(0).getText().equals("(") && tree.getChild(2).getText().equals(")"))
                    return translateFormTree(tree.getChild(1));
                Form f1 = translateFormTree(tree.getChild(0));
                Form f2 = translateFormTree(tree.getChild(2));
                // Only the first character of the operator decides the connective. Unknown
                // operators fall through to error 3.
                char conBin = tree.getChild(1).getText().charAt(0);
                if(conBin == '\u21d2')
                    return new Imp(f1, f2);
                if(conBin == '\u2227')
                    return new And(f1, f2);
                if(conBin == '\u2228')
                    return new Or(f1, f2);
                if(conBin == '\u21d4')
                    return new Equiv(f1, f2);
                break;

            default: break;
        }
        // This is reached for unknown connectives and for any other child count.
        throw new ApplyRuleException(3);
    }
}
