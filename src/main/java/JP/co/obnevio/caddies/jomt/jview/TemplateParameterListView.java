package JP.co.obnevio.caddies.jomt.jview;

/**
 * TemplateParameterListView
 */
public class TemplateParameterListView {
}
