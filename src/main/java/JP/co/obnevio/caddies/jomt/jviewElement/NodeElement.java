package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * The text of a mind map topic: a label that starts editing when the topic is selected and a key
 * is typed, and whose edited text becomes the topic text. It is selected with its topic (a click
 * selects the topic's body), so the mind map keys find it.
 */
public class NodeElement extends LabeledElementView {

    public NodeElement() {
        super();
        setSelectAllOnEdit(true);
    }

    @Override
    public boolean isSelected() {
        return super.isSelected() || owner instanceof GenericViewElement
            && ((GenericViewElement) owner).bodyFigure != null
            && ((GenericViewElement) owner).bodyFigure.isSelected();
    }
}
