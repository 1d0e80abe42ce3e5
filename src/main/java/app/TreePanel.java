package app;

import engine.Form;
import engine.ProofTree;
import engine.Sequent;

import java.util.Hashtable;
import java.util.Map;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.shape.Line;
import javafx.util.Pair;

/**
 * Représente l'arbre avec ses propriétés graphiques.
 * c'est-à-dire son label de séquent, son label de règle et son lien logique avec l'arbre en mémoire.
 *
 *
 */
public class TreePanel {

    /**
     * Each node adds only its own rule label and sequent to the pane; premises are separate
     * TreePanels linked through prem.
     */
    private final ProofTree tree;
    /* Table associant les labels de formules aux représentations en mémoire */
    private final Hashtable<Label,Form> table;
    /* Représente les fils du TreePanel */
    private TreePanel[] prem;
    /* Label représentant le séquent */
    private final HBox labelsConcl;
    /* Ligne représentant le lien logique entre les séquents inferieur et superieur */
    private final Line line;
    /* Label de la règle logique */
    private final Label labelRule;

    /**
     * Construit un TreePanel.
     *
     * @param tree : L'arbre associé au TreePanel.
     * @param panelFX : Le panneau JavaFX dans lequel écrire des labels.
     */
    public TreePanel(ProofTree tree, AnchorPane panelFX) {
        this.tree = tree;
        this.table = new Hashtable<>();
        this.prem = new TreePanel[0];
        this.line = new Line(0,0,0,0);
        this.line.getStyleClass().add("labelRuleLine");
        // The line is the rule label's graphic, so it moves with the label and its coordinates are
        // relative to it.
        this.labelRule = new Label(tree.getRule().toString(),line);
        this.labelRule.getStyleClass().add("labelRule");
        this.labelsConcl = new HBox();
        this.labelsConcl.getStyleClass().add("labelsConcl");
        boolean comma = false;
        for (Form form : tree.getSequent().getHyps()) {
            if (comma) labelsConcl.getChildren().add(new Label(", "));
            else comma = true;
            Label tmp = labelForm(form,this);
            table.put(tmp,form);
            labelsConcl.getChildren().add(tmp);
        }
        Label these = new Label("⊢");
        these.getStyleClass().add("labelThese");
        labelsConcl.getChildren().add(these);
        comma = false;
        for (Form form : tree.getSequent().getConcl()) {
            if (comma) labelsConcl.getChildren().add(new Label(", "));
            else comma = true;
            Label tmp = labelForm(form,this);
            table.put(tmp,form);
            labelsConcl.getChildren().add(tmp);
        }
        panelFX.getChildren().addAll(labelRule,labelsConcl);
    }

    /**
     * Réalise le placement réel des Labels, des Lines...
     *
     * @return La largeur de l'arbre.
     */
    protected double refreshTree() {
        // Uses rendered widths and heights, so it only gives useful results after the pane has
        // been laid out.
        double width = labelsConcl.getWidth();
        double height = labelsConcl.getHeight();
        double initialY = labelsConcl.getLayoutY();
        if (prem.length == 0) {
            // A leaf whose rule text is not exactly " " counts as closed, and its formulas become
            // inactive.
            if (!labelRule.getText().equals(" ")) deactivateLabels();
            return width;
        }
        // A layout Y of 0 means the premise has not been placed yet; it is then set one sequent
        // height above, and this sequent stops being clickable.
        if (prem.length == 1 && prem[0].getLayoutY() == 0) {
            deactivateLabels();
            prem[0].setLayout(0,initialY-height);
        }
        if (prem.length == 1) {
            double widthPrem = prem[0].refreshTree();
            // Centres this sequent under the premise: premise at 100 with width 80 and this width
            // 40 give 100 + 40 − 20 = 120.
            labelsConcl.setLayoutX(prem[0].getLayoutX()+prem[0].labelsConcl.getWidth()/2-labelsConcl.getWidth()/2);
            // The rule line spans the wider of the two sequents.
            if (prem[0].labelsConcl.getWidth() > width) {
                labelRule.setLayoutX(prem[0].labelsConcl.getLayoutX());
                line.setEndX(prem[0].labelsConcl.getWidth());
            } else {
                labelRule.setLayoutX(labelsConcl.getLayoutX());
                line.setEndX(labelsConcl.getWidth());
            }
            return Math.max(widthPrem, width);
        }
        if (prem.length == 2 && prem[0].getLayoutY() == 0) {
            deactivateLabels();
            prem[0].setLayout(0,initialY-height);
            prem[1].setLayout(0,initialY-height);
        }
        if (prem.length == 2) {
            double widthG = prem[0].refreshTree();
            double xG = prem[0].minLayoutX();
            // Both subtrees are laid out before the right one is shifted, so its leftmost point
            // lands 1.5 heights past the left subtree: xG 0, widthG 200 and height 20 put it at
            // 230.
            double widthD = prem[1].refreshTree();
            double xD = prem[1].minLayoutX();
            prem[1].moveX(xG+widthG+height*1.5-xD);
            labelRule.setLayoutX(prem[0].labelsConcl.getLayoutX());
            line.setEndX(prem[1].labelsConcl.getLayoutX()-prem[0].labelsConcl.getLayoutX()+prem[1].labelsConcl.getWidth());
            // The conclusion is centred on the line, which runs from the left premise's sequent to
            // the end of the right one's.
            labelsConcl.setLayoutX(labelRule.getLayoutX()+line.getEndX()/2-labelsConcl.getWidth()/2);
            return widthG+widthD+height*1.5;
        }
        // More than two premises are not placed and count as width 0.
        return 0D;
    }

