/*
 * Applies an edit made in the requirement table view to the model. Row by row, it compares the
 * visible id, name and text cells with the element's current values and writes the first usable
 * difference, then stops scanning. It acts only when the active view is a ModelElementTableView.
 * It opens a transaction only if the store is not already in one, and commits that transaction
 * only when some cell differed, aborting it otherwise. A name change is checked for
 * well-formedness and restored on a UML semantics error.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;

/**
 * 要求定義表更新コマンド
 */
public class RequirementTableUpdateCommand extends AbstractCommand {

    /**
     * コンストラクタ
     */
    public RequirementTableUpdateCommand() {
    }

    /**
     * 要求定義表の変更を適用します。
     */
    @Override
    public void execute() {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        if (doc == null) {
            return;
        }

        // toBeTransaction records that this call opened the transaction, so only then does it end
        // or abort it; toBeUndoable records that a cell differed from the model.
        boolean toBeTransaction = false;
        boolean toBeUndoable = false;

        try {
            ActiveView acitveView = AppContext.application.getActiveView();
            // With any other active view the model is not touched and no transaction is opened.
            if (acitveView instanceof ModelElementTableView) {
                // トランザクション中ではない場合、開始する。
                if (!doc.isInTransaction()) {
                    toBeTransaction = true;
                    doc.beginTransaction();
                }
                SimpleUmlUtil.setEntityStore(doc);
                UModelElementTable modelElementTable =
                    ((ModelElementTableView) acitveView)
                        .getTable();

                // getRowData maps each classifier to its cell values, which hold only the visible
                // columns, in the order id, name, text.
                Map requireMap =
                    ((ModelElementTableView) acitveView).getRowData();
                // 最初に変更された行を適用した時点で終了する。
                for (Iterator iterator = requireMap.keySet().iterator(); iterator
                    .hasNext();) {

                    UClassifier element = (UClassifier) iterator.next();
                    List datas = (List) requireMap.get(element);
                    String id = "";
                    String name = "";
                    String text = "";

                    // i indexes the next visible column in datas and is advanced only past columns
                    // that are shown. Example: with the id column hidden, datas.get(0) is the name
                    // and datas.get(1) the text.
                    int i = 0;
                    if (modelElementTable.isIdVisible()) {
                        id = (String) datas.get(i);
                        String key = JomtUtilities.getModelId(element);
                        // A missing model id counts as empty, so an empty cell is treated as
                        // unchanged.
                        if (key == null) {
                            key = "";
                        }
                        if (!id.equals(key)) {
                            toBeUndoable = true;

                            SimpleClassifier simpleUml =
                            	(SimpleClassifier) SimpleUmlUtil
                                    .getSimpleUml(element);
                            simpleUml.setTaggedValue(
                                "jude.require.id", id);
                            // break ends the scan over all rows, not just this row, so at most one
                            // change is applied per call.
                            break;
                        }

                        i++;
                    }

                    if (modelElementTable.isNameVisible()) {
                        name = (String) datas.get(i);
                        if (!name.equals(element.getNameString())) {
                            toBeUndoable = true;

                            // An empty name is refused, with an error dialog outside batch mode.
                            // No break follows, so this row's text column is still compared, and
                            // because toBeUndoable is set, a transaction this call opened is
                            // committed.
                            if (name.equals("")) {
                                if (!AppContext.isBatchMode()) {
                                    MessageDialogs
                                        .showError(
                                            "uml",
                                            "model_element_no_name_error.message");
                                }
                            } else {
                            	SimpleClassifier simpleUml =
                                	(SimpleClassifier) SimpleUmlUtil
                                        .getSimpleUml(element);
                                // The old name is kept so it can be restored when the new name
                                // leaves the element or its namespace ill-formed.
                                String backName = simpleUml.getName();
                                simpleUml.setName(name);

                                try {
                                    element.ensureWellFormed();

                                    UNamespace namespace =
                                        element.getNamespace();
                                    if (namespace != null) {
                                        namespace.ensureWellFormed();
                                    }
                                } catch (UMLSemanticsException e) {
                                    // 同じ名前がある場合、名前を元に戻す。
                                    if (!AppContext.isBatchMode()) {
                                        MessageDialogs
                                            .showError(
                                                "uml",
                                                "classifier_unique_name_error.message");
                                    }
                                    // The restore happens inside the same transaction, which is
                                    // still committed because toBeUndoable is set.
                                    simpleUml.setName(backName);
                                }
                                break;
                            }
                        }
                        i++;
                    }

                    if (modelElementTable.isTextVisible()) {
                        text = (String) datas.get(i);
                        String key = JomtUtilities.getModelText(element);
                        if (key == null) {
                            key = "";
                        }
                        if (!text.equals(key)) {
                            toBeUndoable = true;

                            SimpleClassifier simpleUml =
                                (SimpleClassifier) SimpleUmlUtil
                                    .getSimpleUml(element);
                            simpleUml.setTaggedValue(
                                "jude.require.text", text);
                            break;
                        }
                        i++;
                    }
                }

                // If nothing differed, the transaction this call opened is aborted, so an
                // unchanged table adds no change to the store; a transaction opened by a caller is
                // left as it is.
                if (toBeTransaction) {
                    if (toBeUndoable) {
                        doc.endTransaction();
                    } else {
                        doc.abortTransaction();
                    }
                }
            }
        } catch (UMLSemanticsException e) {
            // Errors abort only a transaction this call opened; a UMLSemanticsException is dropped
            // without a message, while the other exceptions are shown.
            if (toBeTransaction) {
                doc.abortTransaction();
            }
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            if (toBeTransaction) {
                doc.abortTransaction();
            }
        } catch (Exception e) {
            if (toBeTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }
}
