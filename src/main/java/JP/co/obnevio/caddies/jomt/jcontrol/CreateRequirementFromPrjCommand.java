/*
 * Creates a requirement through ClassifierFactory under the owner supplied by the parent command,
 * then selects the new requirement's row in the active requirement table. The selection step
 * searches every cell of the table model's data for a row presentation whose model equals the
 * created classifier. It converts that model row to a view row before selecting it. Nothing is
 * selected when the active view is not a table view or no cell matches.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.jomt.jview.swing.TableViewPanel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Vector;

import unnamed.MatrixTable;
import unnamed.MatrixViewHolder;
import unnamed.RequirementTableModel;

/**
 * 要求作成コマンドです。
 *
 * @see ClassifierFactory
 */
public class CreateRequirementFromPrjCommand extends CreateClassifierFromPrjCommand {

    //[ public method ]
    /**
     * 要求を作成します。
     *
     * @param store エンティティストア
     * @return {@link ClassifierFactory}で作成された要求
     * @see ClassifierFactory
     */
    @Override
    protected UClassifier createClassifier(EntityStore store, UNamespace owner) {
        // Marks this run as coming from the project tree; the table-row subclass overrides this
        // method without setting the flag.
        setFromPrjTree(true);
        // Uses the inherited name field as the requirement name.
        return ClassifierFactory.createRequirement(store, owner, name);
    }

    @Override
    protected void afterCreate() {
        // Runs after the parent has created the element, when the inherited classifier field holds
        // the new requirement.
        selectCreatedRow();
    }

    /**
     * 作成した要求を選択状態にします。
     */
    protected void selectCreatedRow() {
        ActiveView activeView = AppContext.application.getActiveView();
        if (activeView instanceof ModelElementTableView) {
            TableViewPanel tvp = ((ModelElementTableView) activeView).getTableViewPanel();
            MatrixViewHolder viewHolder = tvp.getViewHolder();
            MatrixTable table = (MatrixTable)viewHolder.getTable();
            RequirementTableModel rtm = (RequirementTableModel)table.getModel();
            Vector dataVector = rtm.getDataVector();
            // Every cell is cast to UTableRowPresentation, so a model holding other cell types
            // throws ClassCastException.
            for (int i=0; i<dataVector.size(); i++) {
                Vector row = (Vector)dataVector.get(i);
                for (int j=0; j<row.size(); j++) {
                    UTableRowPresentation tp = (UTableRowPresentation)row.get(j);
                    if (classifier.equals(tp.getModel())) {
                        // Clears any earlier selection so that only the new requirement's row ends
                        // up selected.
                        table.clearSelection();
                        // i is a model index; toViewRow maps it to the displayed position. For
                        // example, if sorting shows model row 0 at position 2, row 2 is selected.
                        int row2 = rtm.toViewRow(i);
                        table.getSelectionModel().addSelectionInterval(row2, row2);
                        // Stops at the first matching cell, so a requirement that appears in
                        // several cells is selected only once.
                        return;
                    }
                }
            }
        }
    }
}
