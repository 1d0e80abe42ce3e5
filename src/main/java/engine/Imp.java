package engine;

import java.util.ArrayList;

/**
 * Représentation d'une implication entre deux formules.
 * C'est aussi une déclaration de type implication avec ses paramètres.
 */

public class Imp extends BinCon {


    /**
     * Operands are stored by reference and not checked for null.
     */
    public Imp(Form f1, Form f2) {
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
        // ImpLeft is accepted only on Left and ImpRight only on Right; any other pairing gives
        // error 0. place indexes concl for ImpRight and hyps for ImpLeft.
        ArrayList<Sequent> res = new ArrayList<>();
        // 0 : règle non applicable
        if(rule != Rules.Rule.ImpLeft && rule != Rules.Rule.ImpRight)
            throw new ApplyRuleException(0);
        else if( rule == Rules.Rule.ImpLeft && side == Rules.Side.Right || rule == Rules.Rule.ImpRight && side == Rules.Side.Left)
            throw new ApplyRuleException(0);
        else {
            if (rule == Rules.Rule.ImpRight) {
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl = (ArrayList<Form>) sequent.getConcl().clone();
                // ImpRight gives one child: Γ ⊢ A⇒B, Δ becomes Γ, A ⊢ Δ, B. f1 and f2 go to the
                // end of their lists.
                concl.remove(place);
                // Ajout hypothèse f1
                hyps.add(f1);
                // Ajout conclusion f2
                concl.add(f2);

                res.add(new Sequent(hyps, concl));

            } else if (rule == Rules.Rule.ImpLeft) {
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl = (ArrayList<Form>) sequent.getConcl().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> hyps_clone = (ArrayList<Form>) sequent.getHyps().clone();
                @SuppressWarnings("unchecked")
                ArrayList<Form> concl_clone = (ArrayList<Form>) sequent.getConcl().clone();

                // ImpLeft gives two children: Γ, A⇒B ⊢ Δ becomes Γ ⊢ Δ, A and Γ, B ⊢ Δ. Each
                // branch uses its own copies so the additions stay apart.
                hyps.remove(place);
                hyps_clone.remove(place);

                concl.add(f1);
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
            return "(" + f1.toString() + '\u21d2' + f2.toString() + ")";
        else {
            String gauche;
            // On the left, ⇒ and ⇔ are bracketed, but on the right only ⇔ is. So ⇒ reads
            // right-associative: A⇒(B⇒C) prints A⇒B⇒C, while (A⇒B)⇒C keeps its brackets. ∧ and ∨
            // bind tighter and are left bare.
            if (f1 instanceof Equiv || f1 instanceof Imp) {
                gauche = "(" + f1.toString() + ")";
            } else{
                gauche = f1.toString();
            }

            String droite;
            if (f2 instanceof Equiv) {
                droite = "(" + f2.toString() + ")";
            } else{
                droite = f2.toString();
            }
            return gauche + '\u21d2' + droite;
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
            return "(" + f1.toLatex() + "\\Rightarrow{}" + f2.toLatex() + ")";
        else {
            String gauche;
            // The bracketing rules match toString.
            if (f1 instanceof Equiv || f1 instanceof Imp) {
                gauche = "(" + f1.toLatex() + ")";
            } else{
                gauche = f1.toLatex();
            }

            String droite;
            if (f2 instanceof Equiv) {
                droite = "(" + f2.toLatex() + ")";
            } else{
                droite = f2.toLatex();
            }
            return gauche + "\\Rightarrow{}" + droite;
        }
    }

    // Parenthèses nécessaires sous un père autre qu'une équivalence
    public Boolean parenthese(Form pere){
        // This returns true only for a non-null parent that is not an Equiv; a null parent gives
        // false. It is independent of the static parenthese flag despite the shared name.
        if (!(pere instanceof Equiv) && pere != null) {
            return true;
        }
        return false;
    }

    /**
     * Permet de comparer la formule ou tout autre objet.
     * @param o, object à comparer avec la formule.
     * @return si la formule est égale à l'autre.
     */
    @Override
    public boolean equals(Object o){
        // Equality is structural and order-sensitive: A⇒B does not equal B⇒A.
        return o instanceof Imp && f1.equals(((Imp) o).f1) && f2.equals(((Imp) o).f2);
    }
}
