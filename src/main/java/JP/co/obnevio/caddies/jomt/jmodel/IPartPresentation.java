package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a part: what commands and views read and change on it.
 */
public interface IPartPresentation extends ILabelPresentation {

    boolean getNameVisibility();

    void setNameVisibility(boolean nameVisibility);

    boolean getTypeVisibility();

    void setTypeVisibility(boolean typeVisibility);

    boolean getMultiplicityVisibility();

    void setMultiplicityVisibility(boolean multiplicityVisibility);

    boolean isInternalPart();

    void setInternalPart(boolean internalPart);
}
