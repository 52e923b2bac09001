/*
 * Gives plugin code an API over the application's diagram editors: reading and changing
 * presentation styles, opening, closing and laying out diagrams, reading and setting the
 * selection, converting coordinates and notifying selection listeners. Most lookups start from the
 * main view's active frame, and many return null, an empty array or an unchanged value when no
 * frame is active. Editing commands are built here and passed to execute, which wraps them in
 * CommandTask for TaskDispatcher, while the close and select-all commands call execute on the
 * command directly. The main view and drop-target notifier are fetched lazily from AppContext and
 * cached in fields, and the two listener lists are created on first add.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jcontrol.AutoCreateClassDiagramCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AutoLayoutCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CloseAllDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CloseEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenMatrixEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenModelFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenRequirementTableEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PartialLayoutCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SelectAllCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ProjectSelection;
import JP.co.obnevio.caddies.jomt.jsystem.app.Notifier;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.EditSession;
import JP.co.obnevio.caddies.jomt.jview.MainView;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.view.DiagramDropTargetListener;
import com.fenralia.jude.api.inf.view.IDiagramEditorSelectionEvent;
import com.fenralia.jude.api.inf.view.IDiagramEditorSelectionListener;
import com.fenralia.jude.api.inf.view.IDiagramViewManager;
import com.fenralia.jude.api.inf.view.IEntitySelectionListener;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;
import unnamed.DiagramWrapper;
import unnamed.ElementView;
import unnamed.LinkPresentationWrapper2;
import unnamed.ModelEditor;
import unnamed.ModelElementFactory;
import unnamed.ModelElementWrapper;

/**
 * DiagramViewManager
 * 
 *
 */
public class DiagramViewManagerImp implements IDiagramViewManager {

    private static final Logger logger = LoggerFactory.getLogger(DiagramViewManagerImp.class);

    /**
     * Created eagerly when the class loads; getInstance always returns this one object, so the
     * cached fields and listener lists below are shared by all callers of getInstance.
     */
    private static IDiagramViewManager instance = new DiagramViewManagerImp();
    
    /**
     * Returns instance
     * 
     * @return IDiagramViewManager
     */
    public static IDiagramViewManager getInstance() {
        return instance;
    }
    
    /**
     * Cached from AppContext.application by getMainView; it stays null, and is read again on the
     * next call, while the application has none.
     */
    private MainView mainView;
    /**
     * Cached from AppContext.Notifier by getDropTargetRegistry; wrapped drop-target listeners are
     * registered on it.
     */
    private Notifier dropTargetRegistry;
    /**
     * Created on the first addEntitySelectionListener call; holds each non-null listener at most
     * once.
     */
    private List entityListeners;
    /**
     * Created on the first non-null add and set back to null when the last listener is removed, so
     * null means no listeners; duplicates are not filtered.
     */
    private List diagramListeners;

    /**
     * Set property in Presentation
     * @param property property
     * @param key key
     * @param value value
     */
    public void setViewProperty(IPresentation property, String key, Object value) {
        // A presentation without a DefaultStyles view property makes the whole call a no-op, with
        // no error.
        DefaultStyles style = getDefaultStyles(property);
        if (style != null) {
            style.setProperty(key, value);
            // Commit first, then refresh only the open frame whose diagram ID matches this
            // presentation's diagram.
            style.commit();
            refreshDiagramOf(property);
        }
    }

    /**
     * Get property in Presentation
     * @param property property
     * @param key key
     * @return property
     */
    public Object getViewProperty(IPresentation property, String key) {
        // Without a DefaultStyles entry the result is null rather than an exception.
        DefaultStyles style = getDefaultStyles(property);
        if (style != null) {
            return style.getProperty(key);
        }
        return null;
    }
    
