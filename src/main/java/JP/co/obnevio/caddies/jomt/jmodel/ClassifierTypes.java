package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Tells the kinds of classifiers (requirement, test case, data store...) apart by their stereotypes and tagged values.
 */
public class ClassifierTypes {
}
