/*
 * Reloads the current project by reading its saved file into a fresh Project, then swapping it in
 * as the current project and rebuilding the views. Loading happens entirely in the new project's
 * store, so the old project stays current unless loading succeeds. Each kind of load failure
 * becomes a message or exception dialog. After the swap, correctModel upgrades data from older
 * model versions and runs a fixed series of correction commands, and then the main frame, views
 * and recent-file list are refreshed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ResourceStrings;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.XmiImportHandler;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.undo.StateEditable;

import unnamed.BaseFigure;

/**
 * Reloads the current project from its file.
 */
public class ReloadCommand extends OpenPrjCommand {

	/**
	 * Set by execute and read by replaceProject and correctModel, so those two must run only after
	 * execute has assigned it.
	 */
	private Project newProject;

	@Override
	public void execute() {
	    try {
	        Project project = AppContext.ProjectHolder.getCurrentProject();
	        if (project == null) return;

	        // Editing is stopped before the path check, so a project with no saved path still has
	        // its editing ended before the return.
	        AppContext.application.stopAllEditing();
	        String path = project.doc.getFilePath();
	        if (path == null) return;

	        File file = new File(path);
	        // An unreadable file shows the open-failure message and leaves the current project as
	        // it is.
	        if( !file.canRead() ) {
        		MessageDialogs.showMessage("app", "tell_open_fail.message");
	            return;
	        }

	        newProject = new Project();
	        newProject.doc.setImportHandler(new XmiImportHandler());
	        Component parent = AppContext.application.getFrame().getComponent();
	        newProject.doc.setParentComponent(parent);
	        newProject.doc.setOutput(output);

	        newProject.doc.load(file.getAbsolutePath());
	        try {
	            // Looks for the named ProjectModel entity; if it is absent, a new model is added
	            // and registered under that name with undo recording off, so the addition is not
	            // recorded for undo.
	            newProject.doc.getEntity("ProjectModel");
	        } catch (BadEntityException be) {
	            newProject.doc.setUndoRecording(false);
	            UModelImp modelImp = new UModelImp();
	            newProject.doc.addEntity((StateEditable) modelImp);
	            newProject.doc.putNamedEntity("ProjectModel", modelImp);
	            newProject.doc.setUndoRecording(true);
	        }

	        replaceProject();
	    }
	    catch (IOException ex ) {

	    	// Only I/O failures stay silent, and only in quiet mode; every other failure below
	    	// always shows a dialog.
	    	if( !AppContext.quietMode ) {
                MessageDialogs.showMessage("app", "tell_open_fail.message");
	    	}
	    }
	    catch (ClassNotFoundException ex) {
	        MessageDialogs.showException(ex);
	    }
	    catch (BadEntityException ex) {
	        MessageDialogs.showException(ex);
	    }
	    catch( CancelException e ){
	    	MessageDialogs.showMessage("app", "tell_open_fail.message");
	    }
	    catch( NonCompatibleException nex ) {
	        MessageDialogs.showMessage("app", "noncompatible_model_error.message");
	    }
	    catch (Exception ex) {
	    	MessageDialogs.showException(ex);
	    }
	    catch (Error ex) {
	    	// Errors are caught too, so even an Error during loading ends in a dialog rather than
	    	// propagating.
	    	MessageDialogs.showException(ex);
	    }
	}

	 protected void replaceProject() {
	     // The new project is made current first, then corrected, and only then handed to the main
	     // frame.
	     AppContext.ProjectHolder.setCurrentProject(newProject);
	     correctModel();
	     AppContext.application.getMainFrame().setProject(newProject);

	     newProject.syncProperty();
	     BaseFigure.setEditing(ResourceStrings.getBoolean("shadow.on.elements"));
	     // View-manager state is uninitialized for the new project before CreateViewSeqCommand
	     // builds its views.
	     AppContext.application.unInitializeViewManager(newProject);

	     CreateViewSeqCommand createCommand = new CreateViewSeqCommand();
	     createCommand.setProject(newProject);
	     callCommand(createCommand);

	     AppContext.application.getMainFrame().refresh();

		 String title = AppContext.application.getTitle();
	     // The recent-file entry uses the title read after the main frame refresh.
	     AppContext.ProjectHolder.updateRecentFile( newProject.doc.getFilePath( ), title );

	     // The store gets the application as view manager only at the end, after the views are
	     // built.
	     newProject.doc.setViewManager(AppContext.application);
	 }

