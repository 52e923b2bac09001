package unnamed;

import javax.swing.JTabbedPane;

/**
 * A property view: a tabbed pane of model tabs that all show the same model element.
 */
public class ModelEditor extends JTabbedPane {
}
