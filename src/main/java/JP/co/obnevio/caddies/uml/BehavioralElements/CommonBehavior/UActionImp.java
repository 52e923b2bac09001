package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import java.util.List;

/**
 * Implementation of UAction.
 */
public class UActionImp extends UModelElementImp implements UAction {

    private static final long serialVersionUID = 1L;

    private String kind;
    private boolean asynchronous;
    private UOperation operation;
    private List actualArgumentsList = newList();
    private UMessage message;
    private UExpression script;

    @Override
    public String getKind() {
        return kind;
    }

    @Override
    public void setKind(String kind) {
        modify();
        this.kind = kind;
    }

    @Override
    public boolean isAsynchronous() {
        return asynchronous;
    }

    @Override
    public void setAsynchronous(boolean asynchronous) {
        modify();
        this.asynchronous = asynchronous;
    }

    @Override
    public UOperation getOperation() {
        return operation;
    }

    @Override
    public void setOperation(UOperation operation) {
        modify();
        this.operation = operation;
    }

    @Override
    public List getActualArguments() {
        return actualArgumentsList;
    }

    @Override
    public void addActualArgument(UArgument argument) {
        modify();
        if (!actualArgumentsList.contains(argument)) {
            actualArgumentsList.add(argument);
        }
    }

    @Override
    public void removeActualArgument(UArgument argument) {
        modify();
        actualArgumentsList.remove(argument);
    }

    @Override
    public UMessage getMessage() {
        return message;
    }

    @Override
    public void setMessage(UMessage message) {
        modify();
        this.message = message;
    }

    @Override
    public UExpression getScript() {
        return script;
    }

    @Override
    public void setScript(UExpression script) {
        modify();
        this.script = script;
    }

    /** Kind of an action that calls an operation. */
    public static final String CALL = "call";

    /** Kind of an action that creates an instance. */
    public static final String CREATE = "create";

    /** Kind of an action that destroys an instance. */
    public static final String DESTROY = "destroy";

    /** Kind of an action that returns from a call. */
    public static final String RETURN = "return";

    /** Kind of an action that terminates an instance. */
    public static final String TERMINATE = "terminate";

    /** Kind of an action that sends a signal. */
    public static final String SEND = "send";

    /** The kind as a number: 0 create, 1 call, 2 return, 3 destroy, 4 terminate, 5 send. */
    @Override
    public int getActionType() {
        String[] kinds = {CREATE, CALL, RETURN, DESTROY, TERMINATE, SEND};
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i].equals(kind)) {
                return i;
            }
        }
        return 1;
    }
}
