/*
 * Deletes the relationships selected in the property view's ER relationship panel. When that panel
 * is showing, each selected relationship is removed through its SimpleUml wrapper inside a single
 * EntityStore transaction. Any other selected component leaves the model unchanged.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;
import unnamed.ERRelationshipPanel;

public class DeleteERRelationshipFromPropViewCommand extends
        AbstractCommand {
    public DeleteERRelationshipFromPropViewCommand() {
    }
    @Override
    public void execute() {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            Component comp = AppContext.application.getMainFrame().getPropertyView().getModelEditor().getSelectedComponent();
            if (comp instanceof ERRelationshipPanel) {
                Iterator iter = ((ERRelationshipPanel) comp).getSelectedRelationships();
                try {
                    doc.beginTransaction();
                    SimpleUmlUtil.setEntityStore(doc);
                    // iter is used without a null check, so this code assumes
                    // getSelectedRelationships returns an iterator.
                    while (iter.hasNext()) {
                        URelationship relationship = (URelationship) iter.next();
                        SimpleUml simpleUML = SimpleUmlUtil.getSimpleUml(relationship);
                        simpleUML.remove();
                    }
                    doc.endTransaction();
                } catch (Exception e) {
                    MessageDialogs.showException(e);
                    doc.abortTransaction();
                }
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
