package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;

/**
 * XMI peer of a presentation of the kind NoteAnchor: written as a "NoteAnchorPresentation" element.
 */
public class NoteAnchorPeer extends BinaryRelationPresentationAdapter {

    public NoteAnchorPeer(INoteAnchorPresentation target) {
        super(target);
        elementName = "NoteAnchorPresentation";
    }
}
