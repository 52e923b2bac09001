/*
 * Makes AssociationEndEditorFactory produce PartAssociationEndEditor instances. newPartEditor is
 * the hook a subclass overrides to supply its own editor.
 */
package com.fenralia.astah.extension.sysml.view;

import unnamed.AssociationEndEditor;
import unnamed.AssociationEndEditorFactory;

public class PartAssociationEndEditorFactory extends AssociationEndEditorFactory {
    
    protected PartAssociationEndEditor newPartEditor() {
        return new PartAssociationEndEditor();
    }
    
    @Override
    protected AssociationEndEditor createEditor() {
        return newPartEditor();
    }
}
