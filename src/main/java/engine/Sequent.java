package engine;

import engine.parser.FormLexer;
import engine.parser.FormParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.antlr.v4.runtime.BailErrorStrategy;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Contient deux listes de formule, constituant un séquent.
 *
 */
public class Sequent implements Serializable{
    /**
     * Both lists are public and reassigned by treeSequent. The two-list constructor keeps the
     * caller's lists without copying them.
     */
    public ArrayList<Form> hyps;
    public ArrayList<Form> concl;

    /**
     * Constructeur d'un séquent "vide", lorsqu'il ne contient ni hypothèse ni conclusion
     */
    public Sequent(){
        this.hyps = new ArrayList<Form>();
        this.concl = new ArrayList<Form>();
    }

    /**
     * Constructeur d'un séquent n'ayant qu'une conclusion
     * @param f : la formule correspondant à la conclusion
     */
    public Sequent(Form f){
        this.hyps = new ArrayList<Form>();
        this.concl = new ArrayList<Form>();
        this.concl.add(f);
    }

    /**
     * Constructeur d'un séquent à partir d'une liste d'hypothèse et d'une liste de conclusion
     * @param hyps : liste des hypothèses
     * @param concl : liste des conclusions
     */
    public Sequent(ArrayList<Form> hyps, ArrayList<Form> concl){
        this.hyps = hyps;
        this.concl = concl;
    }

    /**
     * Renvoie la liste des hypothèses d'un séquent
     */
    public ArrayList<Form> getHyps(){return hyps;}

    /**
     * Renvoie la liste des conclusions d'un séquent
     */
    public ArrayList<Form> getConcl(){return concl;}

    /**
     * toString de Séquent
     */
    public String toString(){
        String res = "";
        for(int i =0 ; i < hyps.size() ; i++){
            res += hyps.get(i).toString();
            if(i!=hyps.size()-1){
                res+=", ";
            }
        }
        // Formulas within a side are joined by ", " with no trailing separator. An empty side
        // leaves the turnstile at that edge, e.g. "⊢A".
        res+='⊢';

        for(int i =0 ; i < concl.size() ; i++){
            res += concl.get(i).toString();
            if(i!=concl.size()-1){
                res+=", ";
            }
        }
        return res;
    }

    /**
     * toLatex Séquent
     * Renvoie le code latex d'un séquent
     */
    public String toLatex(){
        String res="";
        // Formulas within a side are separated by a bare comma with no space.
        boolean virg = false;
        for(Form f : hyps){
            if(virg){
                res+=',';
            }
            else{
                virg = true;
            }
            res+=f.toLatex();
        }
        res+="\\vdash{}";

        virg = false;
        for(Form f : concl){
            if(virg){
                res+=',';
            }
            else{
                virg = true;
            }
            res+=f.toLatex();
        }

        return res;
    }

    /**
     * Parser utilisé quand l'utilisateur saisie son séquent à prouver.
     * @param s correspond au Séquent saisie par l'utilsateur
     * @return le Séquent correspondant à la chaîne saisie
     * @throws ApplyRuleException
     */
    public static Sequent sequentParser(String s) throws ApplyRuleException {
        try{
            FormLexer lexer = new FormLexer(CharStreams.fromString(s));
            FormParser parser = new FormParser(new CommonTokenStream(lexer));
            // Bailing makes the first syntax error abort the parse instead of letting ANTLR
            // recover into a partial tree.
            parser.setErrorHandler(new BailErrorStrategy());
            ParseTree tree = parser.sequent();
            return treeSequent(tree);
        }catch(Exception e){
            throw new ApplyRuleException(3);
        }
    }

    /**
     * fonction appelé dans sequentParser, elle traite toutes les formes possibles de l'arbre d'un séquent
     * @param tree l'arbre syntaxique du Séquent
     * @return le Séquent correspondant à la situation
     * @throws ApplyRuleException
     */
    protected static Sequent treeSequent(ParseTree tree) throws ApplyRuleException{
        if(!(tree instanceof FormParser.SequentContext)) throw new ApplyRuleException(3);
        Sequent s = new Sequent();

        // The child count and the position of the list tell which sides are present. With 4
        // children, lists sit at 0 and 2. With 3, a list at 0 is hypotheses only, and a list at 1
        // is conclusions only. With 2, a list at 0 is conclusions only.
        if(tree.getChildCount()==4){
            s.hyps = treeListForm(tree.getChild(0));
            s.concl = treeListForm(tree.getChild(2));
        }else if(tree.getChildCount() == 3 && tree.getChild(0) instanceof FormParser.ListFormContext){
            s.hyps = treeListForm(tree.getChild(0));
        }else if(tree.getChildCount() == 3 && tree.getChild(1) instanceof FormParser.ListFormContext){
            s.concl = treeListForm(tree.getChild(1));
        }else if(tree.getChildCount() == 2){
            s.concl = treeListForm(tree.getChild(0));
        }else{
            throw new ApplyRuleException(3);
        }

        return s;
    }

    /**
     * Permet de créer une liste de formule
     * @param tree correspond à l'arbre permettant de parser la formule
     * @return la liste de formule correspondant à l'arbre
     * @throws ApplyRuleException
     */
    protected static ArrayList<Form> treeListForm(ParseTree tree) throws ApplyRuleException{
        if(!(tree instanceof FormParser.ListFormContext)) throw new ApplyRuleException(3);
        ArrayList<Form> list = new ArrayList<Form>();

        // Children that are not formulas, such as separator tokens, are skipped. A list with no
        // formula children yields an empty list.
        for(int i =0 ; i<tree.getChildCount() ; i++){
            if(tree.getChild(i) instanceof FormParser.FormContext){
                list.add(Form.translateFormTree(tree.getChild(i)));
            }
        }
        return list;
    }
}
