package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleElementResidence.
 */
public class SimpleElementResidence extends SimpleUml {
}
