/*
 * Creates a GSN diagram under a target package inside one transaction on the current project's
 * store. When no target was set through setTargetPackage, the single selected element of the
 * active diagram editor is used if it is a GSN module; otherwise the command does nothing. Two
 * name-modification commands are called before the transaction opens.
 * CreateGsnDiagramFromPrjCommand then runs without a transaction of its own, and any failure
 * aborts the transaction and is shown in a dialog.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MainFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.astah.extension.gsn.model.GsnProfile;

import unnamed.AbstractCommand;

public class CreateGsnDiagramCommand extends AbstractCommand {

    /**
     * The package that receives the diagram. When it is null, execute fills it from the editor
     * selection and keeps it for later calls.
     */
    private UPackage targetPackage;

    @Override
    public void execute() {
        // Returns silently when there is no project holder or no open project.
        ProjectHolder proxy = AppContext.ProjectHolder;
        if (proxy == null){
            return;
        }
        Project prj = proxy.getCurrentProject();
        if (prj == null){
            return;
        }

        if (getTargetPackage() == null) {
            setTargetPackage(findSelectedModule());
            if (getTargetPackage() == null) {
                return;
            }
        }

        // Both are called before beginTransaction, so they are not part of the transaction below.
        callCommand("ModifyNameFromPrj");
        callCommand("ModifyName");

        JomtEntityStore doc = prj.doc;
        try {
            doc.beginTransaction();
            CreateGsnDiagramFromPrjCommand command = new CreateGsnDiagramFromPrjCommand();
            // The nested command must not open its own transaction because this one is already
            // open. endTransaction is reached only if callCommand returns without throwing.
            command.setUseTransaction(false);
            command.setElement(getTargetPackage());
            callCommand(command);
            doc.endTransaction();
        } catch (UMLSemanticsException e) {
            MessageDialogs.showError("uml", e.getMessage());
            doc.abortTransaction();
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            doc.abortTransaction();
        } catch (Exception e) {
            MessageDialogs.showException(e);
            doc.abortTransaction();
        }
    }

    /**
     * Returns a module only when exactly one model is selected, it is a PresentationHolder, and
     * its element passes GsnProfile.isModule. No selection, or a selection of several models,
     * gives null.
     */
    private UPackage findSelectedModule() {
        ActiveViewFrame editor = getDiagramEditor();
        if (editor == null) {
            return null;
        }
        Object[] objs = editor.getSelectedModels();
        if (objs == null || objs.length != 1 || !(objs[0] instanceof PresentationHolder)) {
            return null;
        }
        UElement elem = ((PresentationHolder) objs[0]).getElement();
        if (GsnProfile.isModule(elem)) {
            return (UPackage) elem;
        }
        return null;
    }

    private ActiveViewFrame getDiagramEditor() {
        // Null when AppContext has no application frame.
        MainFrame frame = AppContext.application;
        if (frame == null) {
            return null;
        }
        return frame.getActiveViewFrame();
    }

    public UPackage getTargetPackage() {
        return targetPackage;
    }

    public void setTargetPackage(UPackage targetPackage) {
        this.targetPackage = targetPackage;
    }
}
