package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;

import java.awt.Font;

/**
 * View element of a message in a sequence diagram: a solid arrow with a filled head for a synchronous call, an open head otherwise; a reply is dashed.
 * The name of the message stands over the middle of its line.
 */
public class MessageViewElement extends RelationViewElement {

    public MessageViewElement(IMessagePresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        boolean reply = isReturn();
        setDashed(reply);
        setEndStyle(1, isSynchronous() && !reply ? END_FILLED_ARROW : END_OPEN_ARROW);
        setEndStyle(0, END_NONE);
    }

    /**
     * Creates the name label of the message (the label its name is edited in).
     */
    @Override
    protected void initializeLabels() {
        super.initializeLabels();
        if (nameLabel == null) {
            nameLabel = new LabeledElementView();
            nameLabel.setHolder(getHolder());
            nameLabel.setAlignment(1);
            nameLabel.setFlags(0x40);
            addFigure(nameLabel);
            addHandle(nameLabel);
        }
    }

    /**
     * Puts the name of the message over the middle of its line.
     */
    @Override
    protected void updateEndpoints() {
        super.updateEndpoints();
        IMessagePresentation p = (IMessagePresentation) getRelation();
        if (nameLabel == null || p == null || p.getAllPoints().length < 2) {
            return;
        }
        String name = p.getModel() == null ? "" : p.getModel().getNameString();
        Font font = FontConverter.toSwingFont(ContainmentUtil.getFont(p));
        double width = Math.max(UnitUtil.getStringWidth(font, name) + 4, 20);
        double height = UnitUtil.getStringHeight(font, name) + 4;
        Pnt2d middle = p.getMiddlePnt();
        nameLabel.setHolder(new PresentationHolder(p.getModel(), p.getNamePresentation()));
        nameLabel.setFont(font);
        nameLabel.setText(name);
        nameLabel.setFullText(name);
        nameLabel.setBounds(middle.x - width / 2, middle.y - height - 1, width, height);
        nameLabel.setDepth(getDepth() - 2);
    }

    /**
     * @return whether the message is a synchronous call
     */
    protected boolean isSynchronous() {
        IMessagePresentation message = (IMessagePresentation) getRelation();
        return message.getMessage() == null || message.getMessage().getAction() == null
            || !message.getMessage().getAction().isAsynchronous();
    }

    /**
     * @return whether the message is a reply
     */
    protected boolean isReturn() {
        return ((IMessagePresentation) getRelation()).isReturnMsgPresentation();
    }
}