	 // Brings models saved by older versions up to date after loading.
	 private void correctModel() {
	     // needCorrectAD is set only when the file has no model-management info; needCorrectMM
	     // also when the model version is 19 or lower, so version 19 is corrected and version 20
	     // is not.
	     boolean needCorrectAD = false;
	     ModelManageInfo info = newProject.doc.getModelManageInfo();
	     if (info == null) {
	         needCorrectAD = true;
	     }
	     boolean needCorrectMM = false;
	     if ( info == null || info.getCurrentModelVersion() <= 19 ) {
	         needCorrectMM = true;
	     }
		 Iterator iter = newProject.doc.entityIterator();
		 while (iter.hasNext()) {
		     Object entity = iter.next();
		     if( entity == null ) continue;
		     // Classifier role presentations are adjusted to one line on every reload, whatever
		     // the version.
		     if (entity instanceof IClassifierRolePresentation) {
		     	IClassifierRolePresentation classifierRolePre = (IClassifierRolePresentation) entity;
		     	classifierRolePre.adjustToOneLine();
			 }
		     if (needCorrectAD &&
		         (entity instanceof IActionStatePresentation)) {
		         IActionStatePresentation asPre = (IActionStatePresentation) entity;
		         // An action state with a notation type other than 0 is skipped, and continue also
		         // skips the containment step below; a type-0 action state with a dynamic
		         // stereotype is set to type 1.
		         if (asPre.getNotationType() != 0) {
		             continue;
		         }
		         if (PresentationCheck.isDynamicStereotype(asPre.getModel().
		             getStereotypeString())) {
		             asPre.setNotationType(1);
		         }
		     }
			 else if (needCorrectMM && (entity instanceof UMindMapDiagram)) {
			     // This else-if is checked only when the action-state branch above did not match.
			     UMindMapDiagram diagram = (UMindMapDiagram) entity;
			     MindMapUtilities.correct( diagram );
		     }
			 if (needCorrectMM){
		    	 // The class must match exactly, so subclasses of RectPresentation are not updated
		    	 // here.
		    	 if( entity.getClass().equals( RectPresentation.class ) ){
		    		 ContainmentUtil.updateContainment( (IRectPresentation)entity, 2);
		    	 }
			 }


		 }
		 // The correction commands run in this fixed order after the per-entity pass.
		 callCommand("CorrectModelForProjectModel%false");
		 callCommand("CorrectModelForInvalidNamespace%false");
		 callCommand("CorrectModelForCommentAnnotatedElement%false");
		 callCommand("CorrectPresentation%false");
		 callCommand("CorrectUML2%false");
		 callCommand("CorrectUserDefinedTaggedValue%false");

		 try{
		 	// Checked again after the corrections; the finally block turns undo recording back on
		 	// even if adding the model fails.
		 	newProject.doc.getEntity("ProjectModel");
		 }
		 catch( BadEntityException e ){
		 	newProject.doc.setUndoRecording(false);
		 	try{
				UModelImp modelImp = new UModelImp();
				newProject.doc.addEntity((StateEditable) modelImp);
				newProject.doc.putNamedEntity("ProjectModel", modelImp);
		 	}
		 	finally{
		 		newProject.doc.setUndoRecording(true);
			 }
		 }

		// Skipped in viewer mode; otherwise it runs with undo recording off, which the finally
		// block turns back on.
		if(!AppContext.viewerMode){
		 	newProject.doc.setUndoRecording(false);
		 	try{
		 		callCommand("SetIndicateTypeForAlias");
		 	}
		 	finally{
		 		newProject.doc.setUndoRecording(true);
			}

		}


	}


}
