/*
 * Opens an editor window for a matrix diagram, or brings an already open one to the front. The
 * diagram comes from openEditor, setDiagram or setArgumentString, and otherwise from the
 * project-view selection at execute time. execute ends editing in the current diagram view and
 * resets the input mode. Then, between beginUpdate and endUpdate, it activates a matching
 * MatrixView or builds a new one carrying the modes from createModes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.MatrixDiagramPopupMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MatrixEditorDndMode;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.InputMode;
import unnamed.ViewContext;

/**
 * <p>
 * MatrViewを開くコマンドです。
 * </p>
 *
 */
public class OpenMatrixEditorCommand extends AbstractEditorOpenCommand {

    /**
     * Null until a setter or the project-view fallback in execute fills it; once set, it is kept
     * for later execute calls.
     */
    private UMatrixDiagram matrixDiagram;

    /**
     * <p>
     *MatrixDiagramオブジェクトを設定します。
     * </p>
     *
     * @param matrixDiagram UMatrixDiagramオブジェクト
     */
    public void setDiagram(UMatrixDiagram matrixDiagram) {
        this.matrixDiagram = matrixDiagram;
    }

    /**
     * <p>
     * 対象のオブジェクトがMatrixDiagramの場合に設定します。
     * </p>
     *
     * @param target 対象のオブジェクト
     */
    @Override
    public void openEditor(Object target) {
        if (target instanceof UMatrixDiagram) {
            setDiagram((UMatrixDiagram) target);
        }
    }

    /**
     * <p>
     * MatrViewのエディタを開きます。
     * </p>
     */
    @Override
    public void execute() {
        // オープンされているprjが1つもない場合は処理しない。
        if (ProjectHolder.getCurrentProject().doc == null) {
            return;
        }
        // A selection that is not a matrix diagram, including no selection at all, ends the
        // command before anything is opened.
        if (matrixDiagram == null) {
            UModelElement obj = ProjectSelection.instance().getSelectedModelElementFromProjectView();
            if (!(obj instanceof UMatrixDiagram)) {
                return;
            }
            matrixDiagram = (UMatrixDiagram) obj;
        }
        DiagramView diagram = AppContext.application.getCurrentDiagramView();
        if (diagram != null) {
            diagram.finishEditing();
        }
        // Nothing between here and endUpdate returns early, so the two calls stay paired.
        AppContext.application.beginUpdate();

        AppContext.application.getModeManager().setMode(AppContext.application.getDefaultMode());
        boolean hasView = false;
        // Reuse is tried only when multiple editors are not allowed; with the setting on, each
        // execute builds a new MatrixView even for a diagram that is already open.
        if (!ConfigSettings.getBoolean("basic.allow_multi_editor")) {
            java.util.List list = AppContext.application.getOpenEditors();
            if (list != null) {
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    ActiveView view = (ActiveView) iter.next();
                    if (view instanceof MatrixView) {
                        MatrixView matrixView = (MatrixView) view;
                        // Matching is by identity with this diagram instance; the first match is
                        // activated and the search stops.
                        if (matrixView.getDiagram() == matrixDiagram) {
                            AppContext.application.activateEditor(view);
                            hasView = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!hasView) {
            ViewContext frameContext = AppContext.application.getEditorFrame().getViewContext();
            MatrixView matrixView = new MatrixView(matrixDiagram, frameContext);
            matrixView.initialize();
            matrixView.addDefaultMode((InputMode[]) createModes(matrixView).toArray(new InputMode[0]));
            AppContext.application.addEditor(matrixView);
            AppContext.application.activateEditor(matrixView);
        }
        AppContext.application.endUpdate();
    }
    /**
     * Returns the input modes for a new matrix view in order, the popup mode first and the
     * drag-and-drop mode second, each bound to the given view.
     */
    private List createModes(MatrixView matrixView) {
        List modes = new ArrayList();
        MatrixDiagramPopupMode popupMode = new MatrixDiagramPopupMode();
        modes.add(popupMode);
        popupMode.setView(matrixView);
        MatrixEditorDndMode dndMode = new MatrixEditorDndMode();
        dndMode.setView(matrixView);
        modes.add(dndMode);
        return modes;
    }

    /**
     * <p>
     * 引数の文字列からMatrixDiagramを設定します。
     * </p>
     *
     * @param diagramId String
     */
    @Override
    public void setArgumentString(String diagramId) {
        JomtEntityStore es = ProjectHolder.getCurrentProject().doc;
        SimpleUmlUtil.setEntityStore(es);
        // The argument is the diagram's hash code in decimal, and non-numeric text makes
        // Integer.valueOf throw NumberFormatException. For "12345", the loop looks for a matrix
        // diagram whose hashCode() is 12345.
        int hashcode = Integer.valueOf(diagramId).intValue();

        List diagramNodes = SimpleUmlUtil.getSimpleUml(ModelAccess.getProjectModel(es)).getDiagrams(true);
        for (Iterator ite = diagramNodes.iterator(); ite.hasNext();) {
            UDiagram diagram = (UDiagram) ite.next();
            // A non-matrix diagram with the same hash code is skipped, and when nothing matches,
            // the previously set diagram is left unchanged.
            if (diagram.hashCode() == hashcode
                && diagram instanceof UMatrixDiagram) {
                setDiagram((UMatrixDiagram) diagram);
                break;
            }
        }
    }
}
