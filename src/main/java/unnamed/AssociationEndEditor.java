package unnamed;

/**
 * Edits an association end in a property view and checks the types it may have.
 */
public class AssociationEndEditor {
}
