package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNewPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOrganization;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Organization;

import unnamed.AbstractCommand;

/**
 * Creates an organization under the package or organization selected in the project tree.
 */
public class CreateOrganizationFromPrjCommand extends AbstractCommand {
    private Organization newOrganization;
    private UModelElement selectedElement;

    @Override
    public void execute() {
        // With no open project, one is created first so that store below refers to it.
        if (AppContext.ProjectHolder.getCurrentProject() == null) {
            callCommand(new CreateNewPrjCommand());
        }
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        // Retry while the model rejects the change.
        int count = 100;
        // Tries at most 100 times. Only a UMLSemanticsException aborts and loops again. Success, a
        // BadTransactionException, another exception in the transaction or an invalid selection
        // ends the loop at once.
        while (count-- > 0) {
            try {
                if (selectedElement == null) {
                    selectedElement = AppContext.application
                            .getSelectedModelElementFromProjectView();
                }
                if (selectedElement == null) { // nothing selected (Diagram > Organization): the project root
                    selectedElement = ModelAccess.getProjectModel(store);
                }
                if (selectedElement == null
                        || !(selectedElement instanceof UPackage || selectedElement instanceof Organization)) {
                    return;
                }
                UNamespace space = (UNamespace) selectedElement;
        
                try {
                    store.beginTransaction();
                    SimpleOrganization simpleOrganization = new SimpleOrganization(
                            store);
                    newOrganization = simpleOrganization.createOrganization(space);
                    // packageNum goes up on every attempt, including failed ones, so the names of
                    // retried creations skip numbers.
                    simpleOrganization.setName("organization"
                            + AppContext.ProjectHolder.getCurrentProject().packageNum++);
                    space.ensureWellFormed();
    
                    newOrganization.ensureWellFormed();
    
                    // The flag is true only while the transaction commits. If endTransaction
                    // throws, the flag is reset to false.
                    AppContext.application.setIsFromPrjTree(true);
                    store.endTransaction();
                    AppContext.application.setIsFromPrjTree(false);
                    break;
                } catch (UMLSemanticsException e) {
                    store.abortTransaction();
                } catch (BadTransactionException e) {
                    AppContext.application.setIsFromPrjTree(false);
                    MessageDialogs.showException(e);
                    store.abortTransaction();
                    break;
                } catch (RuntimeException e) {
                    MessageDialogs.showException(e);
                    store.abortTransaction();
                    break;
                }
            } catch (Exception e) {
                MessageDialogs.showException(e);
            }
        }
    }
}
