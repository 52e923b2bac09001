/*
 * Opens an editor for every diagram in the package chosen first in the project tree. execute
 * resolves that package and points SimpleUmlUtil at the current project's entity store. It then
 * sorts the package's diagrams and sends each one to a matrix, requirement table or plain diagram
 * opening command, which runs through callCommand. When basic.allow_multi_editor is false,
 * openEditors is set once from the application's open editors, and isDiagramOpen skips each
 * diagram already shown in one of them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

/**
 * プロジェクトツリーからの一括オープンコマンドです。
 * <p>
 * 選択したパッケージの中のダイアグラムをすべてオープンします。
 */
public class OpenAllDiagramEditorFromPrjCommand extends AbstractCommand {

    /** 現在開いている全ダイアグラムエディタ。 */
    private List openEditors = new ArrayList();

    /**
     * 選択されているパッケージを取得します。
     * 
     * @return 選択されていたパッケージ
     */
    private UPackage getSelectedPackage() {
        // 選択中のプロジェクトツリーノードを取得します。
        Object[] selectObjects = AppContext.application.getProjectView().getSelectedModels();
        // 選択されていなかったらリターン
        if (selectObjects == null || selectObjects.length == 0) {
            return null;
        }

        // プロジェクトツリーノードから ModelElement を取得します。
        UModelElement model = null;

        // Only the first selected node counts; a non-holder, or a holder of anything but a
        // package, gives null, so execute returns at once.
        if (selectObjects[0] instanceof PresentationHolder) {
            PresentationHolder holder = (PresentationHolder) selectObjects[0];

            UElement element = holder.getElement();

            if (element instanceof UPackage) {
                model = (UModelElement) element;
            } else {
                return null;
            }
        } else {
            return null;
        }
        return (UPackage) model;
    }

    /**
     * ダイアグラムをすべてオープンします。
     */
    @Override
    public void execute() {
        try {
            // 選択中のプロジェクトツリーノードを取得します。
            UPackage p = getSelectedPackage();
            // 選択されていなかったらリターン
            if (p == null) {
                return;
            }
            // The store is set before the package's SimpleUml wrapper is built and asked for its
            // diagrams.
            SimpleUmlUtil.setEntityStore(ProjectHolder.getCurrentProject().doc);
            List diagrams = SimpleUmlUtil.getSimpleUml(p).getDiagrams(true);

            List sortedList = DiagramFilter.sortDiagrams(diagrams);

            boolean isOpenMultiEditor = ConfigSettings.getBoolean("basic.allow_multi_editor");
            // With multiple editors allowed, openEditors keeps its initial empty list, and the
            // short-circuit below never calls isDiagramOpen.
            if (!isOpenMultiEditor) {
                openEditors = AppContext.application.getOpenEditors();
            }

            Iterator i = sortedList.iterator();
            while (i.hasNext()) {
                Object diagram = i.next();

                // Matrix diagrams and requirement tables are tested first; every other element is
                // cast to UDiagram in the final branch.
                if (diagram instanceof UMatrixDiagram) {
                    if (!isOpenMultiEditor
                            && isDiagramOpen((UMatrixDiagram) diagram)) {
                        continue;
                    }
                    // The loop keeps going after each open, so the diagrams open one after another
                    // in the sorted order.
                    openMatrixEditor((UDiagram) diagram);
                } else if (diagram instanceof UModelElementTable) {
                    if (!isOpenMultiEditor
                            && isDiagramOpen((UModelElementTable) diagram)) {
                        continue;
                    }
                    openRequirementTableEditor((UDiagram) diagram);
                } else {
                    if (!isOpenMultiEditor && isDiagramOpen((UDiagram) diagram)) {
                        continue;
                    }
                    openDiagramEditor((UDiagram) diagram);
                }
            }
        } catch (Exception e) {
            // Any failure, including a ClassCastException from the casts, stops the loop and is
            // shown in a dialog; editors opened before it are not closed.
            MessageDialogs.showException(e);
        }
    }

    /**
     * 指定のダイアグラムのエディタを開く
     *
     * @param d
     *            UDiagram
     */
    private void openDiagramEditor(UDiagram d) {
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        // Each diagram gets its own new CoordinateConverter, wrapped in its DiagramViewInfo.
        command.setDiagramViewInfo(new DiagramViewInfo(d, new CoordinateConverter()));

        callCommand(command);
    }

    /**
     * 指定のマトリクス図を開く
     *
     * @param diagram
     *            マトリクス図
     */
    private void openMatrixEditor(UDiagram diagram) {
        OpenMatrixEditorCommand command = new OpenMatrixEditorCommand();
        command.setDiagram((UMatrixDiagram) diagram);

        callCommand(command);
    }

    /**
     * 指定の要求表を開く
     *
     * @param diagram
     *            要求表
     */
    private void openRequirementTableEditor(UDiagram diagram) {
        OpenRequirementTableEditorCommand command = new OpenRequirementTableEditorCommand();
        command.setTable((UModelElementTable) diagram);

        callCommand(command);
    }

    /**
     * 指定のダイアグラムがすでに開いていないかチェックします。
     *
     * @param d
     *            UDiagram
     *
     * @return 指定のダイアグラムがすでに開いていた場合true、開いていない場合false
     */
    private boolean isDiagramOpen(UDiagram d) {
        // Compares by identity with each open editor's diagram; every element of openEditors must
        // be a DiagramView or the cast throws.
        Iterator iterator = openEditors.iterator();

        while (iterator.hasNext()) {
            DiagramView view = (DiagramView) iterator.next();
            UDiagram diagram = view.getDiagram();

            if (diagram == d) {
                return true;
            }
        }

        return false;
    }

}
