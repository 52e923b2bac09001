package JP.co.obnevio.caddies.jomt.jview;

/**
 * A project view tab whose element names can be edited in place.
 */
public interface DiagramNameEditor extends NameEditorView {
}
