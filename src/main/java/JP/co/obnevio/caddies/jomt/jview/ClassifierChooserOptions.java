package JP.co.obnevio.caddies.jomt.jview;

/**
 * ClassifierChooserOptions
 */
public class ClassifierChooserOptions {
}
