package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a extend on a diagram.
 */
public class ExtendPresentation extends BinaryRelationPresentation implements IExtendPresentation {

    private static final long serialVersionUID = 1L;

    public void setExtension(IUseCasePresentation extension) {
        setSourcePresentation(extension);
    }

    public void setBase(IUseCasePresentation base) {
        setTargetPresentation(base);
    }
}
