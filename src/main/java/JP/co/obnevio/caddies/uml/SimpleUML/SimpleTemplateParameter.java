package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleTemplateParameter.
 */
public class SimpleTemplateParameter extends SimpleUml {
}
