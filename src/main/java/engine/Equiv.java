package engine;

import java.util.ArrayList;

/**
 * Représentation d'une équivalence entre deux formules.
 * C'est aussi une déclaration de type 'Equiv' avec ses paramètres.
 */

public class Equiv extends BinCon {

    /**
     * Operands are stored by reference and not checked for null.
     */
    public Equiv(Form f1, Form f2) {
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
        // EquivLeft is accepted only on Left and EquivRight only on Right; any other pairing gives
        // error 0. Both rules return two children. place indexes concl for EquivRight and hyps for
        // EquivLeft.
        ArrayList<Sequent> res = new ArrayList<>();
        // 0 : règle non applicable
        if(rule != Rules.Rule.EquivLeft && rule != Rules.Rule.EquivRight)
            throw new ApplyRuleException(0);
        else if( rule == Rules.Rule.EquivLeft && side == Rules.Side.Right || rule == Rules.Rule.EquivRight && side == Rules.Side.Left)
            throw new ApplyRuleException(0);
        else {
            if (rule == Rules.Rule.EquivRight) {
                // There are four independent shallow copies, one pair per branch, so each child
                // can be changed on its own.
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl = (ArrayList<Form>) sequent.getConcl().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps_clone = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl_clone = (ArrayList<Form>) sequent.getConcl().clone();

                concl.remove(place);
                concl_clone.remove(place);

                // The first branch takes f1 as a hypothesis and f2 as a conclusion; the second
                // swaps them. Example: ⊢ A⇔B gives A ⊢ B and B ⊢ A.
                hyps.add(f1);
                concl.add(f2);

                hyps_clone.add(f2);
                concl_clone.add(f1);
                

                res.add(new Sequent(hyps, concl));
                res.add(new Sequent(hyps_clone, concl_clone));
            } else if (rule == Rules.Rule.EquivLeft) {
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl = (ArrayList<Form>) sequent.getConcl().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps_clone = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl_clone = (ArrayList<Form>) sequent.getConcl().clone();

                // The first child moves both operands to the conclusions and the second moves them
                // to the hypotheses. Example: A⇔B ⊢ C gives ⊢ C, A, B and A, B ⊢ C.
                hyps.remove(place);
                hyps_clone.remove(place);
                concl.add(f1);
                concl.add(f2);
                hyps_clone.add(f1);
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
            return "(" + f1.toString() + '\u21d4' + f2.toString() + ")";
        else {
            String gauche = f1.toString();
            String droite;
            // The left operand is never bracketed, so ⇔ reads left-associative: (A⇔B)⇔C prints
            // A⇔B⇔C. Only a right ⇔ is bracketed, because every other connective binds tighter.
            if (f2 instanceof Equiv) {
                droite = "(" + f2.toString() + ")";
            } else{
                droite = f2.toString();
            }
            return gauche +  '\u21d4' + droite;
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
            return "(" + f1.toLatex() + "\\Leftrightarrow{}" + f2.toLatex() + ")";
        else {
            String gauche = f1.toLatex();
            String droite;
            // The bracketing rules match toString.
            if (f2 instanceof Equiv) {
                droite = "(" + f2.toLatex() + ")";
            } else{
                droite = f2.toLatex();
            }
            return gauche +  "\\Leftrightarrow{}" + droite;
        }
    }
    /**
     * Permet de comparer la formule ou tout autre objet.
     * @param o, object à comparer avec la formule.
     * @return si la formule est égale à l'autre.
     */
    @Override
    public boolean equals(Object o){
        // Equality is structural and order-sensitive: A⇔B does not equal B⇔A.
        return o instanceof Equiv && f1.equals(((Equiv) o).f1) && f2.equals(((Equiv) o).f2);
    }


}