    /**
     * Clears every style key of one presentation, commits, redraws its diagram's frame and then
     * runs refreshModel; no-op when the presentation has no DefaultStyles.
     */
    public void clearAllViewProperties(IPresentation presentation) {
        DefaultStyles style = getDefaultStyles(presentation);
        if (style != null) {
            style.clearAll();
            style.commit();
            refreshDiagramOf(presentation);
            refreshModel(presentation.getModel());
        }
    }
    
    /**
     * Clears styles presentation by presentation, running refreshModel for each, but redraws the
     * diagram only once after the loop, so a diagram of n presentations costs one frame refresh;
     * presentations without DefaultStyles are skipped.
     */
    public void clearAllViewProperties(IDiagram diagram) throws InvalidUsingException {
        IPresentation[] property = diagram.getPresentations();
        for (int i = 0; i < property.length; i++) {
            IPresentation presentation = property[i];            
            DefaultStyles style = getDefaultStyles(presentation);
            if (style != null) {
                style.clearAll();
                style.commit();
                refreshModel(presentation.getModel());
            }
        }
        
        refreshDiagram(diagram);
    }

    /**
     * Opens the presentation in an editor by passing its ID as the argument string of
     * OpenModelFromPrjCommand.
     */
    public void showInDiagramEditor(IPresentation property) {
        OpenModelFromPrjCommand c = new OpenModelFromPrjCommand();
        c.setArgumentString(property.getID());        
        execute(c);
    }
    
    /**
     * Shared path for editing commands: each is wrapped in a CommandTask and handed to
     * TaskDispatcher.runInEDTAndWait. Interruption and failures inside the command are only
     * logged, so the public method returns normally and the caller gets no exception.
     */
    private void execute(AbstractCommand command) {
        try {
            TaskDispatcher.runInEDTAndWait(new CommandTask(this, command));
        } catch (InterruptedException ex) {
            logger.error("error has occurred.", ex);
        } catch (InvocationTargetException ex) {
            logger.error("error has occurred.", ex);
        }
    }

    /**
     * Returns null when no editor frame is active; otherwise the frame's UDiagram converted by
     * ModelElementFactory.
     */
    public IDiagram getCurrentDiagram() {
        ActiveViewFrame frame = getMainView().getActiveFrame();
        if (frame == null) {
            return null;
        }
        
        UDiagram diagram = frame.getDiagram();
        return (IDiagram)ModelElementFactory.getInstance().toElement(diagram);
    }

    /**
     * Gives the active frame component's bounds as a double rectangle, e.g. bounds x=10, y=20,
     * w=300, h=200 become Double(10.0, 20.0, 300.0, 200.0); with no active frame or null bounds it
     * returns an empty all-zero rectangle, never null.
     */
    public Rectangle2D getCurrentDiagramEditorBoundsRect() {
		ActiveViewFrame frame = getMainView().getActiveFrame();
		if(frame == null){
			return new Rectangle2D.Double();
		}
		Rectangle2D returnArea;
		Rectangle r2d = frame.getComponent().getBounds();
		if(r2d != null){
			returnArea = new Rectangle2D.Double(r2d.getMinX(), r2d.getMinY(), r2d.getWidth(), r2d.getHeight());
		}else{
			returnArea = new Rectangle2D.Double();
		}
		return returnArea;
	}

    /**
     * Converts each selected UPresentation of the active frame with ModelElementFactory, keeping
     * the array's order; an empty array comes back when no frame is active.
     */
    public IPresentation[] getSelectedPresentations() {
        List list = new ArrayList();
        ActiveViewFrame activeFrame = getMainView().getActiveFrame();
        if (activeFrame != null) {
            Collection c = Arrays.asList(activeFrame.getSelectedPresentations());
            for (Iterator iter = c.iterator(); iter.hasNext();) {
                UPresentation data = (UPresentation)iter.next();
                list.add(ModelElementFactory.getInstance().toPresentation(data));
            }
        }
        return (IPresentation[])list.toArray(new IPresentation[list.size()]);
    }

