/*
 * Turns mind-map topic presentations into attributes of an ER entity. Once the setters supply the
 * entity, the topic list and the diagram, execute opens one document transaction. It then runs one
 * CreateERAttributeCommand per topic, named from the topic label and made unique among the
 * entity's attributes. Any failure aborts the transaction and is shown to the user.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * トピックをERAttributeに変換するコマンド。
 */
public class ConvertTopicesToERAttributesCommand extends AbstractCommand {
    private EREntity entity;
    private List presentations;
    private String argumentString;
    private UERDiagram diagram;

    @Override
    public void setArgumentString(String argString) {
        // Unlike the UML conversion, null is stored here, and a null argument makes execute do
        // nothing.
        argumentString = argString;
    }

    @Override
    public void execute() {
        // A missing entity, diagram or argument, or an empty topic list, ends the call before a
        // transaction starts.
        if (entity == null
            || diagram == null
            || argumentString == null
            || presentations.isEmpty()) {
            return;
        }
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            String attributeName;
            diagram.getModelType();

            for (Iterator iter = presentations.iterator(); iter.hasNext();) {
                IMMTopicPresentation topic =
                    (IMMTopicPresentation) iter.next();
                CreateERAttributeCommand comm =
                    new CreateERAttributeCommand();
                comm.setArgumentString(argumentString);
                comm.setTargetClassifier(entity);
                String topicText = topic.getLabel();
                attributeName =
                    uniqueAttributeName(topicText, entity);
                comm.setAttributeName(attributeName);

                // On a diagram whose model type is "Physical Model", the alias is also set to a
                // unique name, computed again against the same entity.
                if (diagram.getModelType().equals(
                    "Physical Model")) {
                    comm.setAliasName(
                        uniqueAttributeName(topicText, entity));
                }

                // Each sub-command runs inside this transaction, so all the attributes commit or
                // abort together.
                comm.setAutoTransaction(false);
                callCommand(comm);
            }
            doc.endTransaction();
        } catch (BadTransactionException ex) {
            MessageDialogs.showException(ex);
            doc.abortTransaction();
        } catch (Exception ex) {
            doc.abortTransaction();
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Appends "_0", "_1" and so on to the original name until no attribute matches; with "id" and
     * "id_0" taken, the result is "id_1". Suffixes never stack, so "id_0_0" is never tried.
     */
    private String uniqueAttributeName(
        String attributeName,
        EREntity entity) {
        String tempName = attributeName;
        int i = 0;
        while (hasAttributeNamed(tempName, entity)) {
            tempName =
                attributeName
                    + "_"
                    + String.valueOf(i).toString();
            i++;
        }
        attributeName = tempName;
        return attributeName;
    }

    private boolean hasAttributeNamed(
        String attributeName,
        EREntity entity) {
        // Casts each structural feature to ERAttribute and compares names exactly, case included.
        for (Iterator iter =
            entity.getStructuralFeatures().iterator();
            iter.hasNext();
            ) {
            ERAttribute attribute = (ERAttribute) iter.next();
            if (attributeName.equals(attribute.getNameString())) {
                return true;
            }
        }
        return false;
    }

    public void setEntity(EREntity entity) {
        this.entity = entity;
    }

    public void setPresentations(List presentations) {
        this.presentations = presentations;
    }

    public void setDiagram(UERDiagram edgDiagram) {
        diagram = edgDiagram;
    }

}
