/*
 * Adds one new parameter to the operation shown in the property view, inside an entity-store
 * transaction. execute reads the property view's current target and acts only when it is a
 * UOperation, calling addParameter with no name and no type so that the default type and a
 * generated name are used. addParameter places the parameter next to brotherParameter when a
 * caller has set one, or at the normal position otherwise. It stores the result in
 * createdParameter for getCreatedParameter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

public class CreateParameterFromPropViewCommand extends AbstractCommand {
    
    private UParameter brotherParameter;
    
    private UParameter createdParameter = null;
    
    public void execute() {
        try {
            Project project = AppContext.ProjectHolder.getCurrentProject();
            EntityStore store = project.doc;
            UModelElement self = AppContext.application.getPropertyView().getCurrentPanel().getTarget().getModelElement();
            if (self instanceof UOperation) {
                UOperation fOperation = (UOperation) self;
                // 意味エラーの間は最大100回まで再試行する
                int retry = 100;
                // Each attempt calls addParameter with a null name, so project.parameterNum is
                // incremented and a new name is produced on every try. If the last attempt also
                // fails, the loop ends with nothing created and no message shown.
                while (retry-- > 0) {
                    try {
                        store.beginTransaction();
                        addParameter(project, store, fOperation, null, null);
                        store.endTransaction();
                        return;
                    } catch (UMLSemanticsException e) {
                        // A semantic error rolls back only this attempt and lets the loop try
                        // again.
                        store.abortTransaction();
                    } catch (BadTransactionException e) {
                        MessageDialogs.showException(e);
                        store.abortTransaction();
                        return;
                    } catch (Exception e) {
                        // Any other failure rolls back and is rethrown to the outer handler, which
                        // shows it.
                        store.abortTransaction();
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
    
    public void addParameter(Project project,EntityStore store,UOperation operation, String name, UClassifier type) {
        JSimpleParameter param = new JSimpleParameter(store);
        // When no type is given, it comes from getDefaultType, which subclasses can override.
        if (type == null) {
            type = getDefaultType(operation.getOwner());
        }
        // The parameter is placed beside brotherParameter only when a caller set one through
        // setBrotherParameter before execute.
        if (brotherParameter == null) {
            createdParameter = param.createParameter(operation, type);
        } else {
            createdParameter = param
                    .createBrotherParameter(operation, type, brotherParameter);
        }
        // A generated name uses the counter's current value and then increments it; for example,
        // parameterNum 3 gives "param3" and leaves the counter at 4.
        if (name == null) {
            name = "param" + project.parameterNum++;
        }
        param.setName(name);
        param.setDirection(UParameterDirectionKind.IN);
        operation.getOwner().ensureWellFormed();
    }
    
    protected UClassifier getDefaultType(UClassifier owner) {
        // The owner argument is not used here, so every owner gets the same default parameter
        // type.
        return JomtUtilities.getOperationParamDefType();
    }
    
    /**
     * @param brotherParameter The brotherParameter to set.
     */
    public void setBrotherParameter(UParameter brotherParameter) {
        this.brotherParameter = brotherParameter;
    }
    
    /**
     * @return Returns the createdParameter.
     */
    public UParameter getCreatedParameter() {
        return createdParameter;
    }
}
