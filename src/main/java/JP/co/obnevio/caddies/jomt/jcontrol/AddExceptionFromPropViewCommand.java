/*
 * Adds java.lang.Exception as a raised signal of the operation shown in the property view, and
 * does nothing for any other element. The packages "java" and "lang" and the classifier
 * "Exception" are each searched for by exact name under the project model and created only if
 * missing. The lookups, any creations and the link all happen in one transaction, which is always
 * begun here. A BadTransactionException is shown and aborted; other exceptions are aborted,
 * rethrown and then shown by the outer catch.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

import unnamed.AbstractCommand;

public class AddExceptionFromPropViewCommand extends AbstractCommand {

    public AddExceptionFromPropViewCommand() {
    }

    @Override
    public void execute() {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;

            // The target comes from whatever element the property view shows, not from the diagram
            // selection.
            final UModelElement mol = AppContext.application.getPropertyView().getModelElement();
            if (!(mol instanceof UOperation)) {
                return;
            }

            try {
                doc.beginTransaction();
                // The store is set on SimpleUmlUtil before getSimpleUml, so the wrapper works
                // against this project's store.
                SimpleUmlUtil.setEntityStore(doc);

                SimpleOperation ubo = (SimpleOperation) SimpleUmlUtil
                        .getSimpleUml(mol);
                // Called inside the transaction because it may create packages and a class.
                UClassifier uc = findOrCreateExceptionClass(doc);
                ubo.addRaisedSignal(uc);

                doc.endTransaction();
            } catch (BadTransactionException bte) {
                MessageDialogs.showException(bte);
                doc.abortTransaction();
            } catch (Exception ex) {
                doc.abortTransaction();
                throw ex;
            }
        } catch (Exception ne) {
            MessageDialogs.showException(ne);
        }
    }

    /**
     * Walks the project model to java, then lang, then Exception, creating each missing level
     * under the previous one. On a model with none of them, this makes two packages and one
     * classifier; on a later run, all three are found.
     */
    private UClassifier findOrCreateExceptionClass(EntityStore es) {
        UModel um = ModelAccess.getProjectModel(es);

        UPackage pkgJava = findPackage((UNamespace) um, "java");
        if (pkgJava == null) {
            pkgJava = createPackage2(es, um, "java");
        }
        UPackage pkgLang = findPackage((UNamespace) pkgJava, "lang");
        if (pkgLang == null) {
            pkgLang = createPackage2(es, pkgJava, "lang");
        }
        UClassifier clfException = findClassifier(pkgLang, "Exception");
        if (clfException == null) {
            clfException = createClassifier2(es, pkgLang, "Exception");
        }
        return clfException;
    }

    /**
     * Returns the first owned package whose name equals the given name exactly, or null. Elements
     * of other kinds with that name are skipped.
     */
    private UPackage findPackage(UNamespace pkg, String name) {
        for (UElementOwnership eo : (List<UElementOwnership>) pkg
                .getOwnedElementOwnerships()) {
            UModelElement ele = eo.getOwnedElement();
            if ((ele instanceof UPackage)
                    && ele.getNameString().equals(name)) {
                return (UPackage) ele;
            }
        }
        return null;
    }

    private UPackage createPackage2(EntityStore es, UPackage pkg,
            String name) {
        return new SimplePackage(es).createPackage(pkg, name);
    }

    private UClassifier createClassifier2(EntityStore es, UPackage pkg,
            String name) {
        return new SimpleClassifier(es).createClassifier(pkg, name);
    }

    /**
     * Returns the first owned classifier with exactly this name, or null. Only direct children of
     * pkg are searched.
     */
    private UClassifier findClassifier(UPackage pkg, String name) {
        for (UElementOwnership eo : (List<UElementOwnership>) pkg
                .getOwnedElementOwnerships()) {
            UModelElement ele = eo.getOwnedElement();
            if ((ele instanceof UClassifier)
                    && ele.getNameString().equals(name)) {
                return (UClassifier) ele;
            }
        }
        return null;
    }

}
