/*
 * Redoes the last undone change of the current project while keeping the diagram view consistent.
 * In interactive mode it saves and clears a diagram's selection and suspends its redraw, or
 * commits editing in other kinds of view. The redo runs in a document transaction with frame and
 * binary-relation updates held back, then every diagram is updated once and mind map user icons
 * are set up again. Afterward the selection and redraw state are restored, the edited model
 * element is refreshed if redo left it unchanged, and the profile presentation filter is applied
 * again.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DiagramUpdater;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditSession;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PresentationView;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ModelEditor;

public class RedoCommand extends AbstractCommand {
	private static final Logger logger = LoggerFactory.getLogger(RedoCommand.class);

	@Override
    public void execute(){
		AppContext.application.startWaitCursor();
		try{
		    Project project = AppContext.ProjectHolder.getCurrentProject();
		    // d and list stay null in batch mode or when the active view is not a diagram, which
		    // skips the redraw and selection steps.
		    DiagramViewElement d = null;
		    List list = null;
			ActiveView activeView = null;
			if(!AppContext.isBatchMode()){
				activeView = AppContext.application.getActiveView();
				if (activeView != null) {
					if (activeView instanceof DiagramView) {
						// Remember the selection and leave the current edit mode
						DiagramView view = (DiagramView) activeView;
						list = view.getSelectionHandler().getSelection();
						view.getSelectionHandler().clearSelection();
						view.popMode();
						// The notifier's flag is cleared here, and this method never sets it again.
						AppContext.Notifier.setEnabled( false );
						d = view.getDiagramViewElement();
					}
					else {
						activeView.commitEditing();
					}
				}
			}
		    if (project == null) {
		    	// The wait cursor is ended here because this early return skips the final
		    	// endWaitCursor call.
		    	AppContext.application.endWaitCursor();
		        ErrorUtil.writeLog("RedoCommand#execute(): current project = null.");
		        return;
		    }

		    if( project.canRedo() ) {
		        // prev keeps the redraw state from before redo, so the finally block restores that
		        // state rather than forcing redraw on.
		        boolean prev = false;
		        if( d != null ) {
		        	prev = d.isRedrawEnabled();
		        	d.setRedrawEnabled(false);
		        }
		        
		        // Captured before redo so it can be compared by identity afterwards.
		        UModelElement before = getCurrentModelElement();
		        
		        project.doc.beginTransaction();
		        try {
		        // Frame and binary relation updates are suppressed during redo, then updateAll
		        // runs once for all diagrams. These flags are restored even if redo throws.
		        FramePresentation.NEED_UPDATED = false;
		        BinaryRelationPresentation.setSuppressUpdate(true);
		        try {
		            project.redo();
		        } finally {
		            BinaryRelationPresentation.setSuppressUpdate(false);
		            FramePresentation.NEED_UPDATED = true;
		        }
		        DiagramUpdater.updateAll();

				MMUserIconManager.instance().initializeProjectUserIconInfo(project.doc);

		        // Committed only after the diagram updates and icon setup, so those changes belong
		        // to the same transaction as the redo.
		        project.doc.endTransaction();
		        } catch (Exception e) {
		            // Any failure aborts the transaction and is rethrown to the outer handler,
		            // which also skips the selection restore and profile filter.
		            project.doc.abortTransaction();
		            throw e;
		        } finally {
		            if( d != null ) d.setRedrawEnabled(prev);
		        }
	            // The selection is restored on whichever diagram is current after redo, which may
	            // not be the one it was taken from.
	            DiagramView appView = AppContext.application.getCurrentDiagramView();
				if( appView != null && list != null ){
					appView.getSelectionHandler().setSelection(list);
				}
				
				// Refresh the edited element when it is still the same after redo
				UModelElement after = getCurrentModelElement();
				if(after == before){
					AppContext.application.refreshModelElement(after);
				}
				
		    }
		    // Runs even when there was nothing to redo.
		    PresentationFilter.doFilterByProfileSetting(AppContext.application, project.doc);
		}
		catch (Exception ex) {
		    MessageDialogs.showException(ex);
		}
		// Reached both after normal completion and after a caught exception.
		AppContext.application.endWaitCursor();
	}
	
	/**
	 * Follows edit session, current panel and model editor in turn, returning null as soon as any
	 * link is missing.
	 */
	private UModelElement getCurrentModelElement(){
		EditSession editSession = AppContext.application.getEditSession();
		if(editSession == null){
			return null;
		}
		PresentationView presentationView = editSession.getCurrentPanel();
		if(presentationView == null){
			return null;
		}
		ModelEditor modelEditor = presentationView.getModelEditor();
		if(modelEditor == null){
			return null;
		}
		return modelEditor.getModelElement();
	}
}