    /**
     * Works from the selection model instead of the selected presentations: each selected object
     * must be a PresentationHolder, and holders with no element or whose element the factory does
     * not convert are dropped, so the result can be shorter than the selection.
     */
    public IElement[] getSelectedElements() {
        ActiveViewFrame frame = getMainView().getActiveFrame();
        if (frame == null) {
            return new IElement[0];
        }
        
        List list = new ArrayList();
        Object[] data = frame.getSelectionModel().getSelectedModels();

        for (Object model : data) {
            PresentationHolder holder = (PresentationHolder)model;
            UElement element = holder.getElement();
            if (element != null) {
                IElement newElement = ModelElementFactory.getInstance().toElement(element);
                if (newElement != null)
                    list.add(newElement);
            }
        }

        return (IElement[])list.toArray(new IElement[list.size()]);
    }

    /**
     * The list is created even when the listener turns out to be null; null and already-registered
     * listeners are then ignored.
     */
    public void addEntitySelectionListener(IEntitySelectionListener listener) {
        if (entityListeners == null) {
            entityListeners = new ArrayList();
        }
        
        if (listener == null || entityListeners.contains(listener)) {
            return;
        }

        entityListeners.add(listener);
    }

    /**
     * Removing before any add, or removing an unregistered listener, is a no-op.
     */
    public void removeEntitySelectionListener(IEntitySelectionListener listener) {
        if (entityListeners == null)
            return;

        entityListeners.remove(listener);
    }

    public void fireEntitySelectionChanged() {        
        notifyEntitySelection();
    }

