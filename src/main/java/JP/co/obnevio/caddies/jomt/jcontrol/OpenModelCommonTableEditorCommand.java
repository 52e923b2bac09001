/*
 * Opens one list-table editor for each target model element, built with the resource bundle named
 * by the argument string. Targets come from openEditor or setElements, or else from the current
 * selection when execute runs. execute returns early without a project, without an open document
 * or with no targets. Otherwise it ends diagram editing, resets the input mode and, between
 * beginUpdate and endUpdate, activates matching open editors or creates, initializes, registers
 * and activates a new CommonTableEditor per target.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import JP.co.obnevio.caddies.golf.commontable.CommonTableResources;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.CommonTableEditor;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JDesktopPane;

import unnamed.DesktopHolder;

/**
 * 一覧表を開くコマンドです。
 */
public class OpenModelCommonTableEditorCommand
        extends AbstractEditorOpenCommand {

    /**
     * Name passed to CommonTableResources.getBundle when each editor is built; it is null until
     * setArgumentString runs.
     */
    private String bundleName;

    /**
     * リソースバンドルの設定.
     *
     * @param bundleName リソースバンドル名称
     */
    @Override
    public void setArgumentString(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * Target elements; null means the current selection is read at execute time. Once filled, the
     * list is kept for later calls.
     */
    private List elements;

    /**
     * 対象のモデル要素を設定します。
     * @param element 対象のモデル要素
     */
    @Override
    public void openEditor(Object element) {
        if (element instanceof UModelElement) {
            List targets = new ArrayList();
            targets.add(element);
            setElements(targets);
        }
    }

    @Override
    public void execute() {
        Project prj = ProjectHolder.getCurrentProject();
        if (prj == null) {
            return;
        }
        if (prj.doc == null) {
            return;
        }
        // キャンバスもしくはプロジェクトツリーで選択されたモデル要素を取得
        if (elements == null) {
            // A selection with no elements gives an empty list, which the next check turns into an
            // early return.
            elements = getSelectedElements();
        }
        if (elements.isEmpty()) {
            return;
        }

        DiagramView diagram = AppContext.application.getCurrentDiagramView();

        if (diagram != null) {
            diagram.finishEditing();
        }
        AppContext.application.beginUpdate();
        AppContext.application.getModeManager().setMode(AppContext.application.getDefaultMode());

        boolean hasView = false;
        // 複数ウィンドウの設定を取得
        boolean allowMultiEditor = ConfigSettings.getBoolean("basic.allow_multi_editor");
        // The open editors are copied once before the loop, so editors created for earlier targets
        // in this same run are not among them.
        Object[] views = AppContext.application.getOpenEditors().toArray();
        for (Iterator ite = elements.iterator(); ite.hasNext();) {
            UModelElement target = (UModelElement) ite.next();
            // 複数ウィンドウの設定がfalseの場合、すでにウィンドウが開かれているか確認
            hasView = false;
            if (!allowMultiEditor) {
                for (int i = 0; i < views.length; i++) {
                    if (views[i] instanceof CommonTableEditor) {
                        CommonTableEditor window = (CommonTableEditor) views[i];
                        // エンティティが同じ場合は前面に表示
                        if (window.getTarget() == target) {
                            hasView = true;
                            AppContext.application.activateEditor((ActiveView) views[i]);
                        }
                    }
                }
            }
            if (!hasView) {
                CommonTableEditor tableEditor = createEditor(target,
                    AppContext.application.getEditorFrame().getDesktopHolder().getDesktopPane());
                tableEditor.initialize();
                AppContext.application.addEditor(tableEditor);
                AppContext.application.activateEditor(tableEditor);
            }
        }
        AppContext.application.endUpdate();
    }

    /**
     * 一覧表エディタを作成します。
     * @param target 対象のモデル要素
     * @param desktopPane デスクトップ
     * @return CommonTableEditor 一覧表エディタ
     */
    protected CommonTableEditor createEditor(UModelElement target, JDesktopPane desktopPane) {
        ResourceBundle bundle = CommonTableResources.getBundle(bundleName);
        return new CommonTableEditor(
            target,
            new DesktopHolder(desktopPane),
            bundle);
    }

    /**
     * Reads the selected models from the application's selection provider in selection order; each
     * must be a PresentationHolder, and its element is cast to UModelElement.
     */
    private List getSelectedElements() {
        List elements = new ArrayList();
        // キャンバスもしくはプロジェクトツリーで選択されたモデル要素を取得
        Object[] models = AppContext.application.getSelectionProvider().getSelectedModels();
        for (int i = 0; i < models.length; i++) {
            UModelElement element =
                (UModelElement) ((PresentationHolder) models[i]).getElement();
            elements.add(element);
        }
        return elements;
    }

    /**
     * 対象のモデル要素を設定します。
     * @param elements モデル要素のリスト
     */
    public void setElements(List elements) {
        this.elements = elements;
    }
}
