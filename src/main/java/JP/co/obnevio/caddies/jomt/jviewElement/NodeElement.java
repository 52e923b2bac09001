package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * The text of a mind map topic: a label that starts editing when the topic is selected and a key
 * is typed, and whose edited text becomes the topic text.
 */
public class NodeElement extends LabeledElementView {

    public NodeElement() {
        super();
        setSelectAllOnEdit(true);
    }
}
