package engine;

public class Rules{

    /**
     * Enumérateur des différents côtés possible pour appliquer une règle
     * Left => côté gauche | Right => côté droit
     */
    public enum Side{
        Left, Right
    }

    /**
     * Enumérateur des différentes règles que possède le système
     * Possède son nom (pour l'exécution).
     */
    public enum Rule{
        /**
         * Each rule carries a display name, which getRule reads back, and a LaTeX fragment used
         * inside math mode.
         */
        Ax("AX","\\textsf{ax}"),
        AndLeft("∧ l","\\land_\\mathsf{left}"),
        AndRight("∧ r","\\land_\\mathsf{right}"),
        BotLeft("⊥ l","\\bot_\\mathsf{left}"),
        EquivLeft("⇔ l","\\Leftrightarrow_\\mathsf{left}"),
        EquivRight("⇔ r","\\Leftrightarrow_\\mathsf{right}"),
        ImpLeft("⇒ l","\\Rightarrow_\\mathsf{left}"),
        ImpRight("⇒ r","\\Rightarrow_\\mathsf{right}"),
        NotLeft("¬ l","\\neg_\\mathsf{left}"),
        NotRight("¬ r","\\neg_\\mathsf{right}"),
        OrLeft("∨ l","\\lor_\\mathsf{left}"),
        OrRight("∨ r","\\lor_\\mathsf{right}"),
        TopRight("⊤ r","\\top_\\mathsf{right}"),
        Cut("Cut","\\textsf{cut}"),
        ContLeft("Cont l","\\textsf{cont}_\\mathsf{left}"),
        ContRight("Cont r","\\textsf{cont}_\\mathsf{right}"),
        /**
         * Placeholder for a node with no rule yet. getRule never returns it.
         */
        X(" "," ");

        private final String displayName;

        private final String latexName;

        /**
         * Constructeur d'une règle
         *
         * @param display le nom d'affichage de la règle (dans l'exécution)
         * @param latex le nom d'écriture latex de la règle
         */
        Rule(String display , String latex){
            this.displayName = display;
            this.latexName = latex;
        }

        /**
         * Renvoie l'affichage de la règle.
         */
        public String toString(){
            return this.displayName;
        }
        /**
         * Renvoie l'écriture latex de la règle.
         */
        public String toLatex() {
            return this.latexName;
        }


        /**
         * permet d'obtenir la règle associé à la chaine.
         *
         * @param s la chaine correspondant à une règle
         * @return la règle associé à la chaîne, null si aucune
         */
        public static Rule getRule(String s){
            switch(s.toLowerCase()){
                case "⇒ l" : return ImpLeft;
                case "⇒ r" : return ImpRight;
                case "∧ l" : return AndLeft;
                case "∧ r" : return AndRight;
                case "∨ l" : return OrLeft;
                case "∨ r" : return OrRight;
                case "¬ l" : return NotLeft;
                case "¬ r" : return NotRight;
                case "⊥ l" : return BotLeft;
                case "⊤ r" : return TopRight;
                case "⇔ l" : return EquivLeft;
                case "⇔ r" : return EquivRight;

                case "ax" : return Rule.Ax;
                case "cut" : return Rule.Cut;
                case "cont l" : return Rule.ContLeft;
                case "cont r" : return Rule.ContRight;
            }
            // Returned for any unmatched string, including X's " ".
            return null;
        }
    }
}
