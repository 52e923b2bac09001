/*
 * Undoes the last change in the current project while keeping the editor display consistent.
 * Before the undo it records the model element open in the editor and the diagram selection,
 * clears the selection, and turns off notification and redraw. It then runs project.undo inside a
 * transaction, with the static undoing flag set and presentation updates suppressed. Afterwards it
 * reapplies the profile filter, refreshes units and user icons, commits, restores redraw and the
 * selection, and reselects the edited element if it is unchanged. A finally block always resets
 * the wait cursor and the undoing flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditSession;
import JP.co.obnevio.caddies.jomt.jview.EditorHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ModelEditor;

/**
 * Undo を実行するコマンドです。
 *
 */
public class UndoCommand extends AbstractCommand {

    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(UndoCommand.class);

    /**
     * Set true just before the undo runs and reset to false in the finally block, so it stays true
     * during project.undo and the refresh steps after it.
     */
    public static boolean undoing = false;

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {

        AppContext.application.startWaitCursor();

        Project project = AppContext.ProjectHolder.getCurrentProject();
        try {

            DiagramViewElement dve = null;
            List selection = null;

            // The second diagram view, when present, is refreshed before any undo work begins.
            if (AppContext.application.getDiagramView2() != null) {
                AppContext.application.getDiagramView2().getSwingView().refresh();
            }

            // The model element open in the editor before the undo, later compared by identity
            // with the one open afterwards.
            UModelElement before = getSelectedModelElement();
            // While a project is loading, the active view is left untouched and no selection is
            // saved.
            if (!AppContext.isProjectLoading()) {
                ActiveView activeView = AppContext.application.getActiveView();
                if (activeView != null) {
                    if (activeView instanceof DiagramView) {
                        // The selection is saved before unselectAll so it can be restored once the
                        // undo is done.
                        selection = ((DiagramView) activeView).getDiagramViewElement().getSelectedPresentations();
                        ((DiagramView) activeView).getDiagramViewElement().unselectAll();
                        ((DiagramView) activeView).popMode();
                        // The notifier is switched off only when the active view is a diagram
                        // view.
                        AppContext.Notifier.setEnabled(false);
                        dve = ((DiagramView) activeView).getEditorContext().getDiagramViewElement();
                    } else {
                        activeView.deactivate();
                    }
                }
            }

            // A null project is logged and ends the command, and the finally block still restores
            // the cursor.
            if (project == null) {
                //error and return
                ErrorUtil.writeLog("UndoCommand#execute(): current project = null.");
                return;
            } else {
                // With nothing to undo, control goes straight to the finally block and no
                // transaction is opened.
                if (project.canUndo()) {
                    boolean isDelete = false;
                    if (dve != null) {
                        // The previous redraw state is kept in isDelete and restored in the inner
                        // finally, so redraw comes back even if the undo throws.
                        isDelete = dve.isRedrawEnabled();
                        dve.setRedrawEnabled(false);
                    }
                    try {
                        project.doc.beginTransaction();
                        undoing = true;
                        FramePresentation.NEED_UPDATED = false;
                        BinaryRelationPresentation.setSuppressUpdate(true);
                        // The inner finally turns presentation updates back on even if undo
                        // throws, before the exception reaches the outer catch.
                        try {
                            project.undo();
                        } finally {
                            BinaryRelationPresentation.setSuppressUpdate(false);
                            FramePresentation.NEED_UPDATED = true;
                        }
                        // UMLプロフィールのステレオタイプで非表示にマークしたものを非表示にする
                        PresentationFilter.doFilterByProfileSetting(AppContext.application, project.doc);
                        UnitUtil.refresh();
                        MMUserIconManager.instance().initializeProjectUserIconInfo(project.doc);
                        project.doc.endTransaction();
                    } finally {
                        if (dve != null) {
                            dve.setRedrawEnabled(isDelete);
                        }
                    }
                    // The selection and editor focus are restored only when no project is loading.
                    if (!AppContext.isProjectLoading()) {

                        DiagramView dv = AppContext.application.getActiveDiagramView();
                        if (dv != null && selection != null) {
                            dv.getDiagramViewElement().restoreSelection(selection);
                        }
                        UModelElement after = getSelectedModelElement();
                        // This is a reference comparison, so the element is reselected only when
                        // the undo left the same element in the editor, including when both values
                        // are null.
                        if (after == before) {
                            AppContext.application.selectElement(after);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            if (project != null) {
                project.doc.abortTransaction();
            }
            MessageDialogs.showException(ex);

        } finally {
            if (project != null) {
                project.doc.abortTransaction();
            }
            AppContext.application.endWaitCursor();
            undoing = false;
        }
    }

    /**
     * Walks from the edit session to its editor holder and then to its model editor, returning
     * null as soon as any link is missing.
     */
    private UModelElement getSelectedModelElement() {
        EditSession es = AppContext.application.getEditSession();
        if (es == null) {
            return null;
        }
        EditorHolder eh = es.getEditorHolder();
        if (eh == null) {
            return null;
        }
        ModelEditor modelEditor = eh.getModelEditor();
        if (modelEditor == null) {
            return null;
        }
        return modelEditor.getModelElement();
    }
}
