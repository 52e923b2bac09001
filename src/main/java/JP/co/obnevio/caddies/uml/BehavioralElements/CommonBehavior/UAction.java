/*
 * Declares an action with a string kind, an asynchronous flag, the called operation, an ordered
 * list of actual arguments, the message carrying it and a script expression. getActionType maps
 * the kind to a number. UMessageImp's create, destroy and return checks read getKind against the
 * UActionImp constants.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import java.util.List;

/**
 * UAction.
 */
public interface UAction extends UModelElement {

    String getKind();

    void setKind(String kind);

    boolean isAsynchronous();

    void setAsynchronous(boolean asynchronous);

    UOperation getOperation();

    void setOperation(UOperation operation);

    List getActualArguments();

    void addActualArgument(UArgument argument);

    void removeActualArgument(UArgument argument);

    UMessage getMessage();

    void setMessage(UMessage message);

    UExpression getScript();

    void setScript(UExpression script);

    int getActionType();
}
