package JP.co.obnevio.caddies.jomt.jview;

/**
 * MMTopicUMLConverter
 */
public class MMTopicUMLConverter {
}
