package engine;

import java.util.ArrayList;

/**
 * Représentation d'une conjonction entre deux formules.
 * C'est aussi une déclaration de type conjonction avec ses paramètres.
 */



public class And extends BinCon {

    /**
     * Operands are stored by reference and not checked for null. Printing and equals dereference
     * both of them.
     */
    public And(Form f1, Form f2) {
        this.f1 = f1;
        this.f2 = f2;
    }

    // SEQUENT GAL <-> LISTE DE SEQUENT FILS
    /**
     * Prends en paramètre le parent, la position de la formule a modifié
     * la règle a appliqué et la side sur laquelle elle doit s'appliquer.
     *
     * @param sequent le parent
     * @param place   la position de la formule a modifié
     * @param side    la side ou s'applique la sur laquelle elle doit s'appliquer.
     * @param rule    la règle a appliqué
     * @return liste des sequents fils
     */
    @Override
    public ArrayList<Sequent> applyRule(Sequent sequent, int place, Rules.Side side, Rules.Rule rule) {
        // AndLeft is accepted only on Left and AndRight only on Right; any other pairing gives
        // error 0. For AndLeft, place indexes hyps; for AndRight, it indexes concl. The children
        // are returned in order: the f1 branch, then the f2 branch.
        ArrayList<Sequent> res = new ArrayList<>();
        // 0 : règle non applicable
        if (rule != Rules.Rule.AndLeft && rule != Rules.Rule.AndRight)
            throw new ApplyRuleException(0);
        else if (rule == Rules.Rule.AndLeft && side == Rules.Side.Right || rule == Rules.Rule.AndRight && side == Rules.Side.Left)
            throw new ApplyRuleException(0);
        else {
            // AndGauche : P∧Q
            if (rule == Rules.Rule.AndLeft) {
                // These are shallow clones. The parent's lists stay unchanged, but the Form
                // objects are shared with the children.
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl = (ArrayList<Form>) sequent.getConcl().clone();
                // remove(int) removes by index. f1 and f2 are appended at the end rather than put
                // back at place, so later formulas shift down by one. Example: hyps [A, B∧C, D]
                // with place 1 gives [A, D, B, C].
                hyps.remove(place); // On supprime la conjonction
                hyps.add(f1); // On ajoute f1
                hyps.add(f2); // On ajoute f2
                res.add(new Sequent(hyps, concl));

            } else if (rule == Rules.Rule.AndRight) {
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl = (ArrayList<Form>) sequent.getConcl().clone();
                // The second branch needs its own copies so that adding f2 does not touch the
                // first child's lists.
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps_clone = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl_clone = (ArrayList<Form>) sequent.getConcl().clone();

                concl.remove(place); // On supprime la conjonction
                concl_clone.remove(place); // On supprime la conjonction
                concl.add(f1);
                concl_clone.add(f2);

                res.add(new Sequent(hyps, concl));
                res.add(new Sequent(hyps_clone, concl_clone));
            }
            return res;
        }
    }

    /**
     * Permet d'afficher la formule sous une forme lisible.
     *
     * @return la formule en String
     */
    @Override
    public String toString() {
        // When the global flag is set, every binary connective is fully bracketed.
        if (parenthese) {
            return "(" + f1.toString() + '\u2227' + f2.toString() + ")";
        } else {
            String gauche;
            // Without the flag, ∧ binds tighter than ∨, ⇒ and ⇔, which get brackets on either
            // side. A right operand that is itself ∧ is also bracketed, so chains read
            // left-associative: (A∧B)∧C prints A∧B∧C, while A∧(B∧C) keeps its brackets.
            if (f1 instanceof Or || f1 instanceof Imp || f1 instanceof Equiv) {
                gauche = "(" + f1.toString() + ")";
            } else {
                gauche = f1.toString();
            }

            String droite;
            if (f2 instanceof Or || f2 instanceof Imp || f2 instanceof Equiv || f2 instanceof And) {
                droite = "(" + f2.toString() + ")";
            } else {
                droite = f2.toString();
            }
            return gauche + '\u2227' + droite;

        }
    }

    /**
     * Permet d'afficher la formule sous une forme lisible.
     * Pour l'interface graphique, le rendu LaTeX.
     *
     * @return la formule en String
     */
    @Override
    public String toLatex() {
        if (parenthese) {
            return "(" + f1.toLatex() + "\\land{}" + f2.toLatex() + ")";
        } else {
            String gauche;
            // The bracketing rules match toString, so both renderings group alike.
            if (f1 instanceof Or || f1 instanceof Imp || f1 instanceof Equiv) {
                gauche = "(" + f1.toLatex() + ")";
            } else {
                gauche = f1.toLatex();
            }

            String droite;
            if (f2 instanceof Or || f2 instanceof Imp || f2 instanceof Equiv || f2 instanceof And) {
                droite = "(" + f2.toLatex() + ")";
            } else {
                droite = f2.toLatex();
            }
            return gauche + "\\land{}" + droite;
        }
    }

    /**
     * Permet de comparer la formule ou tout autre objet.
     *
     * @param o, object à comparer avec la formule.
     * @return si la formule est égale à l'autre.
     */
    @Override
    public boolean equals(Object o) {
        // Equality is structural and order-sensitive: A∧B does not equal B∧A.
        return o instanceof And && f1.equals(((And) o).f1) && f2.equals(((And) o).f2);
    }


}
