package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a extend on a diagram: the base is the source end (the arrow end, as the extend
 * mode draws it) and the extension the target end.
 */
public class ExtendPresentation extends BinaryRelationPresentation implements IExtendPresentation {

    private static final long serialVersionUID = 1L;

    public void setExtension(IUseCasePresentation extension) {
        setTargetPresentation(extension);
    }

    public void setBase(IUseCasePresentation base) {
        setSourcePresentation(base);
    }
}
