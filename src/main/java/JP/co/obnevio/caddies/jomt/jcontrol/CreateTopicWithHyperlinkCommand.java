/*
 * Creates a mind-map topic through CreateMMTopicCommand and registers a hyperlink owned by that
 * new topic, both inside one transaction. The setters supply the parent topic, diagram, label and
 * hyperlink before execute is called. Any exception aborts the transaction and is shown in a
 * dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AbstractCommand;

public class CreateTopicWithHyperlinkCommand extends AbstractCommand {

    private IMMTopicPresentation topic;
    private UMindMapDiagram mindMapDiagram;
    private Hyperlink hyperlink;
    private String topicText;

    @Override
    public void execute() {

        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            IMMTopicPresentation createdTopic = createTopic();
            // The owner must be set before the link is registered, because the owner is only known
            // once the nested command has created the topic.
            hyperlink.setOwner(createdTopic);
            applyHyperlink();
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
     * Builds the nested command from the stored label, parent topic and diagram, and returns
     * whatever topic it reports as created; the result is not checked here.
     */
    private IMMTopicPresentation createTopic() {
        
        CreateMMTopicCommand command = new CreateMMTopicCommand();
        command.setLabel(topicText);
        command.setParentTopic(topic);
        command.setDiagram(mindMapDiagram);
        // Makes the nested command work inside the transaction opened by execute instead of
        // managing its own.
        command.setUseTransaction(false);
        
        callCommand(command);
        
        return command.getCreatedTopic();
    }
    
    
    private void applyHyperlink() {
        HyperlinkUtil.addHyperlink(hyperlink);
    }
    
    
    public void setTopic(IMMTopicPresentation topic) {
        this.topic = topic;
        
    }

    public void setMindMapDiagram(UMindMapDiagram mindMapDiagram) {
        this.mindMapDiagram = mindMapDiagram;
        
    }

    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
        
    }

    public void setTopicText(String topicText) {
        this.topicText = topicText;
    }
}
