package app;

import engine.ProofEngine;
import engine.ProofTree;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Region;
import javafx.util.Pair;

/**
 *  Classe gérant l'arbre contenu dans un AnchorPane.
 */
public class Panel {
	protected final AnchorPane panelFX;				// panel 
	
	/**
	 * Static, so the selection is shared by every Panel and survives replacing one; buildSelected
	 * resets it.
	 */
	protected static Pair<TreePanel,Label> selected = null;		// arbre et formule sélectionnés
	
	protected ProofEngine proofEngine;		 	// on garde la trace du moteur de preuve

	protected TreePanel origin;				// on garde la trace de la racine du panel
	
	
	/**
	 * Construit l'arbre à partir du moteur de preuve d'origine (position 0,0 par défaut)
	 * @param proofEngine le moteur de preuve
	 * @param panelFX le panel à remplir
	 */
	public Panel(ProofEngine proofEngine, AnchorPane panelFX) {
		this.panelFX = panelFX;
		
		this.proofEngine = proofEngine;
		
		// construction premiere boite (sequent initial)
		origin = new TreePanel(proofEngine.getPft(), panelFX);
		// CSS and layout must run before positioning, because centring relies on measured box
		// sizes.
		refreshScene();
		origin.setLayout(0, 0);		// position initiale 0,0
		centerTree();
		
		  // recentre l'arbre si la fenetre est redimentionnée
		((Region) panelFX.getParent()).widthProperty().addListener(observable -> centerTree() );
		((Region) panelFX.getParent()).heightProperty().addListener(observable -> centerTree() );

		// A loaded proof already has premises, so its boxes are rebuilt recursively.
		if (!proofEngine.getPft().getPrem().isEmpty()) loadTree(origin);	 // chargement d'un arbre
	}
	
	
	
	
	/* creation de l'arbre*/
	public void build(TreePanel parent) {
		if (parent == null) return;
		parent.refreshRule();

		// A leaf with no premises gets no new box; one premise comes from getFunique and two from
		// getFg and getFd.
		switch (parent.getTree().getPrem().size()) {
		case 1:	// une seule premisse
				TreePanel newTree = new TreePanel(parent.getTree().getFunique(), panelFX);
				parent.addPrem(newTree);
				break;
		case 2: // deux premisses
				TreePanel newTreeG = new TreePanel(parent.getTree().getFg(), panelFX);
				TreePanel newTreeD = new TreePanel(parent.getTree().getFd(), panelFX);
				
				parent.addPrem(newTreeG, newTreeD);
				break;
		default:
				break;
		}
		// The panel is refreshed before centring so the new boxes have sizes.
		refreshPanel();
		centerTree();
	}
	
	
	// Construit les premisses de l'arbre sélectionné puis réinitialise la sélection
	public void buildSelected() {
		if (selected != null) {
			build(selected.getKey());
		}
		// The selection is cleared even when nothing was selected.
		selected = null;
	}
	
	

	/* recentre l'arbre	*/
	protected void centerTree() {
		double scrollWidth = ((Region) panelFX.getParent()).getWidth();
		double scrollHeight = ((Region) panelFX.getParent()).getHeight();
		
		double treeWidth = getWidth();
		double treeHeight = getHeight();


		// Horizontal margin is 20 and vertical is 40. For example, a 1000-wide area with a
		// 600-wide tree puts the left edge at 200.
		if (scrollWidth-20 > treeWidth) origin.moveX(((scrollWidth-treeWidth)/2)
				-origin.minLayoutX());
		else origin.moveX(20-origin.minLayoutX());
		// The root is the lowest box, so the tree's top sits at the centring gap. For example,
		// height 800 and tree 300 put the root at 550.
		if (scrollHeight-40 > treeHeight) origin.moveY(treeHeight+ ((scrollHeight-treeHeight)/2)-origin.getLayoutY());
		else origin.moveY(40-origin.minLayoutY());
	}
	
	

	
	/**
	 *  initialise le scene graph (on applique le css et on calcule les positions)
	 */
	protected void refreshScene() {
		panelFX.applyCss();
		panelFX.layout();
	}
	

	
	protected void refreshPanel() {
		refreshScene();
		origin.refreshTree();
	}
	
	
	
	
	
	
	//################################## Gestion arbre #################################
	
	
	
	protected void removeAction(ProofTree tree) {
		// A null result means the node is not displayed, and nothing is removed.
		TreePanel parent = origin.search(tree);		// recherche le noeud correspondant à tree
		if (parent != null) parent.deletePrems();
		refreshPanel();
		centerTree();
	}
	
	

	protected void restoreAction(ProofTree tree) {
		TreePanel parent = origin.search(tree);
		if (parent != null) build(parent);
	}
	
	

	
	
	
	
	/**
	 * Permet de recréer l'arbre de preuve à partir d'un chargement
	 * @param t l'arbre de preuve à reconstruire.
	 */
	private void loadTree(TreePanel t) {
		build(t);
		
		// build has just added the children, so recursion goes as deep as the proof.
		for (TreePanel prem : t.getPrem()) loadTree(prem);		// on reecrit toutes les premisses
	}
	
	
	
	
	
	//##################################### autres methodes ######################################
	
	
	/* permet de determiner la largeur de l'arbre*/
	public double getWidth() {
		return origin.maxLayoutX() - origin.minLayoutX();
	}
	
	/* permet de determiner la hauteur de l'arbre*/
	public double getHeight() {
		// Premises are drawn above their conclusion, so the height runs from the root's y up to
		// the topmost box.
		return origin.getLayoutY() - origin.minLayoutY();
	}
}
