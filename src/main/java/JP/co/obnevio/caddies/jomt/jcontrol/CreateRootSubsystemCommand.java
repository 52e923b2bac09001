/*
 * Creates a new top-level UML subsystem in the current project's entity store inside one
 * transaction. A name is built from a resource label and the project's subsystem counter, and it
 * is rejected if a top-level package entity already has it. Otherwise the subsystem is created,
 * named and validated, the commit runs with the project-tree flag raised, and the views are
 * refreshed. A clash shows an error dialog and aborts; other failures abort and show the
 * exception.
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
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;

import unnamed.AbstractCommand;

public class CreateRootSubsystemCommand extends AbstractCommand {
    /**
     * Private and set nowhere in this class, so Notifier.refresh always receives false from here.
     */
    private boolean refreshTree = false;

    /**
     * ルートサブシステムを作成します。<br>
     */
    @Override
    public void execute() {
        Project project = ProjectHolder.getCurrentProject();
        EntityStore doc = project.doc;

        try {
            try {
                // Any exception thrown later in this block reaches a catch that aborts the
                // transaction.
                doc.beginTransaction();

                // Incremented before the duplicate check; for example, with subsystemNum 1 the
                // name is the label followed by 1 and subsystemNum becomes 2.
                String subsystemName = ResourceManager.getInstance().getString("uml.subsystem.label")
                        + project.subsystemNum++;
                checkNameAvailable(doc, subsystemName);

                SimpleSubsystem ss = new SimpleSubsystem(doc);
                USubsystem subsystem = ss.createRootSubsystem();
                ss.setName(subsystemName);
                subsystem.ensureWellFormed();

                // The project-tree flag is raised just before the commit and lowered right after
                // it returns.
                AppContext.application.setIsFromPrjTree(true);
                doc.endTransaction();
                AppContext.application.setIsFromPrjTree(false);
                // Reached only when the commit returns normally.
                Notifier.refresh(refreshTree);
            } catch (UMLSemanticsException e) {
                MessageDialogs.showError("uml", e.getMessage());
                doc.abortTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                MessageDialogs.showException(e);
            }
        } catch (Exception e) {
            // Shows exceptions thrown from inside the handlers above, such as by abortTransaction
            // or a dialog.
            MessageDialogs.showException(e);
        }
    }

    private void checkNameAvailable(EntityStore doc, String rootSubsystemName) {

        for (Iterator iterator = doc.getRoot().entityIterator();
                iterator.hasNext();) {
            Object obj = iterator.next();

            // The test is on UPackage rather than USubsystem, so any top-level package entity with
            // the same name blocks the new subsystem.
            if (obj instanceof UPackage) {
                if (isDuplicateName((UPackage) obj, rootSubsystemName)) {
                    throw new UMLSemanticsException("semantics_error.message");
                }
            }
        }
    }

    /**
     * ルート直下のパッケージと、ルートサブシステムの名前の重複を判定します。<br>
     * 
     * 例えばルート直下に "Subsystem1" というパッケージがあり、<br>
     * "Subsystem1" というルートサブシステムを作ろうとするなら、重複と判定します。<br>
     * 
     * @param p
     *            パッケージ
     * @param subsystemName
     *            作成するルートサブシステムの名前
     * @return 重複していればtrue
     */
    private boolean isDuplicateName(UPackage p, String subsystemName) {

        // Only entities without a namespace count, matched on toString.
        if (p.getNamespace() == null
                && subsystemName.equals(p.toString())) {
            return true;
        }

        return false;
    }

}
