package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a include on a diagram.
 */
public class IncludePresentation extends BinaryRelationPresentation implements IIncludePresentation {

    private static final long serialVersionUID = 1L;

    public void setBase(IUseCasePresentation base) {
        setSourcePresentation(base);
    }

    public void setAddition(IUseCasePresentation addition) {
        setTargetPresentation(addition);
    }
}
