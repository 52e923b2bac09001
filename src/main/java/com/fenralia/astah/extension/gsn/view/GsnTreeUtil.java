/*
 * Creates browser tree nodes and tags each with the model-type string that the counters and index
 * methods of GsnJomtTreeNode compare against. GSN elements and "Gsn Diagram" diagrams get the GSN
 * constants; every other element or diagram type is handed to the SysML tree utility it extends.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.sysml.view.SysmlTreeUtil;

import java.util.Map;

/**
 * ツリーノード生成ユーティリティ
 *
 */
public class GsnTreeUtil extends SysmlTreeUtil {

    @Override
    protected JomtTreeNode createNewNode(PresentationHolder userObject) {

        // Returning the GSN node means every node built through createNewNode carries the GSN
        // counters.
        return new GsnJomtTreeNode(userObject);
    }

    @Override
    public JomtTreeNode createTreeNode(Map data, UModelElement uml) {

        // The node is built before the kind is known; for a non-GSN element it is dropped and the
        // superclass builds its own. The data map is only passed on in that case.
        JomtTreeNode newNode = createNewNode(new PresentationHolder(uml));

        if (GsnProfile.isGoal(uml)) {

            newNode.setModelType(GsnJomtTreeNode.GOAL);
        }
        else if (GsnProfile.isStrategy(uml)) {

            newNode.setModelType(GsnJomtTreeNode.STRATEGY);
        }
        else if (GsnProfile.isSolution(uml)) {

            newNode.setModelType(GsnJomtTreeNode.SOLUTION);
        }
        else if (GsnProfile.isContext(uml)) {

            newNode.setModelType(GsnJomtTreeNode.CONTEXT);
        }
        else if (GsnProfile.isJustification(uml)) {

            newNode.setModelType(GsnJomtTreeNode.JUSTIFICATION);
        }
        else if (GsnProfile.isAssumption(uml)) {

            newNode.setModelType(GsnJomtTreeNode.ASSUMPTION);
        }
        else if (GsnProfile.isModule(uml)) {

            newNode.setModelType(GsnJomtTreeNode.MODULE);
        }
        else {
            return super.createTreeNode(data, uml);
        }

        return newNode;
    }
    
    @Override
    public void setDiagramNodeType(JomtTreeNode newNode, String diagramType) {
        
        // diagramType must not be null, since equals is called on it.
        if(diagramType.equals("Gsn Diagram")) {
            
            newNode.setModelType(GsnJomtTreeNode.GSN_DIAGRAM);
        }
        else {
            
            super.setDiagramNodeType(newNode, diagramType);
        }
    }
}
