package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a text: what commands and views read and change on it.
 */
public interface ITextPresentation extends ILabelPresentation {

    String getText();

    void setText(String text);
}
