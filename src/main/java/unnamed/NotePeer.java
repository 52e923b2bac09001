package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;

/**
 * XMI peer of a presentation of the kind Note: written as a "NotePresentation" element.
 */
public class NotePeer extends LabelPresentationRules {

    public NotePeer(INotePresentation target) {
        super(target);
        elementName = "NotePresentation";
    }
}
