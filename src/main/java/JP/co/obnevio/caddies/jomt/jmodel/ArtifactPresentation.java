package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a artifact on a diagram.
 */
public class ArtifactPresentation extends ClassifierPresentation implements IArtifactPresentation {

    private static final long serialVersionUID = 1L;
}
