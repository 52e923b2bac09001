/*
 * Copies the activity diagram of a saved project file into the current flow chart through the
 * shared clipboard. execute first marks the entity store as importing and keeps the clipboard's
 * current editable entries. It then loads the template file, from the argument path or a file
 * dialog, and runs model corrections on it. The template diagram's presentations are copied to the
 * clipboard, swimlanes are stripped, and the rest is pasted without confirmation. Finally the
 * clipboard is cleared and refilled with the kept entries. The file field and the copied flag
 * carry state between these steps, so they must run in this order.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jcontrol.CopyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForCommentAnnotatedElementCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForInvalidNamespaceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForProjectModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PasteCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardTarget;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ProjectFileLoader;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.swing.FileDialogPanel;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.FileChooser;
import unnamed.TraceLogger;

public class InsertFlowFromTemplateCommand extends AbstractCommand {

    /**
     * The template file to load. It stays null unless setArgumentString was given an existing
     * path; a null file is chosen in loadTemplateRoot's file dialog and then kept for later runs.
     */
    private File file = null;

    private static final Logger logger =
        LoggerFactory.getLogger(InsertFlowFromTemplateCommand.class);
    private static final TraceLogger logWrapper =
        new TraceLogger(logger);
    /**
     * The editable clipboard contents from before the command ran; null when the clipboard was
     * empty.
     */
    private ClipboardTarget editables;

    /**
     * Set by copyTemplateDiagram only when presentations were actually copied. It gates the
     * swimlane removal and the paste.
     */
    private boolean copied = false;

    public void setArgumentString(String args) {
        // An empty string leaves file as it is. A path that does not exist resets file to null,
        // which makes loadTemplateRoot ask through a file dialog.
        if (!args.equals("")) {
            file = new File(args);
            if (!file.exists()) {
                file = null;
            }
        }
    }

    public void execute() {
        JomtEntityStore.setImporting(true);
        // The user's clipboard is saved before the template copy overwrites it.
        captureEditables();
        copyTemplateDiagram();
        if (copied) {
            removeSwimlanes();
            pasteClipboard();
        }
        restoreEditables();
    }

    private void captureEditables() {
        if (!AppContext.clipboard.isEmpty()) {
            editables = new ClipboardTarget();
            Iterator it = AppContext.clipboard.getContents();
            while (it.hasNext()) {
                Object obj = it.next();
                // Only StateEditable entries are kept, since those are what restoreEditables puts
                // back.
                if (obj instanceof StateEditable) {
                    editables.add((StateEditable) obj);
                }
            }
        }
    }

    private void copyTemplateDiagram() {
        EntityRoot entity = null;
        // Reset on each run, so a failed load never reuses the result of an earlier copy.
        copied = false;
        try {
            entity = loadTemplateRoot();
        }  catch (ClassNotFoundException ex) {
            // Class, I/O and incompatibility failures are all logged and reported with the same
            // open-failure message. A cancel is only logged.
            logger.error("error has occurred.", ex);//$NON-NLS-1$
            MessageDialogs.showMessage("app", "tell_open_fail.message");
        } catch (IOException ex) {
            logger.error("error has occurred.", ex);//$NON-NLS-1$
            MessageDialogs.showMessage("app", "tell_open_fail.message");
        } catch (CancelException ex) {
            logger.error("error has occurred.", ex);//$NON-NLS-1$
        } catch (NonCompatibleException ex) {
            logger.error("error has occurred.", ex);//$NON-NLS-1$
            MessageDialogs.showMessage("app", "tell_open_fail.message");
        }
        // Load errors are logged and reported; a null root, including a cancelled dialog, ends the
        // copy with the clipboard left as it was.
        if (entity == null) {
            return;
        }
        UDiagram dgm =
            ProjectFileLoader.findDiagram(entity, "Activity Diagram");
        IUPresentation[] pres =
            (IUPresentation[]) dgm.getPresentations().toArray(
                new IUPresentation[0]);
        ClipboardTarget target = AppContext.clipboard;
        // Nothing is copied, and copied stays false, when there is no clipboard or the template
        // diagram has no presentations.
        if (target != null && pres != null && pres.length != 0) {
            target.setPasteCount(0);
            CopyCommand copy = new CopyCommand();
            copy.setPresentations(pres);
            dgm.setDiagramType("FlowChart Diagram");
            copy.copyPresentations(target, dgm);
            copied = true;
        }
    }

    private EntityRoot loadTemplateRoot() throws
        ClassNotFoundException, IOException, CancelException,
        NonCompatibleException {
        FileChooser ofd = null;
        String dir = "";
        // addin is always true, so the template directory is used and the current directory is
        // neither read nor updated.
        boolean addin = true;
        if (addin) {
            dir = AppContext.application.getTemplateDirectory();
        } else {
            dir = AppContext.getCurrentDirectory();
        }
        // Without a preset file the user picks one. Cancelling returns null, which
        // copyTemplateDiagram treats as nothing to copy.
        if (file == null) {
            ofd = openFileDialog(dir);
            ((FileDialogPanel)ofd).setFileType("Activity Diagram");
            if (!ofd.showDialog()) {
                return null;
            }
            file = ofd.getSelectedFile();
            if (!addin) {
                AppContext.setCurrentDirectory(file.getParent());
            }
        }
        // A path without the project extension gets it appended, and an unreadable result is
        // reported and ends the load. A path that already ends with the extension is not checked
        // here.
        if (!file.getAbsolutePath().toLowerCase()
            .endsWith(Project.FILE_EXTENTION)) {
            file = new File(file.getAbsolutePath() + Project.FILE_EXTENTION);
            if (!file.canRead()) {
                MessageDialogs.showMessage("app", "tell_open_fail.message");
                return null;
            }
        }
        // The template is read into a new store of its own, not into the current project's store.
        final JomtEntityStore store = new JomtEntityStore();
        store.setParentComponent(AppContext.application.getFrame().getComponent());
        final EntityRoot root = store.readRoot(file.getAbsolutePath());
        store.setRoot(root);
        // the corrections below name the template's project model after its file
        store.setFilePath(file.getAbsolutePath());
        Project prj = new Project(store);
        // Four correction commands run on the template project in a fixed order, each with the
        // argument false, before anything is copied from it.
        CorrectModelForProjectModelCommand cmd0 =
            new CorrectModelForProjectModelCommand();
        cmd0.setProject(prj);
        cmd0.setArgumentString("false");
        callCommand(cmd0);
        CorrectModelForInvalidNamespaceCommand cmd00 =
            new CorrectModelForInvalidNamespaceCommand();
        cmd00.setProject(prj);
        cmd00.setArgumentString("false");
        callCommand(cmd00);
        CorrectModelForCommentAnnotatedElementCommand cmd000 =
            new CorrectModelForCommentAnnotatedElementCommand();
        cmd000.setProject(prj);
        cmd000.setArgumentString("false");
        callCommand(cmd000);
        CorrectModelCommand cmd =
            new CorrectPresentationCommand();
        cmd.setProject(prj);
        cmd.setArgumentString("false");
        callCommand(cmd);
        logWrapper.mark("CorrectMessagePresentation");
        // the corrections made the template's store the one elements are made in: the paste names and makes them in the project's
        SimpleUmlUtil.setEntityStore(AppContext.ProjectHolder.getCurrentProject().doc);
        return root;
    }

    private FileChooser openFileDialog(String dir) {
        // The returned chooser opens in the given directory. loadTemplateRoot casts it to
        // FileDialogPanel to limit it to Activity Diagram files.
        return AppContext.ExternalTools.createFileChooser(dir, "Open Dialog");
    }


    private void pasteClipboard() {
        PasteCommand cmd = new PasteCommand();
        // Confirmation is turned off, so the clipboard is pasted without asking the user.
        cmd.setShowConfirmation(false);
        callCommand(cmd);
    }

    private void restoreEditables() {
        ClipboardTarget targets = AppContext.clipboard;
        // The clipboard is cleared on every run, then refilled with the entries saved by
        // captureEditables. When none were saved, the Paste action is disabled because the
        // clipboard stays empty.
        targets.clear();
        if (editables != null) {
            Iterator it = editables.getContents();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof StateEditable) {
                    targets.add((StateEditable) obj);
                }
            }
        } else {
            AppContext.application.getMainWindow().getAction("Paste").setEnabled(false);
        }

    }

    private void removeSwimlanes() {
        ClipboardTarget targets = AppContext.clipboard;
        if (targets != null) {
            Iterator it = targets.getContents();
            List list = new ArrayList();
            while (it.hasNext()) {
                Object obj = it.next();
                // Partitions and swimlane presentations are dropped, so the pasted flow carries no
                // swimlanes. The remaining entries are added back in their original order.
                if (!(obj instanceof UPartition)
                    && !(obj instanceof ISwimlanePresentation)) {
                    list.add(obj);
                }
            }
            targets.clear();
            for (StateEditable editable : (List<StateEditable>)list) {
                targets.add(editable);
            }
        }
    }

}
