package engine;

import engine.Rules.Rule;
import engine.Rules.Side;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

/**
 * Moteur de preuve : l'arbre de preuve en cours, la feuille sur laquelle on travaille,
 * et l'historique des règles appliquées (pour annuler et rétablir).
 */
public class ProofEngine implements Serializable {

    /**
     * Une règle appliquée à un noeud, avec ses prémisses, pour pouvoir la rétablir.
     */
    private record Action(ProofTree tree, Rule rule, ArrayList<ProofTree> prem) implements Serializable {}

    private final ProofTree pft;
    private ProofTree current;
    private final Stack<ProofTree> done = new Stack<>();
    private final Stack<Action> undone = new Stack<>();

    /**
     * Crée une preuve dont la racine contient le séquent s, sans règle appliquée.
     * @param s le séquent à prouver
     */
    public ProofEngine(Sequent s) {
        this.pft = new ProofTree(s);
        this.current = pft;
    }

    /**
     * Renvoie la racine de l'arbre de preuve.
     */
    public ProofTree getPft() {
        return pft;
    }

    /**
     * Sélectionne la feuille ouverte qui contient ce séquent (le même objet).
     * Si aucune ne le contient, la prochaine règle lève l'erreur 1.
     * @param s le séquent choisi par l'utilisateur
     */
    public void setCurrent(Sequent s) {
        current = searchLeaf(pft, s);
    }

    private static ProofTree searchLeaf(ProofTree t, Sequent s) {
        if (t.getRule() == Rule.X) return t.getSequent() == s ? t : null;
        for (ProofTree p : t.getPrem()) {
            ProofTree res = searchLeaf(p, s);
            if (res != null) return res;
        }
        return null;
    }

    /**
     * Renvoie la feuille sélectionnée, erreur 1 si elle n'existe pas ou n'est plus ouverte.
     */
    private ProofTree leaf() {
        if (current == null || current.getRule() != Rule.X) throw new ApplyRuleException(1);
        return current;
    }

    /**
     * Côté de la formule f (le même objet) dans le séquent courant, erreur 1 si elle n'y est pas.
     */
    private Side side(Form f) {
        Sequent s = leaf().getSequent();
        if (indexOf(s.getHyps(), f) >= 0) return Side.Left;
        if (indexOf(s.getConcl(), f) >= 0) return Side.Right;
        throw new ApplyRuleException(1);
    }

