/*
 * Base command that adds a named constraint to a model element inside one store transaction.
 * execute uses a target set beforehand or, failing that, the subclass's getDefaultElement. It
 * creates the constraint through SimpleConstraint, ends the transaction, and then calls the
 * onConstraintCreated hook. Each failure aborts the transaction and is shown in a message dialog.
 * Every path through the loop body ends in break or return, so it runs once.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

public abstract class CreateConstraintCommand extends AbstractCommand {

    /**
     * The target stays set after execute, so a later run on the same instance reuses it instead of
     * asking for the default again.
     */
    UModelElement targetElement;

    /**
     * Every constraint this command creates gets this name unless setConstraintName or a
     * getConstraintName override changes it.
     */
    String constraintName = "constraint";

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            while (true) {
                // An element set beforehand is used first, otherwise the default element. A null
                // default ends the command without creating anything.
                if (targetElement == null) {
                    targetElement = getDefaultElement();
                }
                if (targetElement == null) {
                    return;
                }
                try {
                    doc.beginTransaction();
                    UConstraint constraint = createConstraint(doc, targetElement);

                    doc.endTransaction();

                    // The hook runs only after endTransaction has returned without throwing.
                    onConstraintCreated(constraint);
                    break;
                } catch (UMLSemanticsException ex) {
                    // 取り消して終了します (同じ対象では再試行しても同じく失敗するため)
                    doc.abortTransaction();
                    MessageDialogs.showException(ex);
                    break;
                } catch (BadTransactionException ex) {
                    MessageDialogs.showException(ex);
                    doc.abortTransaction();
                    break;
                } catch (Exception ex) {
                    doc.abortTransaction();
                    throw ex;
                }
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    protected abstract UModelElement getDefaultElement();

    /**
     * @param constraintName 設定する constraintName。
     */
    public void setConstraintName(String constraintName) {
        this.constraintName = constraintName;
    }

    /**
     * 制約を生成します。
     * @param store エンティティストア
     * @param target 制約を関連づけるUML要素
     * @return 作成された制約
     */
    public UConstraint createConstraint(
            EntityStore store,
            UModelElement target) {
        SimpleConstraint ceConstraint = new SimpleConstraint(store);
        UConstraint constraint = ceConstraint.createConstraint(target);
        // The name is applied through the SimpleConstraint helper after the constraint exists.
        ceConstraint.setName(getConstraintName());
        return constraint;
    }

    /**
     * 名前を返します
     * @return 名前
     */
    protected String getConstraintName() {
        return constraintName;
    }

    /**
     * 制約が作成された後に処理を追加する場合、このメソッドをオーバーライドしてください
     * @param constraint 作成された制約
     */
    protected void onConstraintCreated(UConstraint constraint) {
    }
}
