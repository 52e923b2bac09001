/*
 * Conversion panel that picks a label message for each SysML type name and hands every other name
 * to the UML panel.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jview.UmlDndConvertPanel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Set;

public class SysmlDndConvertPanel extends UmlDndConvertPanel
{
	public SysmlDndConvertPanel(Set aSet, UDiagram aDiagram,
			String baseTypeName)
	{
		super(aSet, aDiagram, baseTypeName);
	}

	@Override
	protected String getConvertedLabel()
	{
		// Matching is exact and case-sensitive, so "Interfaceblock" matches but "InterfaceBlock"
		// does not. A null typeName matches none of these literals and reaches the superclass.
		if ("Requirement".equals(typeName))
		{
			return getMessage("ui.uml_dnd_convert.requirement.label");
		}
		else if ("Testcase".equals(typeName))
		{
			return getMessage("ui.uml_dnd_convert.testcase.label");
		}
		else if ("Block".equals(typeName))
		{
			return getMessage("ui.uml_dnd_convert.block.label");
		}
		else if ("Interfaceblock".equals(typeName))
		{
			return getMessage("ui.uml_dnd_convert.interfaceblock.label");
		}
		else if ("Constraintblock".equals(typeName))
		{
			return getMessage("ui.uml_dnd_convert.constraintblock.label");
		}
		else if ("Quantitykind".equals(typeName))
		{
			return getMessage("ui.uml_dnd_convert.quantitykind.label");
		}
		else if ("Unit".equals(typeName))
		{
			return getMessage("ui.uml_dnd_convert.unit.label");
		}
		else if ("Valuetype".equals(typeName))
		{
			return getMessage("ui.uml_dnd_convert.valuetype.label");
		}
		else
		{
			return super.getConvertedLabel();
		}
	}
}
