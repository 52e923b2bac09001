/*
 * Creates a requirement table, a UModelElementTable that the parent command handles as a diagram,
 * under a requirement or package. newDiagram refuses an owner that already holds a table. It then
 * takes its options either from fixed defaults or from RequirementTableDialog, builds the row
 * presentations, creates the table and adds the style map. createOpenCommand gives the parent an
 * editor command for the new table. getDiagramName prefers an explicit label to a numbered
 * default. setUseDefaultSettings must be called before the command runs to skip the dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.RequirementTableDialog;
import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.simpleTable.SimpleUModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;
import unnamed.AppWindow;
import unnamed.ComponentUtil;
import unnamed.ProgressContext;

/**
 * 要求一覧テーブルを作成するコマンドです。
 *
 */
public class CreateRequirementTableFromPrjCommand
        extends CreateDiagramFromPrjCommand {

    /** デフォルトの設定を使用するかどうか */
    private boolean useDefaultSettings;

    /**
     * テーブル表作成可能のモデル要素選択可能かを判定します。
     *
     * @param target 選択想定のモデル
     * @return true--要求一覧表作作成可能のモデル要素選択 / false
     */
    @Override
    protected boolean isAllowedTarget(Object target) {
        if (!super.isAllowedTarget(target)) {
            return false;
        }

        if (target instanceof UClassifier &&
                ClassifierTypes.isRequirement((UClassifier) target)) {
            return true;
        }
        // Any package is accepted; all other non-requirement targets are rejected.
        return (target instanceof UPackage);
    }

    /**
     * 処理対象となるモデル要素を作成します。
     *
     * @return UModelElement モデル要素
     */
    @Override
    protected UModelElement createElement() {
        return ModelAccess.getProjectModel();
    }

    /**
     * テーブル表を新規作成します。
     *
     * @param store エンティティストア
     * @return UDiagram
     */
    @Override
    protected UDiagram newDiagram(EntityStore store, UModelElement owner) {
        // Allows at most one table per owner. The message key depends on the inherited
        // isUseSelected(): true gives the unique error, false gives the invalid-parent error.
        if (owner instanceof UNamespace &&
                containsTable((UNamespace) owner)) {
            if (isUseSelected()) {
                throw new UMLSemanticsException(
                        "requirement_table_unique_error.message");
            }
            throw new UMLSemanticsException(
                    "requirement_table_invalid_parent.message");
        }

        // The progress component is cast to AppWindow only to obtain the frame that owns the
        // dialog.
        ProgressContext pc = AppContext.application.
                getProgressContext().
                getComponent();

        Frame frame = ((AppWindow) pc).getFrame();

        ComponentUtil.setWaitCursor(pc);

        // Defaults for the dialog-free path: all-children mode with both flags on and depth 2; the
        // dialog path overwrites all of them.
        boolean[] selection = new boolean[] {true, true, true};
        int level = 2;
        List list = new ArrayList();
        Map styleMap = new HashMap();

        if (useDefaultSettings) {
            // デフォルトの表示設定
            styleMap.put("table.hierarchy.range", "false");
            styleMap.put("table.name.visibility", "true");
            styleMap.put("table.subpackage.requirements.visibility", "true");
            styleMap.put("table.id.visibility", "true");
            styleMap.put("table.hierarchy.value", "2");
            styleMap.put("table.parent.visibility", "true");
            styleMap.put("table.order", "name_asc");
            styleMap.put("table.text.visibility", "true");
            styleMap.put("table.all.hierarchy", "true");
        } else {
            //設定ダイアログを表示
            RequirementTableDialog dialog =
                    new RequirementTableDialog(frame);
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);

            // Any result other than 1 counts as cancel: the store transaction is aborted and null
            // is returned, so no table is created.
            if (dialog.getResult() != 1) {
                store.abortTransaction();
                return null;
            }

            // The first flag chooses between all-children rows and depth-limited rows; the other
            // two flags are passed through to the row builders.
            selection = new boolean[] {
                    dialog.isAllChildren(),
                    dialog.getFlagOne(),
                    dialog.getFlagTwo(),
            };
            level = dialog.getDepth();
            styleMap = dialog.getStyleMap();
        }

        // In all-children mode, level is ignored; otherwise rows go down to level, for example 2
        // with the defaults.
        if (selection[0]) {
            list = ModelElementTableUtilities.createAllChildrenRowPresentations(
                    store, owner, selection[1], selection[2]);
        } else {
            list = ModelElementTableUtilities.createRowPresentations(store,
                    owner, selection[1], selection[2], level);
        }

        UModelElementTable result = null;
        SimpleUModelElementTable factory = new SimpleUModelElementTable(store);
        // Casts the owner to UNamespace; isAllowedTarget and createElement decide which owners
        // reach this line.
        result = factory.createTable((UNamespace) owner, list);

        // Styles are applied through the same factory after createTable, so they land on the table
        // that was just created.
        factory.addStyleMap(styleMap);

        return result;
    }

    /**
     * 所属に既に要求表があるか否かを判定します。
     *
     * @param owner 要求表の所属
     */
    private boolean containsTable(UNamespace owner) {
        // Any UModelElementTable among the owned elements counts, whatever its kind; the scan
        // stops at the first one found.
        List list = owner.getAllOwnedElements();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof UModelElementTable) {
                return true;
            }
        }
        return false;
    }

    /**
     * 要求一覧をオープンするコマンドを作成します。
     * @param table UModelElementTable
     * @return AbstractCommand
     */
    @Override
    protected AbstractCommand createOpenCommand(UDiagram table) {
        OpenRequirementTableEditorCommand cmd =
                new OpenRequirementTableEditorCommand();
        // Casts back to UModelElementTable, because the parent passes the created table typed as
        // UDiagram.
        cmd.setTable((UModelElementTable) table);
        return cmd;
    }

    /**
     * 要求表のフォルト名を返却します。
     * @return String
     */
    @Override
    protected String getDiagramName() {
        // An explicit label wins, and then the per-project counter is not advanced.
        if (getLabel() != null) {
            return getLabel();
        } else {
            StringBuffer buf = new StringBuffer();
            buf.append(ResourceManager.getInstance().
                    getString("uml.requirement_table.label"));
            // Post-increment: a counter of 1 yields the label plus "1" and leaves the counter at
            // 2.
            buf.append(AppContext.ProjectHolder.getCurrentProject().
                    requirementTableNum ++);
            return buf.toString();
        }
    }

    /**
     * デフォルト設定を使用するかを指定します。
     * @param useDefaultSettings boolean
     */
    public void setUseDefaultSettings(boolean useDefaultSettings) {
        this.useDefaultSettings = useDefaultSettings;
    }
}