    /**
     * Ajoute le premier fils au TreePanel.
     *
     * @param premise : Le premier prémice
     */
    protected void addPrem(TreePanel premise) {
        // Replaces any earlier premises without removing their labels from the pane.
        prem = new TreePanel[1];
        prem[0] = premise;
    }

    /**
     * Ajoute les fils au TreePanel.
     *
     * @param premise1 : Le prémice de gauche.
     * @param premise2 : Le prémice de droite.
     */
    protected void addPrem(TreePanel premise1,TreePanel premise2) {
        prem = new TreePanel[2];
        prem[0] = premise1;
        prem[1] = premise2;
    }

    /**
     * Supprime les fils du TreePanel et ses divers éléments graphiques.
     */
    protected void deletePrems() {
        labelRule.setText(tree.getRule().toString());
        labelRule.setLayoutX(labelsConcl.getLayoutX());
        line.setEndX(labelsConcl.getWidth());
        // The parent must be the AnchorPane given to the constructor.
        AnchorPane panelFX = (AnchorPane) labelsConcl.getParent();
        for (TreePanel t : prem) {
            // The premise's own premises go first, down to the leaves.
            t.deletePrems();
            panelFX.getChildren().removeAll(t.labelRule, t.labelsConcl);
        }
        prem = new TreePanel[0];
        activateLabels();
    }

    /**
     * Permet le déplacement du TreePanel vers un position spécifiée.
     *
     * @param x : La place suivant l'axe x.
     * @param y : La place suivant l'axe y.
     */
    protected void setLayout(double x, double y) {
        labelsConcl.setLayoutX(x);
        labelsConcl.setLayoutY(y);
        labelRule.setLayoutX(x);
        // Raises the rule label by 0.6 of its font size, e.g. 7.2 px for a 12 px font, so its line
        // sits above the sequent. The line width is set only while it is still 0.
        labelRule.setLayoutY(y-labelRule.getFont().getSize()*0.6);
        if (line.getEndX() == 0D)
            line.setEndX(labelsConcl.getWidth());
    }

    /**
     * Crée une image d'arbre inactive
     */
    private void deactivateLabels() {
        for (Map.Entry<Label,Form> e : table.entrySet()) {
            Label l = e.getKey();
            // clear() also drops "labelSelected", so a selected formula loses its highlight.
            l.getStyleClass().clear();
            l.getStyleClass().add("labelFormInactive");
        }
    }

    /**
     * Créer l'image d'un arbre actif
     */
    private void activateLabels() {
        for (Map.Entry<Label,Form> e : table.entrySet()) {
            Label l = e.getKey();
            l.getStyleClass().clear();
            l.getStyleClass().add("labelFormActive");
        }
    }

    /**
     * Mouvoir l'arbre de delta suivant l'axe y
     *
     * @param delta : Le decalage suivant l'axe y.
     */
    protected void moveY(double delta) {
        labelsConcl.setLayoutY(labelsConcl.getLayoutY()+delta);
        labelRule.setLayoutY(labelRule.getLayoutY()+delta);
        for (TreePanel t : prem)
            t.moveY(delta);
    }

