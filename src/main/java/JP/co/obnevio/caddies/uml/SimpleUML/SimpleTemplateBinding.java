package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleTemplateBinding.
 */
public class SimpleTemplateBinding extends SimpleModelElement {
}
