/*
 * Adds one tagged value to a model element from a direct-edit session. Callers set the element,
 * tag text and value text through the setters, call execute, then read isSucceeded. execute opens
 * a transaction on the current project's store, redirects a data-store object flow state to the
 * classifier behind it, creates the tagged value, applies whichever of tag and value are non-null,
 * and commits. Any failure aborts the transaction, shows a dialog and clears the success flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import unnamed.AbstractCommand;

/**
 * 直接編集からのタグ付き値の作成コマンド。
 *
 */

public class CreateTaggedValueFromDirectEditCommand extends AbstractCommand {

    private UModelElement element;
    private String tag;
    private String value;
    /**
     * Starts true and is only ever set to false, so a run that returns early with nothing set
     * still reports success.
     */
    private boolean succeeded;

    /**
     * コンストラクタ。
     */
    public CreateTaggedValueFromDirectEditCommand() {
        super();
        succeeded = true;
    }

    /**
     * タグ付き値を付ける対象要素を設定します。
     * @param element 要素
     */
    public void setElement(UModelElement element) {
        this.element = element;
    }

    /**
     * TaggedValueのDirectEdit 時に、入力された tagの文字列を設定します
     * @param tag 入力されたTagの文字列
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * TaggedValueのDirectEdit 時に入力された valueの文字列を設定します
     * @param value 入力されたValueの文字列
     */
    public void setValue(String value) {
        this.value = value;
    }


    /**
     * コマンドの実行に成功したかどうかを返します。
     *
     * @return 実行に成功した場合true
     */
    public boolean isSucceeded() {
        return succeeded;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // The work is skipped only when all three inputs are missing; any one being set is enough
        // to proceed.
        if (tag == null && value == null && element == null) {
            return;
        }

        Project project = AppContext.ProjectHolder.getCurrentProject();
        EntityStore doc = project.doc;

        try {
            try {
                doc.beginTransaction();

                SimpleTaggedValue stv = new SimpleTaggedValue(doc);
                // タグ付き値をつける対象の要素がオブジェクトフロー状態上のオブジェクト
                // 結合オブジェクトの場合、タグ付き値はオブジェクトフロー状態ではなく
                // 結合オブジェクトに付加される
                if (element instanceof UObjectFlowState
                    && ClassifierTypes.isDataStoreObjectFlowState(
                        (UObjectFlowState) element)) {
                    EntityStore.markModified(element);
                    element.setChanged();
                    // The flow state is marked modified before the field is replaced, and the
                    // field keeps the classifier afterward, so calling execute again on this
                    // instance targets the classifier directly.
                    element = ((UClassifierInState) ((UObjectFlowState) element)
                        .getType()).getType();
                }
                stv.createTaggedValue(element);

                if (tag != null) {
                    stv.setTag(tag);
                }

                if (value != null) {
                    stv.setValue(value);
                }
                doc.endTransaction();
            } catch (BadTransactionException ex) {
                // A transaction failure is reported here and not rethrown, so the outer handler
                // shows no second dialog.
                succeeded = false;
                MessageDialogs.showException(ex);
                doc.abortTransaction();
            } catch (Exception ex) {
                succeeded = false;
                doc.abortTransaction();
                // Other exceptions are rolled back first and then passed to the outer handler,
                // which shows them.
                throw ex;
            }
        } catch (Exception e) {
            succeeded = false;
            MessageDialogs.showException(e);
        }
    }
}
