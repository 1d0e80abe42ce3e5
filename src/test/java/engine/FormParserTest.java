/*
 * Checks the text parsers for sequents and formulas: the four accepted sequent shapes, connective
 * priority and grouping, that toString parses back to an equal formula with parentheses off and
 * on, and that bad input raises ApplyRuleException with error 3. Form.parenthese is static, so it
 * is reset after each test.
 */
package engine;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FormParserTest {

    /**
     * These variables are compared with equals against freshly parsed formulas, so they never need
     * to be the same objects.
     */
    private static final Var A = new Var('A'), B = new Var('B'), C = new Var('C');

    @AfterEach
    void reset() {
        Form.parenthese = false;
    }

    @Test
    void lesQuatreFormesDeSequent() {
        Sequent s = Sequent.sequentParser("A, B ⊢ C");
        assertEquals(2, s.getHyps().size());
        assertEquals(C, s.getConcl().get(0));
        // Nothing after ⊢ gives no conclusions, and nothing before gives no hypotheses. A text
        // without ⊢ is read as a single conclusion, and the trailing newline is ignored.
        s = Sequent.sequentParser("A ⊢");
        assertEquals(A, s.getHyps().get(0));
        assertTrue(s.getConcl().isEmpty());
        s = Sequent.sequentParser(" ⊢ A⇒A");
        assertTrue(s.getHyps().isEmpty());
        assertEquals(new Imp(A, A), s.getConcl().get(0));
        s = Sequent.sequentParser("A∧B\n");
        assertTrue(s.getHyps().isEmpty());
        assertEquals(new And(A, B), s.getConcl().get(0));
    }

    @Test
    void prioriteEtGroupement() {
        // ∧, ∨ and ⇔ group to the left, and ⇒ groups to the right.
        assertEquals(new And(new And(A, B), C), Form.formParser("A∧B∧C"));
        assertEquals(new Or(new Or(A, B), C), Form.formParser("A∨B∨C"));
        assertEquals(new Imp(A, new Imp(B, C)), Form.formParser("A⇒B⇒C"));
        assertEquals(new Equiv(new Equiv(A, B), C), Form.formParser("A⇔B⇔C"));
        // These cases show the order from tightest to loosest: ¬, ∧, ∨, ⇒, ⇔.
        assertEquals(new And(new Not(A), B), Form.formParser("¬A∧B"));
        assertEquals(new Or(new And(A, B), new And(B, C)), Form.formParser("A∧B∨B∧C"));
        assertEquals(new Equiv(new Imp(new Or(A, B), C), new Top()), Form.formParser("A∨B⇒C⇔⊤"));
        assertEquals(new Not(new And(A, new Bot())), Form.formParser("¬(A ∧ ⊥)"));
    }

    @Test
    void toStringSeRelitEgal() {
        Form[] formes = {new Or(A, new Or(B, C)), new And(A, new And(B, C)), new Imp(new Imp(A, B), C),
                new Equiv(A, new Equiv(B, C)), new Not(new Not(new Imp(A, new Or(B, new Top())))),
                new And(new Equiv(A, B), new Or(new Bot(), new Imp(C, A)))};
        // The round trip must hold in both display modes, since the flag changes what toString
        // prints.
        for (boolean p : new boolean[] {false, true}) {
            Form.parenthese = p;
            for (Form f : formes)
                assertEquals(f, Form.formParser(f.toString()), f.toString());
        }
    }

    @Test
    void saisieInvalideDonneErreur3() {
        // Error 3 comes from an unfinished formula, a leftover "_" placeholder, two ⊢ signs and a
        // lowercase variable.
        assertEquals(3, assertThrows(ApplyRuleException.class, () -> Form.formParser("A ∧")).error);
        assertEquals(3, assertThrows(ApplyRuleException.class, () -> Sequent.sequentParser("_ ⊢ A")).error);
        assertEquals(3, assertThrows(ApplyRuleException.class, () -> Sequent.sequentParser("A ⊢ B ⊢ C")).error);
        assertEquals(3, assertThrows(ApplyRuleException.class, () -> Sequent.sequentParser("a ⊢ B")).error);
    }
}
