package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The style templates of mind maps.
 */
public class MindmapStyleTemplate {
}
