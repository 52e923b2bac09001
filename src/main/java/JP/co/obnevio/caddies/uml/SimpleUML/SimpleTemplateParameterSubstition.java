package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleTemplateParameterSubstition.
 */
public class SimpleTemplateParameterSubstition extends SimpleUml {
}
