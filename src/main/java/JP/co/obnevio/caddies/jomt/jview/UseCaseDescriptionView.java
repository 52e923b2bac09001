package JP.co.obnevio.caddies.jomt.jview;

/**
 * UseCaseDescriptionView
 */
public class UseCaseDescriptionView {
}
