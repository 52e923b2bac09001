package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a include on a diagram: the addition is the source end (the arrow end, as the
 * include mode draws it) and the base the target end.
 */
public class IncludePresentation extends BinaryRelationPresentation implements IIncludePresentation {

    private static final long serialVersionUID = 1L;

    public void setBase(IUseCasePresentation base) {
        setTargetPresentation(base);
    }

    public void setAddition(IUseCasePresentation addition) {
        setSourcePresentation(addition);
    }
}
