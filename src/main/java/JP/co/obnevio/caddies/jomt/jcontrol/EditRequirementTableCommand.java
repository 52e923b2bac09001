/*
 * Edits a requirement table's display options through RequirementTableDialog and writes the
 * changed options into the table's style map within one transaction. On OK, each option from the
 * dialog is compared with the table's current value, and only the differences are written. Changes
 * that affect which rows appear trigger a full rebuild of the row presentations. The editor is
 * then reopened before the commit, and a cancel or any exception aborts. Subclasses choose the
 * target by overriding getCurrentTable.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.jomt.jview.RequirementTableDialog;
import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.simpleTable.SimpleUModelElementTable;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

/**
 * 要求定義表編集コマンドです。<br>
 * <br>
 */
public class EditRequirementTableCommand extends AbstractCommand {
    /**
     * Target table. When it is null, execute fills it from getCurrentTable and keeps it for later
     * calls on the same instance.
     */
    private UModelElementTable table;

    /**
     * 対象モデル要素表を決定します。
     * @param table 対象モデル要素表
     */
    public void setTable(UModelElementTable table) {
        this.table = table;
    }

    /**
     * 要求定義表編集コマンドの処理です。<br>
     * 要求定義表編集ダイアログを開いて、オプションを設定します。[OK]ボタンが
     * 押下されていたら要求定義表エディタを開き直します。
     */
    @Override
    public void execute() {
        // These lookups and the frame lookup below sit outside the try, so their exceptions leave
        // this method.
        EntityStore manager = ProjectHolder.getCurrentProject().doc;
        if (manager == null) {
            return;
        }
        if (table == null) {
            table = getCurrentTable();
            if (table == null) {
                return;
            }
        }
        Frame frame = ((AppWindow) AppContext.application.getMainWindow()
                .getComponent()).getFrame();

        try {
            // The transaction begins before the dialog opens, so the whole edit commits or rolls
            // back together.
            manager.beginTransaction();

            // 要求定義表編集ダイアログ表示
            RequirementTableDialog dialog = new RequirementTableDialog(
                    frame, new HashMap(table.getStyleMap()));
            // The dialog was given a HashMap copy of the style map, so its edits reach the table
            // only through the setStyle calls below.
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);

            // [OK]押下判定
            if (dialog.getResult() == 1) {
                // 編集内容とスタイルマップの比較
                Map dialogStyle = dialog.getEditedStyleMap();
                // Options are stored as strings. Boolean.valueOf reads a missing or non-"true"
                // value as false, so a key absent from the map counts as off.
                String dialogOrder = (String) dialogStyle
                        .get("table.order");
                boolean dialogParentVisible = Boolean
                        .valueOf(
                                (String) dialogStyle
                                        .get("table.parent.visibility"))
                        .booleanValue();
                boolean dialogSubpackageVisible = Boolean
                        .valueOf(
                                (String) dialogStyle
                                        .get("table.subpackage.requirements.visibility"))
                        .booleanValue();
                boolean dialogIsAllHierarchy = Boolean
                        .valueOf(
                                (String) dialogStyle
                                        .get("table.all.hierarchy"))
                        .booleanValue();
                boolean dialogIsHierarchicalRangeSet = Boolean
                        .valueOf(
                                (String) dialogStyle
                                        .get("table.hierarchy.range"))
                        .booleanValue();
                // Integer.valueOf throws NumberFormatException for a missing or non-numeric value.
                // The generic catch then aborts the transaction.
                int dialogHierarchicalValue = Integer
                        .valueOf(
                                (String) dialogStyle
                                        .get("table.hierarchy.value"))
                        .intValue();
                boolean dialogIdVisible = Boolean
                        .valueOf(
                                (String) dialogStyle
                                        .get("table.id.visibility"))
                        .booleanValue();
                boolean dialogNameVisible = Boolean
                        .valueOf(
                                (String) dialogStyle
                                        .get("table.name.visibility"))
                        .booleanValue();
                boolean dialogTextVisible = Boolean
                        .valueOf(
                                (String) dialogStyle
                                        .get("table.text.visibility"))
                        .booleanValue();

                // The same keys are read from the table's own map to get the values the dialog
                // results are compared against.
                Map tableStyle = table.getStyleMap();
                String tableOrder = (String) tableStyle
                        .get("table.order");
                boolean tableParentVisible = Boolean
                        .valueOf(
                                (String) tableStyle
                                        .get("table.parent.visibility"))
                        .booleanValue();
                boolean tableSubpackageVisible = Boolean
                        .valueOf(
                                (String) tableStyle
                                        .get("table.subpackage.requirements.visibility"))
                        .booleanValue();
                boolean tableIsAllHierarchy = Boolean
                        .valueOf(
                                (String) tableStyle
                                        .get("table.all.hierarchy"))
                        .booleanValue();
                boolean tableIsHierarchicalRangeSet = Boolean
                        .valueOf(
                                (String) tableStyle
                                        .get("table.hierarchy.range"))
                        .booleanValue();
                int tableHierarchicalValue = Integer
                        .valueOf(
                                (String) tableStyle
                                        .get("table.hierarchy.value"))
                        .intValue();
                boolean tableIdVisible = Boolean
                        .valueOf(
                                (String) tableStyle
                                        .get("table.id.visibility"))
                        .booleanValue();
                boolean tableNameVisible = Boolean
                        .valueOf(
                                (String) tableStyle
                                        .get("table.name.visibility"))
                        .booleanValue();
                boolean tableTextVisible = Boolean
                        .valueOf(
                                (String) tableStyle
                                        .get("table.text.visibility"))
                        .booleanValue();

                // 編集結果をスタイルマップに適用する。また、行表記に影響するものは同時に判定する。
                boolean isCreation = false;
                // Order and the id, name and text visibility only restyle the table. Parent and
                // subpackage visibility, all-hierarchy, range flag and hierarchy value change
                // which rows exist, so they set isCreation.
                if (!dialogOrder.equals(tableOrder)) {
                    // ダイアログ表示値が既存値から変更されているならば
                    EntityStore.markModified(table);
                    ContainmentUtil.setStyle(table,
                            "table.order", dialogOrder);
                }
                // Example: parent visibility going from false to true writes "true" and sets
                // isCreation, so the rows are rebuilt below.
                if (dialogParentVisible != tableParentVisible) {
                    isCreation = true;
                    EntityStore.markModified(table);
                    ContainmentUtil.setStyle(
                            table,
                            "table.parent.visibility",
                            String.valueOf(dialogParentVisible));
                }
                if (dialogSubpackageVisible != tableSubpackageVisible) {
                    isCreation = true;
                    EntityStore.markModified(table);
                    ContainmentUtil
                            .setStyle(
                                    table,
                                    "table.subpackage.requirements.visibility",
                                    String.valueOf(dialogSubpackageVisible));
                }
                if (dialogIsAllHierarchy != tableIsAllHierarchy) {
                    isCreation = true;
                    EntityStore.markModified(table);
                    ContainmentUtil
                            .setStyle(
                                    table,
                                    "table.all.hierarchy",
                                    String.valueOf(dialogIsAllHierarchy));
                }
                if (dialogIsHierarchicalRangeSet != tableIsHierarchicalRangeSet) {
                    isCreation = true;
                    EntityStore.markModified(table);
                    ContainmentUtil
                            .setStyle(
                                    table,
                                    "table.hierarchy.range",
                                    String.valueOf(dialogIsHierarchicalRangeSet));
                }
                // Example: a hierarchy value changing from 2 to 3 sets isCreation even when
                // all-hierarchy is on, where the all-children builder does not take the value.
                if (dialogHierarchicalValue != tableHierarchicalValue) {
                    isCreation = true;
                    EntityStore.markModified(table);
                    ContainmentUtil
                            .setStyle(
                                    table,
                                    "table.hierarchy.value",
                                    String.valueOf(dialogHierarchicalValue));
                }
                // Column visibility changes are written without a rebuild, because they do not
                // change which rows are shown.
                if (dialogIdVisible != tableIdVisible) {
                    EntityStore.markModified(table);
                    ContainmentUtil.setStyle(
                            table,
                            "table.id.visibility",
                            String.valueOf(dialogIdVisible));
                }
                if (dialogNameVisible != tableNameVisible) {
                    EntityStore.markModified(table);
                    ContainmentUtil.setStyle(
                            table,
                            "table.name.visibility",
                            String.valueOf(dialogNameVisible));
                }
                if (dialogTextVisible != tableTextVisible) {
                    EntityStore.markModified(table);
                    ContainmentUtil.setStyle(
                            table,
                            "table.text.visibility",
                            String.valueOf(dialogTextVisible));
                }

                // 行表記変更があればPresentationを作成し直す
                if (isCreation) {
                    // 1.表側モデルをクリア
                    // 2.クリア後のモデルに設定内容に応じたプレゼンテーションを生成
                    SimpleUModelElementTable simpleTable = (SimpleUModelElementTable) SimpleUmlUtil
                            .getSimpleUml(table);
                    // The existing presentations are removed first, so the generated rows replace
                    // them instead of duplicating them.
                    simpleTable.removeAllPresentation();

                    List rowPresentations = new ArrayList();
                    // All-hierarchy builds rows from every child of the namespace. Otherwise
                    // dialogHierarchicalValue is passed to the hierarchical builder. Both builders
                    // use the dialog's values, which now match what was just stored.
                    if (dialogIsAllHierarchy) {
                        // 全階層表示の場合
                        rowPresentations = ModelElementTableUtilities
                                .createAllChildrenRowPresentations(manager,
                                        table.getNamespace(),
                                        dialogParentVisible,
                                        dialogSubpackageVisible);
                    } else {
                        // 階層表示の場合
                        rowPresentations = ModelElementTableUtilities
                                .createRowPresentations(manager,
                                        table.getNamespace(),
                                        dialogParentVisible,
                                        dialogSubpackageVisible,
                                        dialogHierarchicalValue);
                    }
                    // A new wrapper over the same table adds the generated rows.
                    SimpleUModelElementTable temp = new SimpleUModelElementTable(
                            manager, table);
                    temp.addTableRowPresentation(table,
                            rowPresentations);
                }

                // エディタを開き直す
                OpenRequirementTableEditorCommand command = new OpenRequirementTableEditorCommand();
                // The editor is reopened even when no option changed, and this happens before the
                // commit.
                command.setTable(table);
                command.execute();
                manager.endTransaction();
            } else {
                manager.abortTransaction();
            }
        } catch (BadTransactionException e) {
            // A transaction failure is shown and then rolled back.
            MessageDialogs.showError(e);
            manager.abortTransaction();
        } catch (Exception e) {
            // Other failures are rolled back and reported here rather than rethrown.
            manager.abortTransaction();
            MessageDialogs.showError(e);
        }
    }

    /**
     * 現在アクティブとなっている要求定義編集モデル要素表を取得します。
     *
     * @return 現在保持されている要求定義編集モデル要素表
     */
    protected UModelElementTable getCurrentTable() {
        // Returns the table of the active view when that view is a ModelElementTableView, and
        // otherwise null, so execute returns without action.
        ActiveView view = AppContext.application.getActiveView();
        if (view != null && view instanceof ModelElementTableView) {
            return ((ModelElementTableView) view)
                    .getDiagram();
        }
        return null;
    }
}
