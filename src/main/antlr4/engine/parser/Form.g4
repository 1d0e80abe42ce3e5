grammar Form;

// Séquent : les quatre formes que Sequent.treeSequent distingue par leur nombre de fils.
sequent : listForm '\u22a2' listForm EOF
        | listForm '\u22a2' EOF
        | '\u22a2' listForm EOF
        | listForm EOF
        ;

listForm : form (',' form)* ;

// Par ordre de priorité : ¬, puis ∧, ∨, ⇒, ⇔ ; ⇒ groupe à droite, les autres à gauche.
form : '(' form ')'
     | '\u00ac' form
     | form '\u2227' form
     | form '\u2228' form
     | <assoc=right> form '\u21d2' form
     | form '\u21d4' form
     | VAR
     | '\u22a4'
     | '\u22a5'
     ;

VAR : [A-Z] ;
BLANC : [ \t\r\n]+ -> skip ;
// Tout autre caractère (y compris le '_' d'un emplacement vide) devient une erreur de syntaxe.
INCONNU : . ;
