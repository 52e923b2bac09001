package JP.co.obnevio.caddies.jomt.jview;

/**
 * PresentationEditor
 */
public interface PresentationEditor {
}
