package unnamed;

/**
 * Makes association end editors.
 */
public class AssociationEndEditorFactory {
}
