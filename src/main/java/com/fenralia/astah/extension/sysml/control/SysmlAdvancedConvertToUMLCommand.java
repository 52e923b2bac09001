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
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand#a(java.lang.Object, JP.co.obnevio.caddies.uml.ModelManagement.UPackage, java.lang.String, java.lang.String)
	 */
	protected UModelElement a(Object ps, UPackage pack, String elementName,
			String type) {
		
		// SysMLのモデルを生成する
		if (type.equalsIgnoreCase(b("ui.mindmap_topic_uml_convert.block.label"))) {
                     // The created SysML model is not returned; the result always comes from the
                     // superclass call below, with the same type string.
                     model = SysMLUtil.createBlock(j_2, pack, elementName);
        } else if (type.equalsIgnoreCase(b("ui.mindmap_topic_uml_convert.interfaceblock.label"))) {
            model = SysMLUtil.createInterfaceBlock(j_2, pack, elementName);
        } else if (type.equalsIgnoreCase(b("ui.mindmap_topic_uml_convert.constraintblock.label"))) {
            model = SysMLUtil.createConstraintBlock(j_2, pack, elementName);
        } else if (type.equalsIgnoreCase(b("ui.mindmap_topic_uml_convert.valuetype.label"))) {
            model = SysMLUtil.createValueType(j_2, pack, elementName);
        } else if (type.equalsIgnoreCase(b("ui.mindmap_topic_uml_convert.unit.label"))) {
            model = SysMLUtil.createUnit(j_2, pack, elementName);
        } else if (type.equalsIgnoreCase(b("ui.mindmap_topic_uml_convert.quantitykind.label"))) {
        	model = SysMLUtil.createQuantityKind(j_2, pack, elementName);
		}
		return super.a(ps, pack, elementName, type);
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand#a(java.lang.String)
	 */
	protected boolean a(String type) {
		// Must list the same label keys as the branches above so that every SysML type offered is
		// also accepted.
		return type.equalsIgnoreCase(b("ui.mindmap_topic_uml_convert.block.label")) || 
		type.equalsIgnoreCase(b("ui.mindmap_topic_uml_convert.interfaceblock.label")) || 
		type.equalsIgnoreCase(b("ui.mindmap_topic_uml_convert.constraintblock.label")) || 
		type.equalsIgnoreCase(b("ui.mindmap_topic_uml_convert.valuetype.label")) ||
		type.equalsIgnoreCase(b("ui.mindmap_topic_uml_convert.unit.label")) ||
		type.equalsIgnoreCase(b("ui.mindmap_topic_uml_convert.quantitykind.label")) ||
		super.a(type);
	}
	
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand#createPresentationFor(JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram, JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement)
	 */
	protected IJomtPresentation createPresentationFor(UDiagram diagram, UModelElement model) {
		
		// false is passed through unchanged to the SysML presentation factory.
		return CreateSysMLModelPresentationCommand.createPresentation(
				diagram,
				model,
				false);
	}
	
	

}
