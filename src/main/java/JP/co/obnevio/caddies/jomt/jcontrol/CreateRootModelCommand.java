/*
 * Creates a new top-level UML model in the current project's entity store inside a single
 * transaction. execute builds a name from a resource label and the project's model counter, and
 * checkNameAvailable tests it against the root's entities. The model is then created, named and
 * validated before the commit, and the views are refreshed. A name clash surfaces as
 * UMLSemanticsException, which shows an error dialog and aborts the transaction; any other failure
 * aborts the transaction and shows the exception.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.app.Notifier;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;

import unnamed.AbstractCommand;

public class CreateRootModelCommand extends AbstractCommand {
    /**
     * Private and set nowhere in this class, so Notifier.refresh always receives false from here.
     */
    private boolean refreshTree = false;

    /**
     * ルートモデルを作成します。<br>
     */
    @Override
    public void execute() {
        Project project = ProjectHolder.getCurrentProject();
        EntityStore doc = project.doc;

        try {
            try {
                // Any exception thrown later in this block reaches one of the catches below, each
                // of which calls abortTransaction.
                doc.beginTransaction();

                // The counter is incremented here, before the duplicate check; for example, with
                // modelNum 3 the name is the label followed by 3 and modelNum becomes 4.
                String modelname = ResourceManager.getInstance().getString("uml.model.label")
                        + project.modelNum++;
                // A clash throws UMLSemanticsException, which skips creation and lands in the
                // first catch below.
                checkNameAvailable(doc, modelname);

                SimpleModel sm = new SimpleModel(doc);
                UModel model = sm.createRootModel();
                sm.setName(modelname);

                // Runs before endTransaction, so it acts inside the same transaction that creates
                // the model.
                model.ensureWellFormed();
                // The project-tree flag is set only around the commit and is reset even if commit
                // throws.
                AppContext.application.setIsFromPrjTree(true);
                try {
                    doc.endTransaction();
                } finally {
                    AppContext.application.setIsFromPrjTree(false);
                }
                // Reached only when the commit returns normally.
                Notifier.refresh(refreshTree);
            } catch (UMLSemanticsException e) {
                MessageDialogs.showError("uml", e.getMessage());
                doc.abortTransaction();
            } catch (BadTransactionException e) {
                doc.abortTransaction();
                MessageDialogs.showException(e);
            } catch (Exception e) {
                doc.abortTransaction();
                MessageDialogs.showException(e);
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * Scans every entity under the store's root and throws UMLSemanticsException with the
     * "semantics_error.message" key at the first UModel whose name clashes; other entity types are
     * skipped, and a normal return means the name is free.
     */
    private void checkNameAvailable(EntityStore doc, String rootModelName) {

        for (Iterator iterator = doc.getRoot().entityIterator();
                iterator.hasNext();) {
            Object obj = iterator.next();

            if (obj instanceof UModel) {
                if (isDuplicateName((UModel) obj, rootModelName)) {
                    throw new UMLSemanticsException("semantics_error.message");
                }
            }
        }
    }

    /**
     * 作成する UModel と、既存の UModel とを比較して、名前の重複があるかどうかを判定します。
     * 
     * @param m
     *            UModel
     * @param rootModelName
     *            作成する UModel の名前
     * @return 名前が重複する場合は true を返す
     */
    private boolean isDuplicateName(UModel m, String rootModelName) {

        // Only models without a namespace count, compared by toString, so a nested model with the
        // same name does not block the new one.
        if (m.getNamespace() == null
                && rootModelName.equals(m.toString())) {
            return true;
        }

        return false;
    }

}