    /**
     * Mouvoir l'arbre de delta suivant l'axe x
     *
     * @param delta : Le decalage suivant l'axe x.
     */
    protected void moveX(double delta) {
        labelsConcl.setLayoutX(labelsConcl.getLayoutX()+delta);
        labelRule.setLayoutX(labelRule.getLayoutX()+delta);
        for (TreePanel t : prem)
            t.moveX(delta);
    }

    /**
     * Met à jour la règle
     */
    protected void refreshRule() {
        labelRule.setText(tree.getRule().toString());
    }

    /**
     * Retourne le TreePanel correspondant au l'arbre t
     *
     * @param t : L'arbre recherché.
     * @return Le TreePanel.
     */
    protected TreePanel search(ProofTree t) {
        // Compares by identity; returns null when t is not in this subtree.
        if (t == tree) return this;
        for (TreePanel p : prem) {
            TreePanel result = p.search(t);
            if (result != null)
                return result;
        }
        return null;
    }

    /**
     * Accesseur
     *
     * @return sequent
     */
    public Sequent getSequent(){
        return tree.getSequent();
    }

    /**
     * Accesseur
     *
     * @return tree
     */
    public ProofTree getTree(){
        return tree;
    }

    /**
     * Accesseur
     *
     * @return prem
     */
    public TreePanel[] getPrem(){
        return prem;
    }

    /**
     * Accesseur
     *
     * @return La position suivant l'axe x.
     */
    public double getLayoutX() {
        return labelsConcl.getLayoutX();
    }

    /**
     * Accesseur
     *
     * @return La position suivant l'axe y.
     */
    public double getLayoutY() {
        return labelsConcl.getLayoutY();
    }

    public Form getForm(Label l) {
        return table.get(l);
    }

    /**
     * Retourne la position minimale de l'arbre suivant l'axe x.
     *
     * @return La position minimale de l'arbre suivant l'axe x.
     */
    protected double minLayoutX() {
        if (prem.length == 0) return labelsConcl.getLayoutX();
        // Only the left premise is followed, since the right subtree is always shifted to its
        // right.
        return Math.min(prem[0].minLayoutX(), labelsConcl.getLayoutX());
    }

    /**
     * Retourne la position maximale de l'arbre suivant l'axe x.
     *
     * @return La position maximale de l'arbre suivant l'axe x.
     */
    protected double maxLayoutX() {
        return switch (prem.length) {
            case 1 -> Math.max(prem[0].maxLayoutX(), labelsConcl.getLayoutX() + labelsConcl.getWidth());
            // With two premises the rightmost point is in the right subtree.
            case 2 -> prem[1].maxLayoutX();
            default -> labelsConcl.getLayoutX() + labelsConcl.getWidth();
        };
    }


    /**
     * Retourne la position minimale de l'arbre suivant l'axe y.
     *
     * @return La position minimale de l'arbre suivant l'axe y.
     */
    protected double minLayoutY() {
        return switch (prem.length) {
            case 1 -> prem[0].minLayoutY();
            case 2 -> Math.min(prem[0].minLayoutY(), prem[1].minLayoutY());
            // Y grows downwards and premises sit above, so the top of a subtree is a leaf's rule
            // label.
            default -> labelRule.getLayoutY();
        };
    }

    /**
     * Retourne le label représentant la formule.
     *
     * @param form : La formule associé au label.
     * @param t : Le TreePanel associé.
     * @return Le label associé.
     */
    private static Label labelForm(Form form, TreePanel t) {
        Label l = new Label(form.toString());
        l.getStyleClass().add("labelFormActive");
        l.setOnMouseClicked(event -> {
            // Clicks on inactive or already selected formulas are ignored; only one label at a
            // time carries "labelSelected", tracked through Panel.selected.
            if (l.getStyleClass().contains("labelFormInactive")
                    || l.getStyleClass().contains("labelSelected")) return;
            if (Panel.selected != null)
                Panel.selected.getValue().getStyleClass().remove("labelSelected");
            Panel.selected = new Pair<>(t,l);
            l.getStyleClass().add("labelSelected");
        });
        return l;
    }

}
