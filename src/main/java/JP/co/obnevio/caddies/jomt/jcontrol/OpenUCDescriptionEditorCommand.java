/*
 * Opens use case description editor views, either for use cases handed in through setUseCases or
 * openEditor, or for one found from the project tree selection, the active diagram, or the active
 * matrix view, depending on the argument string. execute reads the current project, builds the
 * target list through collectUseCases when none was set, and then, for each use case, either
 * activates an existing editor view or creates one. For an editable use case that has no
 * description yet, it first creates that description inside a model transaction. The mode flags
 * and the list are instance state, set before execute runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.UseCasePrintView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewContainer;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDesktopPane;

import unnamed.DesktopHolder;
import unnamed.MatrixViewHolder;
import unnamed.MatrixTable;

/**
 * ユースケース記述エディタを開くコマンド。
 */
public class OpenUCDescriptionEditorCommand extends AbstractEditorOpenCommand {
    /** 図から対象を取得するフラグ。 */
    private boolean diagramMode = false;
    /**
     * Set by the "matrix" argument; collectUseCases only consults it when diagramMode is false, so
     * "diagram" wins if both were set.
     */
    private boolean matrixMode = false;
    /** ユースケースコレクション。 */
    private List useCases;
    
    /** テンプレート更新フラグ */
    private boolean templateUpdated;

