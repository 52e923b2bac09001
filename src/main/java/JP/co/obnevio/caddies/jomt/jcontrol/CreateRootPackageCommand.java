/*
 * Creates a new top-level UML package in the current project's entity store, retrying with the
 * next number while the generated name clashes. Each pass of the loop opens a transaction, builds
 * a name from a resource label and the project's package counter, and checks it against existing
 * top-level packages. It then creates, names and validates the package and commits. A
 * UMLSemanticsException aborts the pass and starts another, while any other exception is shown and
 * ends the command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.app.Notifier;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;

import unnamed.AbstractCommand;

public class CreateRootPackageCommand extends AbstractCommand {
    /**
     * Private and set nowhere in this class, so Notifier.refresh always receives false from here.
     */
    private boolean refreshTree = false;

    /**
     * ルートパッケージを作成します。
     */
    @Override
    public void execute() {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        boolean retry = true;

        while (retry) {
            // Cleared at the top of each pass so that only the UMLSemanticsException handler can
            // request another one.
            retry = false;

        try {
            doc.beginTransaction();

            String packageName = ResourceManager.getInstance().getString(
                    "uml.package.label")
                    + ProjectHolder.getCurrentProject().packageNum++;
                // A clash throws UMLSemanticsException, which aborts this pass and sets retry.
                checkNameAvailable(doc, packageName);

            SimplePackage sp = new SimplePackage(doc);
            UPackage rootPackage = sp.createRootPackage();
            sp.setName(packageName);
            rootPackage.ensureWellFormed();

            // Made visible just before endTransaction and hidden again after it returns.
            ClassifierViewController view = AppContext.application.getInstance().getClassifierViewController();
            view.setVisible(true);

            doc.endTransaction();
            view.setVisible(false);
            Notifier.refresh(refreshTree);

            } catch (UMLSemanticsException e) {
                // Any UMLSemanticsException in the pass, not only a name clash, aborts and loops
                // again without showing a dialog.
                doc.abortTransaction();
                retry = true;

            } catch (BadTransactionException e) {
            // Shows the exception before aborting; retry stays false, so the loop ends.
            MessageDialogs.showException(e);
            doc.abortTransaction();

            } catch (Exception e) {
                // Any other exception is shown once and ends the loop without retrying.
                doc.abortTransaction();
                MessageDialogs.showException(e);
                retry = false;
            }
        }
    }

    /**
     * 名前が重複しているかチェックします。<br>
     * 
     * 重複しているなら例外が発生します。<br>
     * 
     * @param doc
     *            ドキュメント
     * @param name
     *            名前
     * @throws UMLSemanticsException
     *             同じ名前が既に存在すれば、この例外が発生します。
     */
    private void checkNameAvailable(EntityStore doc, String name) {

        // Only UPackage entities are compared; all others are skipped.
        for (Iterator iterator = doc.getRoot().entityIterator();
                iterator.hasNext();) {
            Object obj = iterator.next();

            if (obj instanceof UPackage) {
                if (isDuplicateName((UPackage) obj, name)) {
                    throw new UMLSemanticsException("semantics_error.message");
                }
            }
        }
    }

    /**
     * 作成するパッケージと、既存のパッケージとを比較して、名前の重複があるかどうかを判定します。
     * 
     * @param p
     *            パッケージ
     * @param name
     *            作成するパッケージの名前
     * @return 名前が重複する場合は true を返す
     */
    private boolean isDuplicateName(UPackage p, String name) {

        // Only packages with no namespace count, matched on toString, so a nested package with the
        // same name does not block the new one.
        if (p.getNamespace() == null
                && name.equals(p.toString())) {
            return true;
        }

        return false;
    }

}
