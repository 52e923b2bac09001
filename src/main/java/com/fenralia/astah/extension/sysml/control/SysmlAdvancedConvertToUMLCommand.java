/*
 * Converts mind map topics into model elements and adds six SysML element kinds to the types the
 * base conversion knows. A topic type is matched case-insensitively against localized labels.
 * isModelElementType accepts the same six labels that createElementByType handles. Presentations
 * for converted models come from the SysML presentation command rather than from the base.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * <p>マインドマップのトピックからUML要素へ変換するクラス。</p>
 */
public class SysmlAdvancedConvertToUMLCommand extends AdvancedConvertToUMLCommand {
	
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand#createElementByType(java.lang.Object, JP.co.obnevio.caddies.uml.ModelManagement.UPackage, java.lang.String, java.lang.String)
	 */
	protected UModelElement createElementByType(Object ps, UPackage pack, String elementName,
			String type) {
		
		// SysMLのモデルを生成する
		if (type.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.block.label"))) {
                     // Each matched label creates the element through SysMLUtil in the given
                     // package and stores it in the inherited model field; the labels are tested
                     // in the order written.
                     model = SysMLUtil.createBlock(entityStore, pack, elementName);
        } else if (type.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.interfaceblock.label"))) {
            model = SysMLUtil.createInterfaceBlock(entityStore, pack, elementName);
        } else if (type.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.constraintblock.label"))) {
            model = SysMLUtil.createConstraintBlock(entityStore, pack, elementName);
        } else if (type.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.valuetype.label"))) {
            model = SysMLUtil.createValueType(entityStore, pack, elementName);
        } else if (type.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.unit.label"))) {
            model = SysMLUtil.createUnit(entityStore, pack, elementName);
        } else if (type.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.quantitykind.label"))) {
        	model = SysMLUtil.createQuantityKind(entityStore, pack, elementName);
		}
		// The base method is still called afterwards with the same arguments, and its result is
		// what this method returns.
		return super.createElementByType(ps, pack, elementName, type);
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand#isModelElementType(java.lang.String)
	 */
	protected boolean isModelElementType(String type) {
		// Must list the same labels as createElementByType, so that every type accepted here is
		// also created there; adding a SysML type means changing both methods.
		return type.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.block.label")) || 
		type.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.interfaceblock.label")) || 
		type.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.constraintblock.label")) || 
		type.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.valuetype.label")) ||
		type.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.unit.label")) ||
		type.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.quantitykind.label")) ||
		super.isModelElementType(type);
	}
	
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand#createPresentationFor(JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram, JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement)
	 */
	protected IJomtPresentation createPresentationFor(UDiagram diagram, UModelElement model) {
		
		// Delegates to the SysML presentation command, so converted models get their presentations
		// from it instead of from the base.
		return CreateSysMLModelPresentationCommand.createPresentation(
				diagram,
				model,
				false);
	}
	
	

}
