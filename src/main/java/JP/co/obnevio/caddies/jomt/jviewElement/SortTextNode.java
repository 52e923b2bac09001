package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * A view element that shows a list of text labels in order (the attributes and operations of a
 * classifier), in which the arrow keys move from label to label.
 */
public interface SortTextNode {

    /**
     * @return the label before the given one, or null for the first label
     */
    PresentationElement findPrevious(PresentationElement label);

    /**
     * @return the label after the given one, or null for the last label
     */
    PresentationElement findNext(PresentationElement label);
}
