/*
 * Deletes the dependencies selected in the property view's dependency tab, together with their
 * diagram presentations. execute reads the model editor's selected component and, when it is a
 * DependencyTab, takes its selected items. Inside one EntityStore transaction it removes each
 * dependency's presentations and then the dependency itself through its SimpleUml wrapper. Errors
 * are logged, shown in a dialog and roll the transaction back.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.DependencyTab;
import unnamed.DependencyTab;
import unnamed.DependencyTab;
import unnamed.DependencyTab;

public class DeleteDependencyFromPropViewCommand extends
        AbstractCommand {
    private static final Logger logger = LoggerFactory.getLogger( DeleteDependencyFromPropViewCommand.class );
    public DeleteDependencyFromPropViewCommand() {
        super();
    }
    @Override
    public void execute() {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            Component comp = AppContext.application.getMainFrame().getPropertyView().getModelEditor().getSelectedComponent();
            // Any other selected component leaves the model untouched and opens no transaction.
            if (comp instanceof DependencyTab
                     || comp instanceof DependencyTab) {
                Iterator iter = null;
                if( comp instanceof DependencyTab )
                    iter = ((DependencyTab) comp).getSelectedItems();
                else if( comp instanceof DependencyTab )
                    iter = ((DependencyTab) comp).getSelectedItems();
                else if( comp instanceof DependencyTab )
                    iter = ((DependencyTab) comp).getSelectedItems();
                else if( comp instanceof DependencyTab )
                    iter = ((DependencyTab) comp).getSelectedItems();
                try {
                    doc.beginTransaction();
                    SimpleUmlUtil.setEntityStore(doc);
                    // The null check lets a missing iterator skip the loop, but the transaction is
                    // still begun and ended.
                    while (iter != null && iter.hasNext()) {
                        UDependency dependency = (UDependency) iter.next();
                        SimpleUml simpleUML = SimpleUmlUtil.getSimpleUml(dependency);
                        // Presentations are removed first, while the dependency still lists them
                        // through getPresentations.
                        removePresentations(dependency);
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

    /**
     * Passes to PresentationFilter each presentation of the dependency that is an
     * IDependencyPresentation and leaves other kinds in place.
     */
    private void removePresentations( UDependency dependency ){
        // The loop walks an array taken before any removal, so removals made inside the loop
        // cannot disturb the iteration.
        Object[] obs = dependency.getPresentations().toArray();
        for(int i=0; i<obs.length; i++ ){
            if(obs[i] instanceof IDependencyPresentation)
                PresentationFilter.removePresentation((IDependencyPresentation)obs[i]);
        }
    }

}
