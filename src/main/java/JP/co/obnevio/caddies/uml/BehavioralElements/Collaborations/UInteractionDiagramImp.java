/*
 * Holds an interaction diagram's collaboration, argument and message-label flags in plain fields.
 * Each setter calls the inherited modify() before assigning, and each getter returns the field
 * unchanged.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

/**
 * Implementation of UInteractionDiagram.
 */
public class UInteractionDiagramImp extends UDiagramImp implements UInteractionDiagram {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setCollaboration. Setting it does not call setDiagram on the collaboration, so
     * the two links are set separately.
     */
    private UCollaboration collaboration;
    /**
     * Null until set, and stored as given with no trimming or parsing.
     */
    private String argument;
    /**
     * Like the six flags after it, this starts false because it has no initializer, so every flag
     * reads false on a new diagram until its setter is called with true.
     */
    private boolean messageParamVisible;
    private boolean messageParamTypeVisible;
    private boolean messageParamDirectionKindVisible;
    private boolean messageReturnValueVisible;
    private boolean messageReturnValueVariableVisible;
    private boolean messageIndexVisible;
    /**
     * Independent of messageIndexVisible: either can be true while the other is false.
     */
    private boolean flatMessageIndex;

    @Override
    public UCollaboration getCollaboration() {
        return collaboration;
    }

    @Override
    public void setCollaboration(UCollaboration collaboration) {
        modify();
        this.collaboration = collaboration;
    }

    @Override
    public String getArgument() {
        return argument;
    }

    @Override
    public void setArgument(String argument) {
        // Any string is stored, null included, and getArgument returns exactly that value.
        modify();
        this.argument = argument;
    }

    @Override
    public boolean isMessageParamVisible() {
        return messageParamVisible;
    }

    @Override
    public void setMessageParamVisible(boolean visible) {
        // modify() runs even when the new value equals the old one.
        modify();
        this.messageParamVisible = visible;
    }

    @Override
    public boolean isMessageParamTypeVisible() {
        return messageParamTypeVisible;
    }

    @Override
    public void setMessageParamTypeVisible(boolean visible) {
        modify();
        this.messageParamTypeVisible = visible;
    }

    @Override
    public boolean isMessageParamDirectionKindVisible() {
        return messageParamDirectionKindVisible;
    }

    @Override
    public void setMessageParamDirectionKindVisible(boolean visible) {
        modify();
        this.messageParamDirectionKindVisible = visible;
    }

    @Override
    public boolean isMessageReturnValueVisible() {
        return messageReturnValueVisible;
    }

    @Override
    public void setMessageReturnValueVisible(boolean visible) {
        modify();
        this.messageReturnValueVisible = visible;
    }

    @Override
    public boolean isMessageReturnValueVariableVisible() {
        return messageReturnValueVariableVisible;
    }

    @Override
    public void setMessageReturnValueVariableVisible(boolean visible) {
        modify();
        this.messageReturnValueVariableVisible = visible;
    }

    @Override
    public boolean isMessageIndexVisible() {
        return messageIndexVisible;
    }

    @Override
    public void setMessageIndexVisible(boolean visible) {
        modify();
        this.messageIndexVisible = visible;
    }

    @Override
    public boolean isFlatMessageIndex() {
        return flatMessageIndex;
    }

    @Override
    public void setFlatMessageIndex(boolean flat) {
        modify();
        this.flatMessageIndex = flat;
    }
}