    /**
     * Iterates over a copy so a listener may add or remove listeners during its callback without
     * breaking the loop. Each listener gets its own new event, and an exception from one is logged
     * with the listener and does not stop the others.
     */
    private void notifyEntitySelection() {
        if (entityListeners == null)
            return;

        List errorHandledListeners = new ArrayList(entityListeners);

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

    /**
     * add drop target listener to diagrams.
     * 
     */
    public void addDropTargetListener(DiagramDropTargetListener listener) {
        List listeners = getDropTargetRegistry().getListeners();
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        
        // The listener is wrapped in DropTargetFilterListener, which forwards events only while
        // the current diagram matches the listener's target type.
        getDropTargetRegistry().add(new DropTargetFilterListener(this, listener));
    }    

    /**
     * Expects a LinkPresentationWrapper2 (other IPresentation types fail the cast) and returns the
     * first DefaultStyles among its view properties, or null when the list is null or contains
     * none.
     */
    private DefaultStyles getDefaultStyles(IPresentation property) {
        List viewProperties = ((LinkPresentationWrapper2)property).getViewProperties();
        if (viewProperties == null)
            return null;
        
        for (Iterator iter = viewProperties.iterator(); iter.hasNext();) {
            Object viewProperty = iter.next();
            if (viewProperty instanceof DefaultStyles)
                return (DefaultStyles)viewProperty;
        }
        
        return null;
    }

    /**
     * While AppContext.application is null the field stays null and each call reads it again; once
     * set it is kept.
     */
    private MainView getMainView() {
        if (mainView == null) {
            mainView = AppContext.application;
        }
        return mainView;
    }
    
    /**
     * Finds the open frame whose UDiagram ID equals the diagram's ID and refreshes only the first
     * match; null frames and frames without a diagram are skipped.
     */
    private void refreshDiagram(IDiagram diagram) {
        if (diagram == null || getMainView() == null) {
            return;
        }
                
        for (Iterator iter = getMainView().getFrames().iterator(); iter.hasNext();) {
            ActiveViewFrame aFrame = (ActiveViewFrame)iter.next();
	        if (aFrame == null) {
	            continue;
	        }
            UDiagram data = aFrame.getDiagram();
            if (data != null && data.getId().equals(diagram.getId())) {
                aFrame.refresh();
                break;
            }
        }
    }

    /**
     * Used after a style change: no-op for a null presentation or one not on a diagram.
     */
    private void refreshDiagramOf(IPresentation property) {
        if (property == null) {
            return;
        }        
        
        IDiagram diagram = property.getDiagram();
        if (diagram == null) {
            return;
        }
        
        refreshDiagram(diagram);
    }
    
    /**
     * Re-syncs the edit session with the current editor's model element, then updates the
     * classifier view controller; a missing main view, session, editor, diagram view or controller
     * ends the method quietly at that step.
     */
    private void refreshModel(IElement entity) {
        if (getMainView() == null) {
            return;
        }
        
        EditSession session = getMainView().getEditSession();
        if (session == null) {
            return;
        }
        
        ModelEditor editor = session.getEditorHolder().getEditor();
        if (editor == null) {
            return;
        }
        
        session.setModelElement((UElement)editor.getModelElement());        
        
        DiagramView2 dv = getMainView().getDiagramView2();
        if (dv == null) {
            return;
        }
        
        ClassifierViewController classeTree = dv.getClassifierViewController();
        if (classeTree == null) {
            return;
        }
        
        classeTree.update();
    }
    
    /**
     * Read again from AppContext.Notifier while the field is null.
     */
    private Notifier getDropTargetRegistry() {
        if (dropTargetRegistry == null) {
            dropTargetRegistry = AppContext.Notifier;
        }
        return dropTargetRegistry;
    }    

	/**
	 * Checks edition and read-only state first, so an InvalidEditingException leaves the diagram
	 * untouched; the layout command runs with setUseTransaction(false).
	 */
	public void layoutAll() throws InvalidEditingException {
		checkVersion();
		checkEditable();
        AutoLayoutCommand command = new AutoLayoutCommand();
        command.setUseTransaction(false);
		execute(command);
	}

	/**
	 * Same checks and transaction setting as layoutAll, using PartialLayoutCommand.
	 */
	public void layoutSelected() throws InvalidEditingException {
		checkVersion();
		checkEditable();
        
        PartialLayoutCommand command = new PartialLayoutCommand();
        command.setUseTransaction(false);
		execute(command);
	}

	/**
	 * Only the edition is checked here, not the active frame's read-only state. The new diagram is
	 * not opened (setAutoOpen(false)), and "detailed" is passed as the argument string only when
	 * detailed is true. The created diagram is read after execute returns and converted to an
	 * IDiagram.
	 */
	public IDiagram autoCreateClassDiagram(IClass targetClass, boolean detailed) throws InvalidEditingException {
		checkVersion();		
        AutoCreateClassDiagramCommand cmd = new AutoCreateClassDiagramCommand();
        cmd.setUseTransaction(false);
        cmd.setAutoOpen(false);
		cmd.setTarget(((ModelElementWrapper)targetClass).getUmlModelElement());
        if (detailed)
            cmd.setArgumentString("detailed");
		execute(cmd);
		UDiagram diagram = cmd.getCreatedDiagram();
        IDiagram ret = (IDiagram)ModelElementFactory.getInstance().toElement(diagram);
        return ret;
	}

	/**
	 * Throws when ResourceManager reports the edition string "J"; each method here that throws
	 * InvalidEditingException calls this first.
	 */
	private void checkVersion() throws InvalidEditingException {
        if ( ResourceManager.getEdition().equals( "J" )){
			throw new InvalidEditingException("illegalVersionError", "Editing API is not available in Astah community.");
		}
	}

	/**
	 * Returns without error when there is no main view or active frame, so it only guards the
	 * active diagram; the frame is refreshed before its read-only flag is read.
	 */
	private void checkEditable() throws InvalidEditingException {
		if ( getMainView() == null ){
			return;
		}
		ActiveViewFrame frame = getMainView().getActiveFrame();
		if(frame == null) {
			return;
		}
		frame.refresh();
		UDiagram diagram = frame.getDiagram();
		if ( diagram != null && diagram.isReadOnly() ) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
	}

	/**
	 * One IDiagram per open frame in getFrames order, so a diagram shown in two frames can appear
	 * twice.
	 */
	public IDiagram[] getOpenDiagrams() {
		List list = new ArrayList();
		List frameList = getMainView().getFrames();
		for ( int i = 0 ; i < frameList.size() ; i++ ){
			ActiveViewFrame frame = (ActiveViewFrame)frameList.get(i);
			UDiagram diag = frame.getDiagram();
			list.add((IDiagram)ModelElementFactory.getInstance().toElement(diag));
		}
		return (IDiagram[])list.toArray( new IDiagram[list.size()] );
	}

    /**
     * Picks the editor by diagram type: matrix diagrams and element tables get their own open
     * commands, and any other UDiagram goes through OpenDiagramEditorCommand with a fresh
     * CoordinateConverter. Only DiagramWrapper instances pass the cast.
     */
    public void open(IDiagram diagram) {
        UDiagram uDiagram = ((DiagramWrapper)diagram).getUmlDiagram();
        if ( uDiagram instanceof UMatrixDiagram ){
        	OpenMatrixEditorCommand command = new OpenMatrixEditorCommand();
        	command.setDiagram((UMatrixDiagram)uDiagram);
        	execute(command);
        } else if ( uDiagram instanceof UModelElementTable ){
        	OpenRequirementTableEditorCommand command = new OpenRequirementTableEditorCommand();
        	command.setTable((UModelElementTable)uDiagram);
        	execute(command);
        } else {
            OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
            command.setDiagramViewInfo(new DiagramViewInfo(uDiagram, new CoordinateConverter()));
            execute(command);
        }
    }

	/**
	 * Runs CloseEditorCommand on the calling thread rather than through execute and
	 * TaskDispatcher.
	 */
	public void closeCurrentDiagramEditor() {
        CloseEditorCommand cmd = new CloseEditorCommand();
		cmd.execute();
	}

	/**
	 * Closes every frame the main view finds for this diagram, not just the active one.
	 */
	public void close(IDiagram diagram) {
		UDiagram uDiagram = ((DiagramWrapper)diagram).getUmlDiagram();
		Iterator enume = getMainView().findFrames(uDiagram);
		while ( enume.hasNext() ){
			ActiveViewFrame frame = (ActiveViewFrame)enume.next();
			getMainView().closeFrame(frame);
		}
	}

	/**
	 * Passes CloseAllDiagramEditorCommand.allArgument and runs the command on the calling thread,
	 * not through execute.
	 */
	public void closeAll() {
        CloseAllDiagramEditorCommand cmd = new CloseAllDiagramEditorCommand();
        cmd.setArgumentString(CloseAllDiagramEditorCommand.allArgument);
        cmd.execute();
	}

	/**
	 * Selects one presentation in the active frame by deselecting the others through
	 * OpenModelFromPrjCommand.deselectOthers, then redraws and shows the presentation's model via
	 * showProperties; no-op without an active frame.
	 */
	public void select(IPresentation presentation) {
		IUPresentation iup = ((LinkPresentationWrapper2)presentation).getUmlPresentation();		
		ActiveViewFrame frame = AppContext.application.getActiveFrame();
		if ( frame == null ) {
			return;
		}		
        OpenModelFromPrjCommand.deselectOthers( frame.getCanvas(), iup, frame.getDiagramView() );
		frame.refresh();
		AppContext.application.showProperties(iup.getModel());
	}

	public void select(IPresentation[] presentations) {
		ActiveViewFrame frame = AppContext.application.getActiveFrame();
		if(frame == null) {
			return;
		}
		selectPresentations(Arrays.asList(presentations), frame);
	}
	
    /**
     * Selects everything in the view, then deselects each element view whose converted
     * presentation is not in the list. Example: views A, B, C with presentations [B] end with only
     * B selected. Views without a PresentationHolder are skipped and stay selected, and matching
     * depends on the factory's presentation being equal to the caller's.
     */
    private void selectPresentations(List presentations, ActiveViewFrame frame) {
        
        List viewElements = frame.getDiagramView().getElementViews();
        SelectAllCommand.selectAllInView(frame.getDiagramView());
        for (Iterator iterator = viewElements.iterator(); iterator.hasNext();) {
        	ElementView element = (ElementView) iterator.next();
        	PresentationHolder ph = (PresentationHolder)element.getHolder();
        	if(ph == null) {
        		continue;
        	}
        	
        	IUPresentation pr = ph.getPresentation();
        	IPresentation temp = ModelElementFactory.getInstance().toPresentation(pr);
        	
			if(!presentations.contains(temp)) 
			    element.setSelected(false);
			
        }
        frame.refresh();
    }
    
	public void selectAll() {
		SelectAllCommand cmd = new SelectAllCommand();
		cmd.execute();
	}

    public void unselectAll() {
        ProjectSelection.unselectAllInEditor();
    }
    
    /**
     * Converts a device x into model x with the active frame's converter; with no active frame the
     * value passes through unchanged, e.g. 120 becomes 120.0.
     */
    public double toWorldCoordX(int x) {
        CoordinateConverter converter = getCoordinateConverter();
        if (converter != null) {
            return converter.toModelX(x);
        }
        return x;
    }
    
    /**
     * Y counterpart of toWorldCoordX, with the same pass-through when no frame is active.
     */
    public double toWorldCoordY(int y) {
        CoordinateConverter converter = getCoordinateConverter();
        if (converter != null) {
            return converter.toModelY(y);
        }
        return y;
    }

    public Point2D toWorldCoord(int x, int y) {
        return new Point2D.Double(toWorldCoordX(x), toWorldCoordY(y));
    }

    /**
     * Converts a model x to view x and truncates toward zero through the int cast, e.g. 12.7 gives
     * 12 and -3.4 gives -3; it also truncates when no frame is active.
     */
    public int toDeviceCoordX(double x) {
        CoordinateConverter converter = getCoordinateConverter();
        if (converter != null) {
            return (int) converter.toViewX(x);
        }
        return (int)x;
    }

    /**
     * Y counterpart of toDeviceCoordX, with the same truncation.
     */
    public int toDeviceCoordY(double y) {
        CoordinateConverter converter = getCoordinateConverter();
        if (converter != null) {
            return (int) converter.toViewY(y);
        }
        return (int)y;
    }

    /**
     * Ignores null but not duplicates: the same listener added twice is notified twice per change.
     */
    public void addDiagramEditorSelectionListener(IDiagramEditorSelectionListener listener) {
        if (listener == null) {
            return;
        }
        if (diagramListeners == null) {
            diagramListeners = new ArrayList();
        }
        diagramListeners.add(listener);
    }

    /**
     * Drops the list when it becomes empty so fireDiagramSelectionChanged can return early.
     */
    public void removeDiagramEditorSelectionListener(IDiagramEditorSelectionListener listener) {
        if (listener != null && diagramListeners != null) {
            diagramListeners.remove(listener);
            if (diagramListeners.isEmpty()) {
                diagramListeners = null;
            }
        }
    }
    
    /**
     * Notifies a copy of the list, one new event per listener. Unlike the entity listeners,
     * exceptions are not caught here, so one failing listener stops the rest and the exception
     * reaches the caller.
     */
    public void fireDiagramSelectionChanged() {
        if (diagramListeners == null) {
            return;
        }
        Iterator iterator = new ArrayList(diagramListeners).iterator();
        while (iterator.hasNext()) {
            IDiagramEditorSelectionListener listener = (IDiagramEditorSelectionListener) iterator.next();
            IDiagramEditorSelectionEvent event = new DiagramEditorSelectionEventImp();
            listener.diagramSelectionChanged(event);
        }
    }

    /**
     * Returns the active frame's converter, or null without an active frame, which makes the
     * coordinate methods fall back to pass-through.
     */
    private CoordinateConverter getCoordinateConverter() {
        ActiveViewFrame frame = getMainView().getActiveFrame();
        if (frame == null) {
            return null;
        }
        return frame.getConverter();
    }



}
