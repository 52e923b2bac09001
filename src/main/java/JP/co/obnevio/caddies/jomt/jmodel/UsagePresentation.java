package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a usage on a diagram.
 */
public class UsagePresentation extends DependencyPresentation implements IUsagePresentation {

    private static final long serialVersionUID = 1L;
}