    private static int indexOf(ArrayList<Form> list, Form f) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i) == f) return i;
        return -1;
    }

    /**
     * Ferme la feuille courante par la règle rule avec les séquents prémisses donnés.
     */
    private void close(Rule rule, ArrayList<Sequent> premises) {
        ProofTree t = leaf();
        ArrayList<ProofTree> prem = new ArrayList<>();
        for (Sequent s : premises) prem.add(new ProofTree(s));
        t.setPrem(prem);
        t.setRule(rule);
        done.push(t);
        undone.clear();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<Form> copy(ArrayList<Form> list) {
        return (ArrayList<Form>) list.clone();
    }

    /**
     * Applique une règle de connecteur à la formule f du séquent courant.
     * @param f la formule choisie
     * @param rule la règle à appliquer
     */
    public void applyRule(Form f, Rule rule) throws ApplyRuleException {
        Side side = side(f);
        Sequent s = current.getSequent();
        int place = indexOf(side == Side.Left ? s.getHyps() : s.getConcl(), f);
        close(rule, f.applyRule(s, place, side, rule));
    }

    /**
     * Axiome : une formule égale à f se trouve de l'autre côté du séquent, sinon erreur 2.
     * @param f la formule choisie
     */
    public void applyAxiom(Form f) throws ApplyRuleException {
        Side side = side(f);
        Sequent s = current.getSequent();
        ArrayList<Form> other = side == Side.Left ? s.getConcl() : s.getHyps();
        if (!other.contains(f)) throw new ApplyRuleException(2);
        close(Rule.Ax, new ArrayList<>());
    }

    /**
     * ⊥ à gauche ou ⊤ à droite ferme la branche, sinon erreur 0.
     * @param f la formule choisie
     * @param rule BotLeft ou TopRight
     */
    public void applyTopBottom(Form f, Rule rule) throws ApplyRuleException {
        Side side = side(f);
        if (!(rule == Rule.BotLeft && side == Side.Left && f instanceof Bot)
                && !(rule == Rule.TopRight && side == Side.Right && f instanceof Top))
            throw new ApplyRuleException(0);
        close(rule, new ArrayList<>());
    }

    /**
     * Contraction : duplique f de son côté, sinon erreur 0.
     * @param f la formule choisie
     * @param rule ContLeft ou ContRight
     */
    public void applyCont(Form f, Rule rule) throws ApplyRuleException {
        Side side = side(f);
        if (!(rule == Rule.ContLeft && side == Side.Left) && !(rule == Rule.ContRight && side == Side.Right))
            throw new ApplyRuleException(0);
        Sequent s = current.getSequent();
        ArrayList<Form> hyps = copy(s.getHyps());
        ArrayList<Form> concl = copy(s.getConcl());
        (side == Side.Left ? hyps : concl).add(f);
        ArrayList<Sequent> premises = new ArrayList<>();
        premises.add(new Sequent(hyps, concl));
        close(rule, premises);
    }

    /**
     * Coupure sur la formule a : Γ ⊢ Δ donne Γ ⊢ Δ, A et Γ, A ⊢ Δ.
     * @param a la formule de coupure
     */
    public void applyCut(Form a) throws ApplyRuleException {
        Sequent s = leaf().getSequent();
        ArrayList<Form> concl = copy(s.getConcl());
        concl.add(a);
        ArrayList<Form> hyps = copy(s.getHyps());
        hyps.add(a);
        ArrayList<Sequent> premises = new ArrayList<>();
        premises.add(new Sequent(copy(s.getHyps()), concl));
        premises.add(new Sequent(hyps, copy(s.getConcl())));
        close(Rule.Cut, premises);
    }

    /**
     * @return vrai si aucune feuille de l'arbre n'est encore ouverte
     */
    public boolean isComplete() {
        return isComplete(pft);
    }

    private static boolean isComplete(ProofTree t) {
        if (t.getRule() == Rule.X) return false;
        for (ProofTree p : t.getPrem())
            if (!isComplete(p)) return false;
        return true;
    }

    /**
     * Annule la dernière règle appliquée.
     * @return le noeud rouvert, null s'il n'y a rien à annuler
     */
    public ProofTree cancelAction() {
        if (done.isEmpty()) return null;
        ProofTree t = done.pop();
        undone.push(new Action(t, t.getRule(), t.getPrem()));
        t.setRule(Rule.X);
        t.setPrem(new ArrayList<>());
        return t;
    }

    /**
     * Rétablit la dernière règle annulée.
     * @return le noeud refermé, null s'il n'y a rien à rétablir
     */
    public ProofTree restoreAction() {
        if (undone.isEmpty()) return null;
        Action a = undone.pop();
        a.tree().setRule(a.rule());
        a.tree().setPrem(a.prem());
        done.push(a.tree());
        return a.tree();
    }

    /**
     * Sauvegarde la preuve (sérialisation Java).
     * @param file le fichier .bin choisi
     */
    public void save(File file) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(this);
        }
    }

    /**
     * Charge une preuve sauvegardée par save.
     * @param file le fichier .bin choisi
     * @return le moteur de preuve, où la preuve continue
     */
    public static ProofEngine load(File file) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ProofEngine) in.readObject();
        }
    }

    /**
     * Exporte la preuve dans un document LaTeX (paquet bussproofs).
     * @param file le fichier .tex choisi
     */
    public void exportLatex(File file) throws IOException {
        ArrayList<String> proof = pft.toLatex(null);
        // toLatex liste la preuve de la conclusion vers les feuilles : bussproofs veut l'inverse.
        Collections.reverse(proof);
        ArrayList<String> lines = new ArrayList<>();
        lines.add("\\documentclass{article}");
        lines.add("\\usepackage{bussproofs}");
        lines.add("\\begin{document}");
        lines.addAll(proof);
        lines.add("\\end{document}");
        Files.write(file.toPath(), lines);
    }
}
