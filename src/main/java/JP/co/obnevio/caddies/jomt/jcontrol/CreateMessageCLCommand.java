/*
 * Adds a message to a collaboration diagram along an existing link. In one transaction it creates
 * a call action, a UML message in the collaboration's first interaction, and a presentation
 * attached to the link. Sender and receiver follow the direction flag, the diagram's messages are
 * renumbered, and the diagram's display settings are copied onto the new presentation. Known model
 * and transaction errors are shown and the transaction is aborted; other errors are aborted and
 * then rethrown to the outer handler, which also shows them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.AbstractCommand;

/**
 * コラボレーション図のメッセージを作成するコマンド
 */
public class CreateMessageCLCommand extends AbstractCommand {

    /**
     * Presentation to register; execute does nothing while it is null.
     */
    protected IMessageCLPresentation presentation = null;

    /**
     * Link that carries the message; its model must be a UAssociationRole and both of its ends
     * must be object presentations.
     */
    protected ILinkPresentation linkPresentation = null;

    /**
     * Must be a collaboration diagram, otherwise execute does nothing.
     */
    protected UDiagram diagram;

    protected boolean noTransaction = false;

    /**
     * True sends from the link's source to its target; false reverses them.
     */
    protected boolean direction = true;

    /**
     * @param presentation 作成するメッセージのプレゼンテーション
     */
    public void setPresentation(IMessageCLPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * @param linkPresentation メッセージを付けるリンク
     */
    public void setLinkPresentation(ILinkPresentation linkPresentation) {
        this.linkPresentation = linkPresentation;
    }

    /**
     * @param diagram 対象の図
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * @param direction trueの場合、リンクの始点から終点へ送る
     */
    public void setDirection(boolean direction) {
        this.direction = direction;
    }

    /**
     * @param noTransaction 完了通知に渡す値
     */
    public void setNoTransaction(boolean noTransaction) {
        this.noTransaction = noTransaction;
    }

    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

            if (presentation == null || doc == null ||
                    !(this.diagram instanceof UCollaborationDiagram)) {
                return;
            }

            // The local cast shadows the field; SimpleDiagram and SimpleCollaborationDiagram still
            // receive the field.
            UCollaborationDiagram diagram = (UCollaborationDiagram) this.diagram;

            try {
                doc.beginTransaction();
                SimpleDiagram simpleDiagram = new SimpleDiagram(doc, this.diagram);
                SimpleAction simpleAction =
                        new SimpleAction(doc);
                UAction action = simpleAction.createCallAction(null, null);
                // The action takes the next project message number and the message copies that
                // name below, so both share it.
                simpleAction.setName(ResourceManager.getInstance()
                        .getString("uml.message.label") +
                        AppContext.ProjectHolder.getCurrentProject().messageNum++);

                // The message always goes into the first interaction; a collaboration with none
                // throws, which is aborted and shown.
                UInteraction interaction =
                        (UInteraction) diagram.getCollaboration()
                                .getInteractions().get(0);
                SimpleMessage simpleMessage = new SimpleMessage(doc);
                UMessage message = simpleMessage.createMessage(interaction, action);

                EntityStore.markModified(message);
                message.setName(action.getName());
                simpleMessage.setCommunicationConnection((UAssociationRole) linkPresentation
                        .getModel());
                IObjectPresentation sourcePresentation =
                        (IObjectPresentation) linkPresentation.getSourcePresentation();
                IObjectPresentation targetPresentation =
                        (IObjectPresentation) linkPresentation.getTargetPresentation();
                //向きに応じて送信側と受信側を決める。
                if (this.direction) {
                    simpleMessage.setSender((UClassifierRole) sourcePresentation.getModel());
                    simpleMessage.setReceiver((UClassifierRole) targetPresentation.getModel());
                } else {
                    simpleMessage.setSender((UClassifierRole) targetPresentation.getModel());
                    simpleMessage.setReceiver((UClassifierRole) sourcePresentation.getModel());
                }

                doc.addEntity(presentation);
                presentation.setDirection(this.direction);
                presentation.setLinkPresentation(linkPresentation);

                // The presentation is registered with the store before it is added to the diagram
                // together with its message.
                simpleDiagram.addPresentation(presentation, message);

                presentation.addServer(linkPresentation, 0);
                SimpleCollaborationDiagram simpleCollaborationDiagram =
                        new SimpleCollaborationDiagram(doc, this.diagram);
                //メッセージ番号を振り直す。
                simpleCollaborationDiagram.setAllMessageIndex();

                //図の表示設定を反映する。
                presentation.setParameterVisibility(diagram.isMessageParamVisible());

                presentation.setParameterTypeVisibility(diagram.isMessageParamTypeVisible());

                presentation.setParameterDirectionKindVisibility(diagram.isMessageParamDirectionKindVisible());

                JomtUtilities.compareStereotypeAndsetTagValue(message);

                presentation.setReturnValueVisibility(diagram.isMessageReturnValueVisible());

                presentation.setReturnValueVariableVisibility(diagram.isMessageReturnValueVariableVisible());

                doc.endTransaction();
                // The refresh runs only after the transaction has ended successfully.
                AppContext.Notifier.refresh(noTransaction);
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

}