    /**
     * {@inheritDoc}
     *
     * <p>
     * 引数string が"diagram"の場合は、図から対象を取得する。
     * <br>
     * "templateUpdated"の場合はテンプレートの更新を行い、"matrix"の場合はマトリックスから対象を取得する。
     */
    @Override
    public void setArgumentString(String string) {
        // Each call sets at most one flag, compared case-insensitively; null or any other string
        // changes nothing, and flags set by earlier calls are never cleared here.
        if (string != null && string.equalsIgnoreCase("diagram")) {
            diagramMode = true;
        } else if (string != null && string.equalsIgnoreCase("templateUpdated")) { // テンプレート
            templateUpdated = true;
        } else if (string != null && string.equalsIgnoreCase("matrix")) {
            matrixMode = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void openEditor(Object target) {
        // Any target that is not a UUseCase is ignored, so the list set earlier, or null, stays as
        // it was.
        if (target instanceof UUseCase) {
            List list = new ArrayList();
            list.add(target);
            setUseCases(list);
        }
    }

    /**
     * ユースケース記述エディタを開く。
     */
    @Override
    public void execute() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        if (project == null) {
            return;
        }

        EntityStore doc = project.doc;
        if (doc == null) {
            return;
        }
        
        // 対象ユースケース設定
        if (useCases == null) {
            // Only filled when no list was set; the result is kept in the field, so a later
            // execute on the same instance reuses it instead of collecting again.
            useCases = collectUseCases();
        }
        // Returning here, before beginBusy, means no endBusy call is needed on this path.
        if (useCases.isEmpty()) {
            return;
        }

        ActiveViewFrame frame = AppContext.application.getActiveDiagramFrame();
        if (frame != null) {
            // Editing in the active diagram frame is stopped before any editor opens.
            frame.stopEditing();
        }
        AppContext.application.beginBusy();
        AppContext.application.getSelectionManager().clearSelection(AppContext.application.getActiveView());

        boolean multi = AppContext.ConfigSettings.getBoolean("basic.allow_multi_editor");
        // Snapshot taken once before the loop, so views added inside the loop are not in it; a use
        // case listed twice gets an editor each time.
        Object[] activeViews = AppContext.application.getOpenViews().toArray();

        Iterator itr = useCases.iterator();
        while (itr.hasNext()) {
            UUseCase useCase = (UUseCase)itr.next();
            boolean active = false;
            // Without the multi-editor setting, an existing UseCasePrintView showing the same use
            // case object (identity comparison) is activated instead of opening a new one; with
            // templateUpdated set the search is skipped and a new view is always created.
            if (!multi) {
                // 各脚本編集は１つだけ
                if (!templateUpdated) {
                for (int i = 0; i < activeViews.length; i++) {
                    ActiveView view = (ActiveView)activeViews[i];
                    if (view instanceof UseCasePrintView) {
                        if (((UseCasePrintView)view).getUseCase() == useCase) {
                            AppContext.application.activateView(view);
                            active = true;
                        }
                    }
                }
                }
            }
            // A new editor opens only when no existing view was activated and the use case is
            // either writable or already carries the "create_description" tagged value; a
            // read-only use case without that tag is skipped without a message.
            if (!active && (!useCase.isReadOnly()
                    || SimpleModelElement.getTaggedValue(useCase, "create_description") != null)) {
                UseCasePrintView print =
                        createDescriptionEditor(
                                useCase,
                                AppContext.application.getMainWindow().getDesktopHolder().getDesktopPane());
                // The tagged value is absent only when no description exists yet, so one is
                // created here; on any exception the transaction is aborted and shown, but the
                // view is still set up and added below.
                if (SimpleModelElement.getTaggedValue(useCase,
                                                      "create_description") == null) {
                    try {
                        doc.beginTransaction();
                        SimpleUseCase suc = new SimpleUseCase(doc, useCase);
                        suc.createDescription();
                        doc.endTransaction();
                    } catch (Exception e) {
                        doc.abortTransaction();
                        MessageDialogs.showException(e);
                    }
                }

                // setUp runs after the description has been created, so the view is prepared with
                // it in place.
                print.setUp();
                AppContext.application.addView(print);

                // アクティブにする
                AppContext.application.activateView(print);
            }
        }

        AppContext.application.endBusy();
    }

    /**
     * エディタを作成する.
     */
    protected UseCasePrintView createDescriptionEditor(
            UUseCase useCase,
            JDesktopPane desktop) {
        // Protected hook that wraps the desktop pane in a DesktopHolder; subclasses can override
        // it to supply another view.
        return new UseCasePrintView(useCase, new DesktopHolder(desktop));
    }

    /**
     * ユースケースを収集する。
     *
     * @return ユースケースコレクション。
     */
    private List collectUseCases() {
        // Returns at most one element: diagram mode takes the diagram selection, matrix mode the
        // matrix selection, otherwise the project tree selection; an empty list makes execute
        // stop.
        List result = new ArrayList();
        if (diagramMode) {
            UUseCase uuc = getUseCaseFromDiagram();
            if (uuc != null) {
                result.add(uuc);
            }
        } else if (matrixMode) {
            ActiveView view = AppContext.application.getActiveView();
            if (view instanceof MatrixView) {
                MatrixViewHolder holder =
                    ((MatrixView)view).getViewContainer().getHolder();
                MatrixTable map = 
                    (MatrixTable)holder.getTable();
                // Only the first selected row is used; with rows {3, 5} selected, the header model
                // of row 3 is added.
                int[] rows = map.getSelectedRows();
                if (rows.length == 0) {
                    return result;
                }
                int row = rows[0];
                UMatrixDiagram diagram =
                    ((MatrixView)view).getDiagram();
                // The row header's model is added as it is, without a type check.
                UModelElement target = diagram.getRowHeader(row).getModel();
                result.add(target);
            }
        } else {
            UUseCase uuc = getSelectedUseCase();
            if (uuc != null) {
                result.add(uuc);
            }
        }
        return result;
    }

    /**
     * 選択されているユースケースを返す.
     */
    protected UUseCase getSelectedUseCase() {
        UModelElement selectedElement = AppContext.application.getSelectedModelElementFromProjectView();
        UTaggedValue selectedValue = AppContext.application.getSelectedTaggedValueFromProjectView();
        // A selected use case is returned directly; otherwise, a selected tagged value yields the
        // element it belongs to, cast to UUseCase.
        if (selectedElement instanceof UUseCase) {
            return (UUseCase)selectedElement;
        } else {
            if (selectedValue != null) {
                return (UUseCase)selectedValue.getInvTaggedValue();
            }
        }
        return null;
    }

    /**
     * 図からユースケースを取得する.
     */
    protected UUseCase getUseCaseFromDiagram() {
        ActiveViewFrame frame = AppContext.application.getActiveDiagramFrame();
        // Only the first selected model is examined; it must be a PresentationHolder whose
        // presentation is a use case presentation, else null is returned.
        Object[] models = frame.getSelectedModels();
        if (models == null || models.length == 0) {
            return null;
        }
        if (models[0] instanceof PresentationHolder) {
            PresentationHolder presentation = 
                (PresentationHolder) models[0];
            IUPresentation ip = presentation.getPresentation();
            if (!(ip instanceof IUseCasePresentation)) {
                return null;
            }
            UUseCase useCase = (UUseCase) ((UseCasePresentation) ip).getModel();
            return useCase;
        }
        return null;
    }

    /**
     * ユースケースコレクションを設定する。
     *
     * @param collection ユースケースコレクション。
     */
    public void setUseCases(List collection) {
        // The list is stored by reference and used as-is by execute, bypassing collectUseCases.
        useCases = collection;
    }
}
