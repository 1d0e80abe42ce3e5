package engine;

import java.util.ArrayList;

/**
 * Représentation d'une disjonction entre deux formules.
 * C'est aussi une déclaration de type disjonction avec ses paramètres.
 */

public class Or extends BinCon{

    /**
     * Operands are stored by reference and not checked for null.
     */
    public Or(Form f1, Form f2) {
        this.f1 = f1;
        this.f2 = f2;
    }

    // SEQUENT GAL <-> LISTE DE SEQUENT FILS
    /**
     * Prends en paramètre le parent, la position de la formule a modifié
     * la règle a appliqué et la side sur laquelle elle doit s'appliquer.
     * @param sequent le parent
     * @param place la position de la formule a modifié
     * @param side la side ou s'applique la sur laquelle elle doit s'appliquer.
     * @param rule la règle a appliqué
     * @return liste des sequents fils
     */
    @Override
    public ArrayList<Sequent> applyRule(Sequent sequent, int place, Rules.Side side, Rules.Rule rule) {
        // OrLeft is accepted only on Left and OrRight only on Right; any other pairing gives error
        // 0. place indexes concl for OrRight and hyps for OrLeft.
        ArrayList<Sequent> res = new ArrayList<>();
        // 0 : règle non applicable
        if(rule != Rules.Rule.OrLeft && rule != Rules.Rule.OrRight)
            throw new ApplyRuleException(0);
        else if( rule == Rules.Rule.OrLeft && side == Rules.Side.Right || rule == Rules.Rule.OrRight && side == Rules.Side.Left)
            throw new ApplyRuleException(0);
        else {
            if (rule == Rules.Rule.OrRight) {
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl = (ArrayList<Form>) sequent.getConcl().clone();
                // OrRight keeps one child, with both operands appended to the conclusions: Γ ⊢
                // A∨B, Δ gives Γ ⊢ Δ, A, B.
                concl.remove(place);
                // On ajoute f1
                concl.add(f1);
                // On ajoute f2
                concl.add(f2);

                res.add(new Sequent(hyps, concl));

            } else if (rule == Rules.Rule.OrLeft) {
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl = (ArrayList<Form>) sequent.getConcl().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps_clone = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl_clone = (ArrayList<Form>) sequent.getConcl().clone();
                // OrLeft splits into two children, one per operand: Γ, A∨B ⊢ Δ gives Γ, A ⊢ Δ and
                // Γ, B ⊢ Δ. Each branch has its own copies, so the children share no list.
                hyps.remove(place);
                hyps_clone.remove(place);
                hyps.add(f1);
                hyps_clone.add(f2);
                res.add(new Sequent(hyps, concl));
                res.add(new Sequent(hyps_clone, concl_clone));
            }
        }
        return res;
    }
    /**
     * Permet d'afficher la formule sous une forme lisible.
     * @return la formule en String
     */
    @Override
    public String toString(){
        if(parenthese)
            return "(" + f1.toString() + '\u2228' + f2.toString() + ")";
        else {
            String gauche;
            // Only ⇒ and ⇔ get brackets, since ∧ binds tighter. A right operand that is itself ∨
            // is also bracketed, so chains read left-associative: (A∨B)∨C prints A∨B∨C, while
            // A∨(B∨C) keeps its brackets.
            if(f1 instanceof Imp || f1 instanceof Equiv) {
                        gauche = "(" + f1.toString() + ")";
            } else
                gauche = f1.toString();

            String droite;
            if(f2 instanceof Imp || f2 instanceof Equiv || f2 instanceof Or) {
                        droite = "(" + f2.toString() + ")";
            } else
                droite = f2.toString();

            return gauche + '\u2228' + droite ;


        }

    }


    /**
     * Permet d'afficher la formule sous une forme lisible.
     * Pour l'interface graphique, le rendu LaTeX.
     * @return la formule en String
     */
    @Override
    public String toLatex(){
        if(parenthese)
            return "(" + f1.toLatex() + "\\lor{}" + f2.toLatex() + ")";
        else {
            String gauche;
            // The bracketing rules match toString.
            if(f1 instanceof Imp || f1 instanceof Equiv) {
                gauche = "(" + f1.toLatex() + ")";
            } else
                gauche = f1.toLatex();

            String droite;
            if(f2 instanceof Imp || f2 instanceof Equiv || f2 instanceof Or) {
                droite = "(" + f2.toLatex() + ")";
            } else
                droite = f2.toLatex();

            return gauche + "\\lor{}" + droite ;


        }
    }

    /**
     * Permet de comparer la formule ou tout autre objet.
     * @param o, object à comparer avec la formule.
     * @return si la formule est égale à l'autre.
     */
    @Override
    public boolean equals(Object o){
        // Equality is structural and order-sensitive: A∨B does not equal B∨A.
        return o instanceof Or && f1.equals(((Or) o).f1) && f2.equals(((Or) o).f2);
    }






}
