package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleClassifierTemplateParameter.
 */
public class SimpleClassifierTemplateParameter extends SimpleTemplateParameter {
}
