/*
 * Editor that always holds the item flow property tab first and the tagged value tab second.
 */
package com.fenralia.astah.extension.sysml.view;

import unnamed.ModelEditor;
import unnamed.TaggedValueTab;

/**
 * モデルに対するタブセットクラスです。
 */
public class ModelTabSet extends ModelEditor {

    public ModelTabSet() {
    	addModelTab(new ItemFlowPropertyTab());
        addModelTab(new TaggedValueTab());
   }
}
