package JP.co.obnevio.caddies.jomt.jview;

/**
 * DefinitionTextArea
 */
public class DefinitionTextArea {
}
