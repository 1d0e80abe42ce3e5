package app;

/**
 * Gère les opérations sur le String
 */
public class SaisieString implements Cloneable{

    /**
     * sequentSaisie holds at most one '*', the current slot, at position indice; each '_' is an
     * empty slot. The text is complete once neither is left.
     */
    private String sequentSaisie;
    private int indice; //indice de l'étoile

    public SaisieString(){
        sequentSaisie = "*";
        indice = 0;
    }

    public SaisieString(SaisieController.SaisieType typeSaisie) {
        if (typeSaisie == SaisieController.SaisieType.SequentProp) {
            // Positions are 0 '_', 1 ' ', 2 '⊢', 3 ' ', 4 '*', so the right side is filled first.
            sequentSaisie = "_ ⊢ *";
            this.indice = 4;
        } else {
            sequentSaisie = "*";
            this.indice = 0;
        }
    }

    /**
     * Ajoute le caractere c a la place de l'etoile
     *
     * @param c : le caractère à ajouter à la chaîne
     */
    protected void ajout(char c) {
        //Si la saisie est complete, on ne fait rien
        if(complete(sequentSaisie)){
            return;
        }

        //On coupe la chaine au niveau de l'etoile, insere le caractere, puis regroupe la chaine.
        String debut = sequentSaisie.substring(0, indice);
        String fin = sequentSaisie.substring(indice+1);
        switch (c) {
            // Example: "_ ⊢ *" with ∧ gives "_ ⊢ (*∧_)", and indice goes from 4 to 5, onto the
            // left operand.
            case '∨', '∧', '⇔', '⇒' -> {
                //Si l'opérateur doit avoir une formule de chaque côté
                indice++;
                sequentSaisie = debut + "(*" + c + "_)" + fin;
            }
            case '¬' -> {
                //Si appuie sur non, on chercher la variable après non
                indice++;
                sequentSaisie = debut + "¬*" + fin;
            }
            case ',' -> {
                //Ajoute un emplacement de formule du côté du séquent où se trouve l'étoile.
                int theseInd = sequentSaisie.indexOf('⊢');
                if (indice < theseInd ) {
                    debut = sequentSaisie.substring(0, theseInd - 1);
                    fin = sequentSaisie.substring(theseInd);
                    sequentSaisie = debut + ", _ " + fin;
                } else {
                    sequentSaisie = sequentSaisie + ", _ ";
                }
            }
            // Parentheses and ⊢ are produced by the templates, so typing them changes nothing.
            case '(', ')', '⊢' -> {
            }
            default -> {
                sequentSaisie = debut + c + fin;
                // The star has been replaced by c; if no '_' is left, the text stays without a
                // star and counts as complete.
                nextIndice();
            }
        }
    }

    /**
     * Place l'etoile sur le premier "_" apparaissant après l'indice actuel.
     */
    public void nextIndice(){
        if (!sequentSaisie.contains("_")) return;
        String debut = sequentSaisie.substring(0, indice);
        String fin = sequentSaisie.substring(indice+1);

        //S'il ne reste pas de "_" après l'etoile, on recherche depuis le premier "_" du String
        if (!fin.contains("_")) this.indice = sequentSaisie.indexOf("_");
        else this.indice = fin.indexOf("_") + debut.length()+1;

        sequentSaisie = majEtoile(sequentSaisie, indice);
    }

    /**
     * Place l'etoile sur le dernier "_" apparaissant avant l'indice actuel.
     *
     */
    public void previousIndice(){
        if (!sequentSaisie.contains("_")) return;
        String debut = sequentSaisie.substring(0, indice);
        String fin = sequentSaisie.substring(indice+1);

        //S'il n'y a pas de "_" avant l'etoile, on prend le dernier "_" du String
        if (!debut.contains("_")) this.indice = fin.lastIndexOf("_") + debut.length()+1;
        else this.indice = debut.lastIndexOf("_");

        sequentSaisie = majEtoile(sequentSaisie, indice);
    }

    /**
     * Déplace l'étoile à l'indice précisé.
     *
     * @param str : La chaîne à modifier.
     * @param i : L'indice auquel sera remis l'étoile.
     * @return La chaîne modifiée.
     */
    private static String majEtoile(String str, int i) {
        //On actualise la chaine en changeant les etoiles.
        int coupe = str.indexOf("*");
        // The old star becomes '_' again; the length never changes, so indice stays a valid
        // position.
        if (coupe != -1) {
            String debut = str.substring(0, coupe);
            String fin = str.substring(coupe + 1);
            str = debut + "_" + fin;
        }
        //On coupe la chaine au niveau du nouvel indice, et on la repasse avec * a sa place
        String debut = str.substring(0, i);
        String fin = str.substring(i + 1);
        str = debut + "*" + fin;
        return str;
    }

    private boolean estBienForme(){
        String strGauche = sequentSaisie.substring(0, sequentSaisie.indexOf("⊢"));
        String strDroit = sequentSaisie.substring(sequentSaisie.indexOf("⊢")+1);
        if (complete(strGauche) && complete(strDroit))
            return true;
        if (complete(strGauche) && strDroit.equals(" _"))
            return true;
        if (strGauche.equals("_ ") && complete(strDroit))
            return true;
        return false;
    }

    /**
     * Accesseur
     *
     * @return sequentSaisie
     */
    public String getText(){
        return sequentSaisie;
    }

    /**
     * Regarde si la chaine str est completé, c'est-à-dire qu'elle ne contient pas d'étoile ni "_".
     *
     * @param str : la chaîne à analyser.
     * @return Un boolean. True si la chaine est complete, false sinon
     */
    static boolean complete(String str) {
        return !(str.contains("_")||str.contains("*"));
    }

    @Override
    protected Object clone()  {
        // Sharing sequentSaisie is enough: strings are immutable and ajout only reassigns the
        // field.
        SaisieString o = new SaisieString();
        o.indice = this.indice;
        o.sequentSaisie = this.sequentSaisie;
        return o;
    }

}
