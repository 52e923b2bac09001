/*
 * Creates an unlabelled child topic under the set topic and attaches an image file to it, in one
 * transaction. Two nested commands run with their own transactions turned off:
 * CreateMMTopicCommand makes the topic, then EditMMImageCommand applies the image to it. A failure
 * in either step aborts the whole transaction and is shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.File;

import unnamed.AbstractCommand;

public class CreateTopicWithImageCommand extends AbstractCommand {

    private File imageFile = null;
    private UMindMapDiagram mindMapDiagram;
    private IMMTopicPresentation topic;

    /**
     * Holds the topic from the latest execute; null until execute has created one.
     */
    private IMMTopicPresentation createdTopic = null;

    @Override
    public void execute() {

        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            createdTopic = createTopic();
            attachImage(createdTopic);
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
     * No label is set on the nested command, only the parent topic and the diagram.
     */
    private IMMTopicPresentation createTopic() {

        CreateMMTopicCommand command = new CreateMMTopicCommand();
        command.setParentTopic(topic);
        command.setDiagram(mindMapDiagram);
        command.setUseTransaction(false);

        callCommand(command);

        return command.getCreatedTopic();
    }

    /**
     * The parameter shadows the topic field; the image goes on the newly created topic, not on the
     * parent topic.
     */
    private void attachImage(IMMTopicPresentation topic) {

        EditMMImageCommand command = new EditMMImageCommand();
        command.setImageFile(imageFile);
        // The image command takes an array of presentations, so the single topic is wrapped in a
        // one-element array.
        command.setPresentations(new IUPresentation[] { topic });
        // Keeps the image edit inside the transaction opened by execute, just as
        // setUseTransaction(false) does for the topic command.
        command.setTransactional(false);

        callCommand(command);
    }

    public void setMindMapDiagram(UMindMapDiagram mindMapDiagram) {
        this.mindMapDiagram = mindMapDiagram;

    }

    public void setTopic(IMMTopicPresentation topic) {
        this.topic = topic;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

}
