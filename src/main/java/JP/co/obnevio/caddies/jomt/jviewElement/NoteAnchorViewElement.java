package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;

/**
 * View element of a note anchor: a dashed line without decorations.
 */
public class NoteAnchorViewElement extends RelationViewElement {

    public NoteAnchorViewElement(INoteAnchorPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(true);
        setEndStyle(1, END_NONE);
        setEndStyle(0, END_NONE);
    }
}
