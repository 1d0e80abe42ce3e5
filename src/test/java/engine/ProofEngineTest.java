/*
 * Exercises ProofEngine through its public methods: whole proofs, the premises each connective
 * rule produces, error codes 0, 1 and 2, the closing rules, contraction and cut, undo and redo,
 * save and load, and LaTeX export. The helper regle selects a leaf by its sequent object and sends
 * the rule to the matching engine method, as the user interface does. Premises are compared
 * through their toString form, for example "C, A, B⊢D".
 */
package engine;

import static org.junit.jupiter.api.Assertions.*;

import engine.Rules.Rule;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProofEngineTest {

    @TempDir
    Path dossier;

    /** Sélectionne la feuille t comme le fait MainController, puis applique la règle nommée. */
    private static void regle(ProofEngine e, ProofTree t, Form f, Rule r) {
        // setCurrent matches a leaf by the identical sequent object, which is why the tree's own
        // sequent is passed rather than a parsed copy.
        e.setCurrent(t.getSequent());
        switch (r) {
            case Ax -> e.applyAxiom(f);
            case BotLeft, TopRight -> e.applyTopBottom(f, r);
            case ContLeft, ContRight -> e.applyCont(f, r);
            // Every other rule, Cut included, goes through applyRule, where a misplaced Cut is
            // expected to give error 0.
            default -> e.applyRule(f, r);
        }
    }

    private static Form hyp(ProofTree t, int i) {
        return t.getSequent().getHyps().get(i);
    }

    private static Form concl(ProofTree t, int i) {
        return t.getSequent().getConcl().get(i);
    }

    private static List<String> premisses(ProofTree t) {
        List<String> res = new ArrayList<>();
        for (ProofTree p : t.getPrem()) res.add(p.toString());
        return res;
    }

    /** Applique r à la première formule du côté donné de ce séquent et renvoie les prémisses. */
    private static List<String> premisses(String sequent, boolean gauche, Rule r) {
        // A fresh engine per call, so each rule starts from an untouched root leaf.
        ProofEngine e = new ProofEngine(Sequent.sequentParser(sequent));
        ProofTree t = e.getPft();
        regle(e, t, gauche ? hyp(t, 0) : concl(t, 0), r);
        assertEquals(r, t.getRule());
        return premisses(t);
    }

    @Test
    void preuveCompleteADeuxBranches() {
        ProofEngine e = new ProofEngine(Sequent.sequentParser("A∧B ⊢ B∧A"));
        ProofTree racine = e.getPft();
        // A∧B ⊢ B∧A becomes A, B ⊢ B∧A, which AndRight splits into A, B ⊢ B and A, B ⊢ A. The
        // proof is only complete once both branches close, the left by hypothesis 1 (B) and the
        // right by hypothesis 0 (A).
        regle(e, racine, hyp(racine, 0), Rule.AndLeft);
        ProofTree p = racine.getFunique();
        regle(e, p, concl(p, 0), Rule.AndRight);
        assertFalse(e.isComplete());
        regle(e, p.getFg(), hyp(p.getFg(), 1), Rule.Ax);
        assertFalse(e.isComplete());
        regle(e, p.getFd(), hyp(p.getFd(), 0), Rule.Ax);
        assertTrue(e.isComplete());
    }

    @Test
    void premissesDeChaqueConnecteur() {
        // The rules remove the chosen formula and append its parts at the end of the same side, so
        // C stays in front of A, B.
        assertEquals(List.of("C, A, B⊢D"), premisses("A∧B, C ⊢ D", true, Rule.AndLeft));
        assertEquals(List.of("C⊢D, A", "C⊢D, B"), premisses("C ⊢ A∧B, D", false, Rule.AndRight));
        assertEquals(List.of("A⊢D", "B⊢D"), premisses("A∨B ⊢ D", true, Rule.OrLeft));
        assertEquals(List.of("⊢A, B"), premisses("⊢ A∨B", false, Rule.OrRight));
        assertEquals(List.of("C⊢D, A", "C, B⊢D"), premisses("A⇒B, C ⊢ D", true, Rule.ImpLeft));
        assertEquals(List.of("A⊢B"), premisses("⊢ A⇒B", false, Rule.ImpRight));
        assertEquals(List.of("⊢A"), premisses("¬A ⊢", true, Rule.NotLeft));
        assertEquals(List.of("A⊢"), premisses("⊢ ¬A", false, Rule.NotRight));
        assertEquals(List.of("⊢C, A, B", "A, B⊢C"), premisses("A⇔B ⊢ C", true, Rule.EquivLeft));
        assertEquals(List.of("A⊢B", "B⊢A"), premisses("⊢ A⇔B", false, Rule.EquivRight));
    }

    @Test
    void mauvaiseRegleOuMauvaisCote() {
        ProofEngine e = new ProofEngine(Sequent.sequentParser("A∧B ⊢ A∨B"));
        ProofTree t = e.getPft();
        // With the hypothesis A∧B chosen, rules for the other side, other connectives, or Cut sent
        // through applyRule all give error 0.
        for (Rule r : new Rule[] {Rule.AndRight, Rule.OrLeft, Rule.ImpLeft, Rule.Cut}) {
            ApplyRuleException ex = assertThrows(ApplyRuleException.class, () -> regle(e, t, hyp(t, 0), r));
            assertEquals(0, ex.error);
        }
        assertEquals(0, assertThrows(ApplyRuleException.class, () -> regle(e, t, concl(t, 0), Rule.ContLeft)).error);
        assertEquals(0, assertThrows(ApplyRuleException.class, () -> regle(e, t, hyp(t, 0), Rule.BotLeft)).error);
        // rien n'a changé : la feuille reste ouverte
        assertEquals(Rule.X, t.getRule());
        assertTrue(t.getPrem().isEmpty());
    }

    @Test
    void selectionPerimeeDonneErreur1() {
        ProofEngine e = new ProofEngine(Sequent.sequentParser("A ⊢ A"));
        ProofTree t = e.getPft();
        // An equal but freshly parsed sequent matches no leaf, so current becomes null and error 1
        // follows.
        e.setCurrent(Sequent.sequentParser("A ⊢ A"));
        assertEquals(1, assertThrows(ApplyRuleException.class, () -> e.applyAxiom(hyp(t, 0))).error);
        e.setCurrent(t.getSequent());
        // new Var('A') equals the hypothesis but is not the same object, so side() finds it on
        // neither side.
        assertEquals(1, assertThrows(ApplyRuleException.class, () -> e.applyAxiom(new Var('A'))).error);
        e.applyAxiom(hyp(t, 0));
        // la feuille est fermée : la même sélection ne vaut plus
        assertEquals(1, assertThrows(ApplyRuleException.class, () -> e.applyCut(new Var('B'))).error);
    }

    @Test
    void axiomeEtErreur2() {
        ProofEngine e = new ProofEngine(Sequent.sequentParser("B, A∧B ⊢ C, A∧B"));
        ProofTree t = e.getPft();
        // B has no B on the right, and C has no C on the left, so both give 2. The second A∧B
        // closes the leaf because the other side is searched with equals, not identity.
        assertEquals(2, assertThrows(ApplyRuleException.class, () -> regle(e, t, hyp(t, 0), Rule.Ax)).error);
        assertEquals(2, assertThrows(ApplyRuleException.class, () -> regle(e, t, concl(t, 0), Rule.Ax)).error);
        regle(e, t, concl(t, 1), Rule.Ax);
        assertEquals(Rule.Ax, t.getRule());
        assertTrue(t.getPrem().isEmpty());
        assertTrue(e.isComplete());
    }

    @Test
    void botGaucheEtTopDroite() {
        ProofEngine e = new ProofEngine(Sequent.sequentParser("⊥ ⊢ ⊥"));
        ProofTree t = e.getPft();
        // ⊥ chosen as a conclusion fails with 0, and the same rule on the hypothesis closes the
        // proof.
        assertEquals(0, assertThrows(ApplyRuleException.class, () -> regle(e, t, concl(t, 0), Rule.BotLeft)).error);
        regle(e, t, hyp(t, 0), Rule.BotLeft);
        assertTrue(e.isComplete());

        ProofEngine e2 = new ProofEngine(Sequent.sequentParser("⊤ ⊢ ⊤"));
        ProofTree t2 = e2.getPft();
        assertEquals(0, assertThrows(ApplyRuleException.class, () -> regle(e2, t2, hyp(t2, 0), Rule.TopRight)).error);
        regle(e2, t2, concl(t2, 0), Rule.TopRight);
        assertEquals(Rule.TopRight, t2.getRule());
        assertTrue(e2.isComplete());
    }

    @Test
    void contractionNeTouchePasLeParent() {
        // The duplicate is appended at the end of its side, and the parent's sequent stays "A⊢B"
        // because both lists are copied.
        assertEquals(List.of("A, B, A⊢C"), premisses("A, B ⊢ C", true, Rule.ContLeft));
        assertEquals(List.of("⊢A, A"), premisses("⊢ A", false, Rule.ContRight));
        ProofEngine e = new ProofEngine(Sequent.sequentParser("A ⊢ B"));
        regle(e, e.getPft(), hyp(e.getPft(), 0), Rule.ContLeft);
        assertEquals("A⊢B", e.getPft().toString());
    }

    @Test
    void coupure() {
        ProofEngine e = new ProofEngine(Sequent.sequentParser("A ⊢ B"));
        e.setCurrent(e.getPft().getSequent());
        // Cut needs no chosen formula: C∨D goes to the conclusions of the first premise and to the
        // hypotheses of the second.
        e.applyCut(Form.formParser("C∨D"));
        assertEquals(Rule.Cut, e.getPft().getRule());
        assertEquals(List.of("A⊢B, C∨D", "A, C∨D⊢B"), premisses(e.getPft()));
        assertEquals("A⊢B", e.getPft().toString());
    }

    @Test
    void annulerPuisRetablir() {
        ProofEngine e = new ProofEngine(Sequent.sequentParser("⊢ A⇒A"));
        ProofTree t = e.getPft();
        // Nothing has been applied yet, so there is nothing to undo.
        assertNull(e.cancelAction());
        regle(e, t, concl(t, 0), Rule.ImpRight);
        ProofTree p = t.getFunique();
        regle(e, p, hyp(p, 0), Rule.Ax);
        assertTrue(e.isComplete());

        // Undo reopens nodes from the last applied rule backwards. Redo puts the same premise
        // objects back, so p is again t's child.
        assertSame(p, e.cancelAction());
        assertEquals(Rule.X, p.getRule());
        assertSame(t, e.cancelAction());
        assertTrue(t.getPrem().isEmpty());
        assertFalse(e.isComplete());

        assertSame(t, e.restoreAction());
        assertSame(p, t.getFunique());
        assertSame(p, e.restoreAction());
        assertEquals(Rule.Ax, p.getRule());
        assertTrue(e.isComplete());
        assertNull(e.restoreAction());

        // une nouvelle règle oublie ce qui pouvait être rétabli
        e.cancelAction();
        regle(e, p, concl(p, 0), Rule.ContRight);
        assertNull(e.restoreAction());
    }

    @Test
    void sauvegarderPuisChargerEtContinuer() throws Exception {
        ProofEngine e = new ProofEngine(Sequent.sequentParser("A∧B ⊢ A"));
        regle(e, e.getPft(), hyp(e.getPft(), 0), Rule.AndLeft);
        File f = dossier.resolve("preuve.bin").toFile();
        e.save(f);

        // The loaded engine keeps its tree and rules, and its open leaf can still be selected and
        // closed.
        ProofEngine lu = ProofEngine.load(f);
        ProofTree t = lu.getPft();
        assertEquals("A∧B⊢A", t.toString());
        assertEquals(Rule.AndLeft, t.getRule());
        assertFalse(lu.isComplete());
        ProofTree p = t.getFunique();
        regle(lu, p, hyp(p, 0), Rule.Ax);
        assertTrue(lu.isComplete());

        File faux = dossier.resolve("faux.bin").toFile();
        Files.writeString(faux.toPath(), "pas une preuve");
        // Any exception is accepted for a file that is not a serialized engine.
        assertThrows(Exception.class, () -> ProofEngine.load(faux));
    }

    @Test
    void exportLatex() throws Exception {
        ProofEngine e = new ProofEngine(Sequent.sequentParser("⊢ A⇒A"));
        regle(e, e.getPft(), concl(e.getPft(), 0), Rule.ImpRight);
        File f = dossier.resolve("preuve.tex").toFile();
        e.exportLatex(f);
        // The reversed list starts with the open leaf's \AxiomC{} and its blank label, then each
        // inference follows, and \DisplayProof comes last.
        assertEquals(List.of("\\documentclass{article}", "\\usepackage{bussproofs}", "\\begin{document}",
                "\\AxiomC{}", "\\RightLabel{$ $}", "\\UnaryInfC{$A\\vdash{}A$}",
                "\\RightLabel{$\\Rightarrow_\\mathsf{right}$}", "\\UnaryInfC{$\\vdash{}A\\Rightarrow{}A$}",
                "\\DisplayProof", "\\end{document}"), Files.readAllLines(f.toPath()));
    }

    @Test
    void formuleChoisieParIdentite() {
        ProofEngine e = new ProofEngine(Sequent.sequentParser("A∧B ⊢ A∧B"));
        ProofTree t = e.getPft();
        // The chosen conclusion is a different object from the equal hypothesis. Since formulas
        // are found by identity, the right rule applies to it and not to the hypothesis.
        regle(e, t, concl(t, 0), Rule.AndRight);
        assertEquals(List.of("A∧B⊢A", "A∧B⊢B"), premisses(t));
    }
}
