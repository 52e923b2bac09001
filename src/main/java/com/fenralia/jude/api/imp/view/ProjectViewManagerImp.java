/*
 * Singleton API over the project tree: revealing an element in the structure tree, showing it in
 * the property view, reading the tree selection and notifying entity selection listeners. The
 * structure-tree request goes through a ShowInStructTreeTask on TaskDispatcher.runInEDTAndWait,
 * while the property view call runs on the calling thread. Its listener list is separate from
 * DiagramViewManagerImp's, and listeners are notified only when fireEntitySelectionChanged is
 * called.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jcontrol.ShowInStructTreeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ProjectSelection;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.view.IEntitySelectionListener;
import com.fenralia.jude.api.inf.view.IProjectViewManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.LinkPresentationWrapper2;
import unnamed.ModelElementFactory;
import unnamed.ModelElementWrapper;

/**
 * ProjectViewManager
 * 
 *
 */
public class ProjectViewManagerImp implements IProjectViewManager {
    private static final Logger logger = LoggerFactory.getLogger(LinkPresentationWrapper2.class);

    /**
     * Eager single instance; the private constructor makes getInstance the only way to reach one.
     */
    private static IProjectViewManager instance = new ProjectViewManagerImp();

    /**
     * Returns instance
     * 
     * @return IProjectViewManager
     */
    public static IProjectViewManager getInstance() {
        return instance;
    }

    /**
     * Created lazily on the first add; holds each non-null listener once.
     */
    private List listeners;

    private ProjectViewManagerImp() {
    }

    /**
     * Shows in the project tree
     * 
     * @param element element
     */
    public void showInStructureTree(IElement element) {
        // The element's ID is the command argument; interruption and failure are logged and not
        // rethrown.
        ShowInStructTreeCommand command = new ShowInStructTreeCommand();
        command.setArgumentString(element.getId());

        try {
            TaskDispatcher.runInEDTAndWait(new ShowInStructTreeTask(this, command));
        } catch (InterruptedException ex) {
            logger.error("error has occurred.", ex);
        } catch (InvocationTargetException ex) {
            logger.error("error has occurred.", ex);
        }
    }

    /**
     * Only ModelElementWrapper instances are accepted; other IElement types fail the cast.
     */
    public void showInPropertyView(IElement element) {
        UElement target = ((ModelElementWrapper)element).getUmlElement();
        AppContext.application.showProperties(target);
    }
    
    /**
     * Get selected IEntities in the project tree
     * @return IEntity[] IEntity
     */
    public IEntity[] getSelectedEntities() {
        // An empty array is returned when the application has no DiagramView2, even if the tree
        // has a selection. Otherwise UElements become model elements and IUPresentations become
        // presentations; other selected objects are skipped, and order follows the set's
        // iteration.
        List entities = new ArrayList();
        DiagramView2 view = AppContext.application.getDiagramView2();
        if (view == null) {
            return (IEntity[])entities.toArray(new IEntity[entities.size()]);
        }
        
        Set selectedElements = ProjectSelection.instance().getSelectedModelsAndTopicsFromProjectView();
        for (Iterator iter = selectedElements.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (element instanceof UElement) {
                entities.add(ModelElementFactory.getInstance().toElement((UElement)element));
            } else if (element instanceof IUPresentation) {
                entities.add(ModelElementFactory.getInstance().toPresentation((IUPresentation)element));            
            }
        }

        return (IEntity[])entities.toArray(new IEntity[entities.size()]);    
    }

    /**
     * Null and duplicate listeners are ignored; the list exists after the first call either way.
     */
    public void addEntitySelectionListener(IEntitySelectionListener listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEntitySelectionListener(IEntitySelectionListener listener) {
        if (listeners == null)
            return;

        listeners.remove(listener);
    }
    
    public void fireEntitySelectionChanged() {
        notifyEntitySelection();
    }

    /**
     * Notifies a copy of the list so listeners may change registrations in their callback; each
     * gets a new event, and an exception from one is logged and the loop continues.
     */
    private void notifyEntitySelection() {
        if (listeners == null)
            return;

        List errorHandledListeners = new ArrayList(listeners);

        for (Iterator iter = errorHandledListeners.iterator(); iter.hasNext();) {
            IEntitySelectionListener listener = (IEntitySelectionListener)iter.next();
            try {
                listener.entitySelectionChanged(new EntitySelectionEventImp());
            } catch (Exception ex) {
                logger.warn("The listener = {}", listener);
                logger.error("error has occurred.", ex);
            }
        }
    }

}
