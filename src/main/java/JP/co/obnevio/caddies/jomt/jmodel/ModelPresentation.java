package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a model on a diagram.
 */
public class ModelPresentation extends PackagePresentation implements IModelPresentation {

    private static final long serialVersionUID = 1L;
}
