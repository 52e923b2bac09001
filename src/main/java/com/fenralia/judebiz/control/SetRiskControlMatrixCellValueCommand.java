/*
 * Writes an edited risk control matrix cell back into the model in a single store transaction.
 * After setCell, setTarget and setValue, execute dispatches on the row kind. Action states and
 * object flow states accept only the action_name key, which renames them. Risk rows dispatch on
 * the column type (string, boolean or int) to the matching setter under the column key. Failures
 * inside the transaction are shown to the user and roll it back.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.commontable.CommonTableColumn;
import JP.co.obnevio.caddies.golf.commontable.CommonTableElement;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import com.fenralia.judebiz.model.Risk;

import unnamed.AbstractCommand;

public class SetRiskControlMatrixCellValueCommand extends AbstractCommand {

    private CommonTableElement target;
    private Object value;
    private CommonTableColumn cell;
    private EntityStore store;

    @Override
    public void execute() {
        // The store is fetched outside both try blocks, so a failure here propagates instead of
        // becoming a dialog.
        store = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            // Missing input returns before any transaction starts.
            if (target == null || value == null || cell == null) {
                return;
            }

            try {

                // A row of any kind other than the three below still begins and ends an empty
                // transaction.
                store.beginTransaction();
                if (target instanceof UActionState) {
                    // Each row kind is wrapped in its Simple counterpart, bound to the current
                    // store, before being changed.
                    SimpleActionState action = new SimpleActionState(store, (UActionState) target);
                    String name = cell.getKey();
                    if (name.equals("action_name")) {
                        action.setName(value.toString());
                    }
                } else if (target instanceof UObjectFlowState) {
                    SimpleObjectFlowState flow = new SimpleObjectFlowState(store,
                            (UObjectFlowState) target);
                    String name = cell.getKey();
                    if (name.equals("action_name")) {
                        flow.setName(value.toString());
                    }
                } else if (target instanceof Risk) {
                    SimpleRisk risk = new SimpleRisk(store, (Risk) target);
                    // A column whose type is none of string, boolean or int is ignored.
                    String type = cell.getType();
                    if (type.equals("string")) {
                        risk.setString(cell.getKey(), value.toString());
                    } else if (type.equals("boolean")) {
                        // value must be a Boolean or Integer that matches the column type; a
                        // mismatch throws ClassCastException, which is shown and aborts the
                        // transaction.
                        risk.setBoolean(cell.getKey(), (Boolean) value);
                    } else if (type.equals("int")) {
                        risk.setInt(cell.getKey(), (Integer) value);
                    }
                }
                store.endTransaction();
            } catch (BadTransactionException bte) {
                MessageDialogs.showError(bte);
                store.abortTransaction();
            } catch (Exception ex) {
                // Because every exception is caught here, the outer handler only sees failures
                // raised while reporting or aborting.
                MessageDialogs.showError(ex);
                store.abortTransaction();
            } finally {
            }

        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
    }

    public void setCell(CommonTableColumn c) {
        cell = c;
    }

    public void setTarget(CommonTableElement element) {
        target = element;
    }

    public void setValue(Object object) {
        value = object;
    }
}
