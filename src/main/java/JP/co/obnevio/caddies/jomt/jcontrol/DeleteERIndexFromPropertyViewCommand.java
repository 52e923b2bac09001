/*
 * Deletes the indexes selected in the property view's ER index panel. createIterator returns that
 * panel's selection, or null when another component is shown. execute then removes each index
 * through its SimpleUml wrapper inside one EntityStore transaction. Transaction errors are shown
 * and rolled back, and other errors are rolled back and rethrown to the outer handler, which shows
 * them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;
import unnamed.ERIndexPanel;
import unnamed.ModelEditor;

public class DeleteERIndexFromPropertyViewCommand extends
        AbstractCommand {
    public DeleteERIndexFromPropertyViewCommand() {
        super();
    }
    @Override
    public void execute() {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            Iterator iter = createIterator();
            // Null means the ER index panel is not showing, so no transaction opens.
            if (iter == null) {
                return;
            }
            try {
                doc.beginTransaction();
                SimpleUmlUtil.setEntityStore(doc);
                // An empty selection still begins and ends a transaction, with no changes made.
                while( iter.hasNext() ){
                    ERIndex index = (ERIndex)iter.next();
                    SimpleUml simpleUML = SimpleUmlUtil.getSimpleUml(index);
                    simpleUML.remove();
                }
                doc.endTransaction();
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
    /**
     * Protected so that subclasses can take the selection from another source.
     */
    protected Iterator createIterator() {
        ModelEditor ed = AppContext.application.getMainFrame().getPropertyView().getModelEditor();
        Component comp = ed.getSelectedComponent();
        if( comp instanceof ERIndexPanel ){
            ERIndexPanel pane = (ERIndexPanel)comp;
            return  pane.getSelectedItems();
        }
        return null;
    }
}
