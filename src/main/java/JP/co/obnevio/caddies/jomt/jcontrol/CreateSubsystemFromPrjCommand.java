/*
 * Creates a subsystem under the package selected in the project view, inside a transaction on the
 * current project's entity store. execute reads the selection, opens the transaction, calls
 * createSubsystem, and commits with the project-tree flag raised around the commit. A semantics
 * exception aborts the attempt and retries, up to 100 times, while transaction errors and other
 * failures show an error dialog and end the loop. createSubsystem stores the new package in the
 * subsystem field, which getSubsystem returns.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * ツリーからサブシステムを生成するフロントエンド。
 * 
 */
public class CreateSubsystemFromPrjCommand extends AbstractCommand {

    /**
     * サブシステムを保持する。 
     */
    protected UPackage subsystem;

    /**
     * サブシステムを返す。
     * 
     * @return サブシステム
     */
    public UPackage getSubsystem(){

        return subsystem;

    }

    /**
     * コンストラクタ。
     */
    public CreateSubsystemFromPrjCommand() {
    }

    /**
     * プロジェクトツリーで選択されたパッケージの下にサブシステムを作成する。
     * 意味上の例外が起きた場合は最大100回まで再試行する。
     */
    @Override
    public void execute() {

        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        // The post-decrement test lets the loop body run at most 100 times, for count values 100
        // down to 1.
        int count = 100;
        while (count-- > 0) {
            try {
                // サブシステム親を取得する。
                UModelElement package1 = AppContext.application.getSelectedModelElementFromProjectView();
                // An empty selection or one that is not a package ends the command before any
                // transaction is opened.
                if (package1 == null || !(package1 instanceof UPackage)) {
                    return;
                }
                // パッケージ
                UPackage up = (UPackage) package1;
                try {
                    doc.beginTransaction();

                    createSubsystem(doc, up, null);
                    // The project-tree flag is set before the commit and cleared after it, even
                    // if the commit throws.
                    AppContext.application.setIsFromPrjTree(true);
                    try {
                        doc.endTransaction();
                    } finally {
                        AppContext.application.setIsFromPrjTree(false);
                    }
                    return;

                } catch (UMLSemanticsException e) {
                    // The attempt is aborted and the loop starts again, re-reading the selection.
                    doc.abortTransaction();
                    continue;
                } catch (BadTransactionException e) {
                    // A transaction error is reported and aborted once, with no retry.
                    MessageDialogs.showError(e);
                    doc.abortTransaction();
                    break;
                } catch (Exception e) {
                    doc.abortTransaction();
                    // Other failures are rethrown to the outer catch, which shows them once and
                    // ends the loop.
                    throw e;
                }
            } catch (Exception te) {
                MessageDialogs.showError(te);
                break;
            }
        }
    }

    /**
     * サブシステムを生成する。
     * <br>
     * パッケージの下にサブシステムを作成する。
     * 
     * @param doc トランザクション発行を行う
     * @param up サブシステムの親となるパッケージ
     * @param name サブシステム名
     */
    public void createSubsystem(EntityStore doc, UPackage up, String name){
        SimpleSubsystem ssubsystem = new SimpleSubsystem(doc);
        // The field is assigned here, before naming and validation, so it holds the element from
        // the latest attempt.
        subsystem = ssubsystem.createSubsystem(up);
        if (name == null) {
            // The default name is the resource label followed by the project's subsystem counter,
            // which is post-incremented: with the counter at 3 the name ends in "3" and the
            // counter becomes 4.
            name = ResourceManager.getInstance().getString("uml.subsystem.label")
                    + AppContext.ProjectHolder.getCurrentProject().subsystemNum++;
        }
        ssubsystem.setName(name);
        // The parent and the new subsystem are checked for well-formedness before the stereotype
        // and tag values are set.
        up.ensureWellFormed();
        subsystem.ensureWellFormed();
        // サブシステムになったのでツールタグ＆ステレオタイプを設定する。
        JomtUtilities.compareStereotypeAndsetTagValue(subsystem);

    }

}
