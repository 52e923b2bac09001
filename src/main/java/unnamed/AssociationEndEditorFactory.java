package unnamed;

/**
 * Makes the property tab of association ends; SysML's part ends make their own kind by
 * overriding createEditor.
 */
public class AssociationEndEditorFactory {

    /** A new, not yet initialised association end tab. */
    protected AssociationEndEditor createEditor() {
        return new AssociationEndEditor();
    }
}
