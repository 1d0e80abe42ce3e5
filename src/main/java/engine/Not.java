package engine;

import java.util.ArrayList;

/**
 * Représentation de la négation d'une formule.
 * C'est aussi une déclaration de type négation avec son paramètre.
 */

public class Not extends Form {
    
    private Form f;

    /**
     * The operand is stored by reference and not checked for null.
     */
    public Not(Form f) {
        this.f = f;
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
        // NotLeft is accepted only on Left and NotRight only on Right; any other pairing gives
        // error 0. Both rules always return exactly one child.
        ArrayList<Sequent> res = new ArrayList<>();
        // 0 : règle non applicable
        if(rule != Rules.Rule.NotLeft && rule != Rules.Rule.NotRight)
            throw new ApplyRuleException(0);
        else if( rule == Rules.Rule.NotLeft && side == Rules.Side.Right || rule == Rules.Rule.NotRight && side == Rules.Side.Left)
            throw new ApplyRuleException(0);
        else {
            if (rule == Rules.Rule.NotRight) {
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl = (ArrayList<Form>) sequent.getConcl().clone();
                // ¬A in the conclusions becomes A in the hypotheses: Γ ⊢ ¬A, Δ gives Γ, A ⊢ Δ.
                // Here place indexes concl.
                concl.remove(place);

                hyps.add(f);

                res.add(new Sequent(hyps, concl));
            } else if (rule == Rules.Rule.NotLeft) {
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl = (ArrayList<Form>) sequent.getConcl().clone();

                // ¬A in the hypotheses becomes A in the conclusions: Γ, ¬A ⊢ Δ gives Γ ⊢ Δ, A.
                // Here place indexes hyps.
                hyps.remove(place);
                concl.add(f);

                res.add(new Sequent(hyps, concl));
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
        // Only a Var is left bare. Every other operand, including Bot or another negation, is
        // bracketed, as in ¬(¬A).
        if(this.f instanceof Var)
            return '\u00ac' + f.toString();
        else
            return "\u00ac(" + f.toString() + ")";
    }


    // METHODE AFFICHAGE PARENTHESE
    public Boolean parenthese(Form pere){
        // This always returns false, so a negation never asks its parent for brackets.
        return false;
    }
    /**
     * Permet d'afficher la formule sous une forme lisible.
     * Pour l'interface graphique, le rendu LaTeX.
     * @return la formule en String
     */
    @Override
    public String toLatex() {
        if(this.f instanceof Var)
            return "\\neg{}" + f.toLatex();
        else
            return "\\neg{}(" + f.toLatex() + ")";
    }
    /**
     * Permet de comparer la formule ou tout autre objet.
     * @param o, object à comparer avec la formule.
     * @return si la formule est égale à l'autre.
     */
    @Override
    public boolean equals(Object o){
        // Equality is structural, comparing the negated operands.
        return o instanceof Not && f.equals(((Not) o).f);
    }


}
