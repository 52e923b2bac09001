/*
 * Limits DeleteAttributeFromPropViewCommand's attribute deletion to ER attributes by taking the
 * selection from whichever ER attribute panel the property view shows.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.Component;
import java.util.Iterator;

import unnamed.ERAttributeListPanel;
import unnamed.ERAttributePanel;

public class DeleteERAttributeFromPropViewCommand extends DeleteAttributeFromPropViewCommand {
    @Override
    protected Iterator getSelectedAttributes() {
        Component comp = AppContext.application.getMainFrame().getPropertyView().getModelEditor().getSelectedComponent();
        if (comp instanceof ERAttributePanel) {
            ERAttributePanel pane = (ERAttributePanel) comp;
            return pane.getSelectedItems();
        } else if (comp instanceof ERAttributeListPanel) {
            ERAttributeListPanel pane = (ERAttributeListPanel) comp;
            return pane.getSelectedItems();
        }
        // Any other component yields null, so no selection is supplied.
        return null;
    }
}
