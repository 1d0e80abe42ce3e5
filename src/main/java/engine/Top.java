package engine;

public class Top extends Form{

    /**
     * constructeur de la classe Top qui hérite de Form
     */
    public Top(){
        super();
    }

    /**
     * fonction toString permettant d'afficher Top
     *
     * @return le String unicode '⊤'
     */
    @Override
    public String toString() {
        return "⊤";
    }

    @Override
    public String toLatex(){
        return "\\top";
    }

    /**
     * fonction equals permettant de comparer que deux formes Top soient les mêmes
     * @param object
     */
    public boolean equals(Object object){
        // Every Top instance is equal to every other.
        return object instanceof  Top;
    }
}
