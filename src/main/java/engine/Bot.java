package engine;

/**
 * Définiton d'un objet 'Bot' pour intéragir sur une formule du sequent.
 * Hérite de l'objet engine.Form .
 */

public class Bot extends Form {

    /**
     * Permet d'afficher la formule sous une forme lisible.
     * @return la formule en String
     */
    @Override
    public String toString(){
        // This is the same symbol the parser maps back to Bot, so the output reads back as this
        // formula.
        return "\u22a5";
    }
    /**
     * Permet d'afficher la formule sous une forme lisible.
     * Pour l'interface graphique, le rendu LaTeX.
     * @return la formule en String
     */
    @Override
    public String toLatex(){
        return "\\bot";
    }

    /**
     * Permet de comparer la formule ou tout autre objet.
     * @param o, object à comparer avec la formule.
     * @return si la formule est égale à l'autre.
     */
    @Override
    public boolean equals(Object o){
        // Any two Bot instances are equal, since Bot carries no state.
        return o instanceof Bot;
    }

}
