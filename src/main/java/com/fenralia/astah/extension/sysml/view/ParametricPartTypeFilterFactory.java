/*
 * A factory for ParametricPartTypeFilter editors. createEditor delegates to newPartEditor, so both
 * routes return a new filtering editor on each call.
 */
package com.fenralia.astah.extension.sysml.view;

import unnamed.AssociationEndEditor;

public class ParametricPartTypeFilterFactory extends PartAssociationEndEditorFactory {

    @Override
    protected PartAssociationEndEditor newPartEditor() {
        ParametricPartTypeFilter editor = new ParametricPartTypeFilter();
        return editor;
    }

    @Override
    protected AssociationEndEditor createEditor() {
        return newPartEditor();
    }
}
