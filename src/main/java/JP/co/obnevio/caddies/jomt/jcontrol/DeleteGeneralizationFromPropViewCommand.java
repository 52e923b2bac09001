/*
 * Deletes the generalizations selected in the property view's generalization panel or
 * generalization list panel. execute first copies the selection into a set through
 * getSelectedGeneralizations, so the panel is read before any model change. deleteGeneralizations
 * then removes each UGeneralization in the set through its SimpleUml wrapper within one
 * transaction. Objects of any other type in the set are skipped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.GeneralizationListPanel;
import unnamed.GeneralizationPanel;

public class DeleteGeneralizationFromPropViewCommand extends AbstractCommand {
	private static final Logger logger = LoggerFactory.getLogger( DeleteGeneralizationFromPropViewCommand.class );
    @Override
    public void execute() {
        // The selection is read outside the try, so an error while reading it is not caught by
        // this method.
        Set generalizations = getSelectedGeneralizations();
        try {
            deleteGeneralizations(generalizations);
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Protected so that subclasses can delete a set gathered elsewhere. An empty set still begins
     * and ends a transaction.
     */
    protected void deleteGeneralizations(Set generalizations) {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            SimpleUmlUtil.setEntityStore(doc);
            // Objects that are not generalizations are skipped without error.
            for (Object gene : generalizations) {
                if (gene instanceof UGeneralization) {
                    UGeneralization generalization = (UGeneralization) gene;
                    SimpleUml simpleUML = SimpleUmlUtil.getSimpleUml(generalization);
                    simpleUML.remove();
                }
            }
            doc.endTransaction();
        } catch (BadTransactionException ex) {
            logger.error( "error has occurred.", ex );
            MessageDialogs.showException(ex);
            doc.abortTransaction();
        }
    }

    /**
     * Returns an empty set when neither panel is showing. Because the result is a set, an item
     * selected twice is deleted once.
     */
    private Set getSelectedGeneralizations() {
        Component comp = AppContext.application.getMainFrame().getPropertyView().getModelEditor().getSelectedComponent();
        Set generalizations = new HashSet();
        if (!(comp instanceof GeneralizationPanel) && !(comp instanceof GeneralizationListPanel)) {
            return generalizations;
        }
        Iterator iter = null;
        if (comp instanceof GeneralizationPanel) {
            iter = ((GeneralizationPanel) comp).getSelectedItems();
        } else if (comp instanceof GeneralizationListPanel) {
            iter = ((GeneralizationListPanel) comp).getSelectedItems();
        } else {
            return generalizations;
        }
        for (; iter.hasNext();) {
            Object generalization = iter.next();
            generalizations.add(generalization);
        }
        return generalizations;
    }

}
