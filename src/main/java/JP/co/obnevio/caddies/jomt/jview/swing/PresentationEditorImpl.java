package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * PresentationEditorImpl
 */
public class PresentationEditorImpl {
}
