/*
 * Chooses the presentation class for a newly created connector and finds which presentations of a
 * connector end's role the connector should attach to. Item flows get an ItemFlowPresentation,
 * except on block definition diagrams where no presentation is made. Other connectors get a plain
 * ConnectorPresentation.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ShowConnectorsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.model.ItemFlowPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Command that creates connector presentations for the selection of
 * presentations.
 */
public class ShowSysmlConnectorsCommand extends ShowConnectorsCommand {
	@Override
	protected IConnectorPresentation createConnectorPresentation(
			UConnector newConnector, IJomtPresentation source) {
		UDiagram diagram = source.getDiagram();
		if (SysMLUtil.isItemFlow(newConnector)) {
			    // The diagram type string is compared with BLOCK_DEFINITION_DIAGRAM, and there
			    // null is returned so the item flow gets no presentation.
			    if (BLOCK_DEFINITION_DIAGRAM.equals(diagram.getDiagramType())) {
			    	return null;
			    }else{
			    	return new ItemFlowPresentation();
			    }
		} else {
			return new ConnectorPresentation();
		}
	}
	
	@Override
	protected List getConnectedPresentations(UConnectorEnd end, IUPresentation top) {
		UConnectableElement role = end.getRole();
        List matchingEdPres = new ArrayList();
        
        Object[] objs = role.getPresentations().toArray();
	    for (int i = 0; i < objs.length; i++) {
	    	IJomtPresentation pres = (IJomtPresentation)objs[i];
	        // An end with a part-with-port matches role presentations inside the top rectangle
	        // whose server 0 name equals the part's name. For example, port p on part a matches
	        // the p presentation whose server is named a.
	        if(getOwnerRect(pres) == top && end.getPartWithPort() != null && pres.getServer(0).getName().equals(end.getPartWithPort().getNameString())){           
	            matchingEdPres.add(pres);  
	        }else if(top.getDiagram().equals(pres.getDiagram()) && end.getPartWithPort() == null && pres.getName().equals(end.getRole().getNameString())){
	            matchingEdPres.add(pres);
	        }
        }
        return matchingEdPres;
	}
	
	/**
	 * The diagram type string that marks a block definition diagram.
	 */
	private static final String BLOCK_DEFINITION_DIAGRAM = "BlockDefinition Diagram";
}
