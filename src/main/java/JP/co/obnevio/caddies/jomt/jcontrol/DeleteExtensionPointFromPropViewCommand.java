/*
 * Deletes the extension points selected in the property view's extension point panel. When that
 * panel is showing, each selected UExtensionPoint is removed through its SimpleUml wrapper inside
 * one EntityStore transaction. Errors are logged and shown. Transaction errors are rolled back
 * where they occur, and other exceptions are rolled back and rethrown to the outer handler.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ExtensionPointPanel;

public class DeleteExtensionPointFromPropViewCommand extends
		AbstractCommand {
	private static final Logger logger = LoggerFactory.getLogger( DeleteExtensionPointFromPropViewCommand.class );
    public DeleteExtensionPointFromPropViewCommand() {
        super();
    }

    @Override
    public void execute() {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            Component comp = AppContext.application.getMainFrame().getPropertyView().getModelEditor().getSelectedComponent();
            // Any other selected component leaves the model unchanged and opens no transaction.
            if (comp instanceof ExtensionPointPanel) {
                Iterator iter = ((ExtensionPointPanel) comp).getSelectedItems();
                try {
                    doc.beginTransaction();
                    // Binds SimpleUmlUtil to this project's store before any wrapper is created.
                    SimpleUmlUtil.setEntityStore(doc);
                    while (iter.hasNext()) {
                    	UExtensionPoint ep = (UExtensionPoint) iter.next();
                        SimpleUml simpleUML = SimpleUmlUtil.getSimpleUml(ep);
                        simpleUML.remove();
                    }
                    doc.endTransaction();
                } catch (BadTransactionException ex) {
                    logger.error( "error has occurred.", ex );
                    MessageDialogs.showException(ex);
                    doc.abortTransaction();
                } catch (Exception e) {
                    doc.abortTransaction();
                    throw e;
                }
            }
        } catch (Exception ex) {
            logger.error( "error has occurred.", ex );
            MessageDialogs.showException(ex);
        }
    }

}
