/*
 * Drag-and-drop conversion dialog that reuses the UML dialog but builds its panel as a
 * SysmlDndConvertPanel, so SysML type names get their own labels.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jview.UmlDndConvertDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Set;

import javax.swing.JFrame;

public class ConvertDialog extends UmlDndConvertDialog
{
	public ConvertDialog(JFrame prtFrame, Set lostElemSet, UDiagram diagram,
			String baseTypeName)
	{
		// Delegates with a null enclosing element.
		this(prtFrame, null, lostElemSet, diagram, baseTypeName);
	}

	public ConvertDialog(JFrame prtFrame, UModelElement enclosElem,
			Set lostElemSet, UDiagram diagram, String baseTypeName)
	{
		super(prtFrame, enclosElem, lostElemSet, diagram, baseTypeName);
	}

	@Override
	protected void createConverterPanel()
	{
		// The panel gets the lost elements, diagram and base type name, but not the enclosing
		// element.
		convertPanel = new SysmlDndConvertPanel(lostElementSet, diagram, baseTypeName);
	}
}
