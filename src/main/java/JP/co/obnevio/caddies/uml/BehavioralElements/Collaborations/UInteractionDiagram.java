/*
 * Declares an interaction diagram tied to a collaboration. It has an argument string and seven
 * boolean settings named for parts of a message label: parameters, their types and direction
 * kinds, return values, return variables, message indices, and flat indexing.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * UInteractionDiagram.
 */
public interface UInteractionDiagram extends UDiagram {

    UCollaboration getCollaboration();

    void setCollaboration(UCollaboration collaboration);

    String getArgument();

    void setArgument(String argument);

    boolean isMessageParamVisible();

    void setMessageParamVisible(boolean visible);

    boolean isMessageParamTypeVisible();

    void setMessageParamTypeVisible(boolean visible);

    boolean isMessageParamDirectionKindVisible();

    void setMessageParamDirectionKindVisible(boolean visible);

    boolean isMessageReturnValueVisible();

    void setMessageReturnValueVisible(boolean visible);

    boolean isMessageReturnValueVariableVisible();

    void setMessageReturnValueVariableVisible(boolean visible);

    boolean isMessageIndexVisible();

    void setMessageIndexVisible(boolean visible);

    boolean isFlatMessageIndex();

    void setFlatMessageIndex(boolean flat);
}
