package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Copies attributes, operations and ER attributes into another classifier.
 */
public class FeatureCopyUtil {
}
