package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleTemplateSignature.
 */
public class SimpleTemplateSignature extends SimpleUml {
}
