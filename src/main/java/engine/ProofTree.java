/*
 * Represents a proof as a tree: each node holds a conclusion sequent, its premise subtrees and the
 * rule that produced it, which is X until setRule is called. toLatex walks the tree from the root,
 * appending lines to one shared list.
 */
package engine;

import engine.Rules.Rule;

import java.io.Serializable;
import java.util.ArrayList;

public class ProofTree implements Serializable{
    private Sequent concl;

    private ArrayList<ProofTree> prem;

    private Rule rule;

    public ProofTree(Sequent concl){
        this.concl = concl;
        this.prem = new ArrayList<ProofTree>();
        this.rule = Rule.X;
    }

    public ProofTree(){
        this.concl = null;
        this.prem = new ArrayList<ProofTree>();
        this.rule = Rule.X;
    }

    public Sequent getSequent(){
        return this.concl;
    }

    public Rule getRule(){
        return this.rule;
    }

    public void setRule(Rule r){
        this.rule = r;
    }

    /**
     * The list is stored as given, not copied, and its size decides how toLatex renders this node.
     */
    public void setPrem(ArrayList<ProofTree> p){
        this.prem = p;
    }

    public String toString(){
        return this.concl.toString();
    }

    /**
     * A null list starts a new one headed by \DisplayProof. Each node appends its conclusion and
     * rule label, then recurses into its premises, and the same list is returned.
     */
    public ArrayList<String> toLatex(ArrayList<String> list){
        if(list == null){
            list = new ArrayList<String>();
            list.add("\\DisplayProof");
        }
        switch(this.prem.size()){
            case 1 :
                list.add("\\UnaryInfC{$"+ this.concl.toLatex() +"$}");
                list.add("\\RightLabel{$"+ this.rule.toLatex() +"$}");
                this.prem.get(0).toLatex(list);
                break;

            case 2 :
                list.add("\\BinaryInfC{$"+ this.concl.toLatex() +"$}");
                list.add("\\RightLabel{$"+ this.rule.toLatex() +"$}");
                // The right premise is emitted before the left one.
                this.prem.get(1).toLatex(list);
                this.prem.get(0).toLatex(list);
                break;

            // Zero premises, or more than two, renders as a leaf closed by an empty axiom.
            default :
                list.add("\\UnaryInfC{$"+ this.concl.toLatex() +"$}");
                list.add("\\RightLabel{$"+ this.rule.toLatex() +"$}");
                list.add("\\AxiomC{}");
                break;
        }

        return list;
    }

    public ArrayList<ProofTree> getPrem(){
        return this.prem;
    }

    public ProofTree getFunique(){
        return this.prem.get(0);
    }

    public ProofTree getFg(){
        return this.prem.get(0);
    }

    /**
     * Throws IndexOutOfBoundsException when there are fewer than two premises.
     */
    public ProofTree getFd(){
        return this.prem.get(1);
    }
}
