package unnamed;

import javax.swing.JPanel;

/**
 * A tab of a property view: shows and edits some properties of the model element the view is set to.
 */
public class ModelTab extends JPanel {
}
