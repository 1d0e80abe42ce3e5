package engine;

public class Var extends Form{
    /**
     * A variable is identified only by this single character.
     */
    private final char name;

    /**
     * Constructeur de la classe Var qui hérite de Form.
     * On fait rentrer un caractère et on le stock dans le name du constructeur
     *
     * @param name
     */
    public Var(char name){
        super();
        this.name = name;
    }

    /**
     * toString permettant de printer la variable correspondante
     * @return le nom correspondant à la variable en String
     */
    @Override
    public String toString() {
        return name+"";
    }

    /**
     * Renvoie l'écriture latex de la variable.
     */
    public String toLatex() {
        return toString();
    }

    /**
     * permet de savoir si c'est bien le même Var
     * @param object
     * @return true si c'est le même Var
     */
    public boolean equals(Object object){
        // Two variables are equal exactly when they hold the same character, whatever instance
        // holds it.
        return object instanceof Var && this.name == ((Var)object).name;
    }

}
