package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import java.util.Iterator;

import javax.swing.JLabel;

/**
 * Base property tab of a node instance (namespace, name, definition) that also shows the node it
 * is an instance of; the property command opens that node.
 */
public class NodeTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    private UNode node;

    private JLabel nodeLabel;

    @Override
    protected void initPanel() {
        super.initPanel();
        nodeLabel = new JLabel();
        add(nodeLabel, java.awt.BorderLayout.SOUTH);
    }

    @Override
    public void updatePanel() {
        super.updatePanel();
        node = null;
        if (model instanceof UInstance) {
            for (Iterator it = ((UInstance) model).getAllClassifiers().iterator(); it.hasNext();) {
                Object classifier = it.next();
                if (classifier instanceof UNode) {
                    node = (UNode) classifier;
                    break;
                }
            }
        }
        showNode();
    }

    /** The node of the node instance, or null. */
    public UModelElement getElement() {
        return node;
    }

    /** Shows the node as the node of the instance. */
    public void setNode(UNode node) {
        init();
        this.node = node;
        showNode();
    }

    /** Shows no node. */
    public void clearNode() {
        setNode(null);
    }

    private void showNode() {
        String name = node == null ? null : node.getNameString();
        nodeLabel.setText(name == null ? "" : name);
    }
}
