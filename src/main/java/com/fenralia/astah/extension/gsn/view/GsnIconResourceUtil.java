/*
 * Supplies the icons shown for GSN diagrams and GSN model elements, and hands every other element
 * to the SysML icon provider it extends. getIcon tests the element against one check after another
 * and returns from the first that matches, so the order of the checks decides the icon for an
 * element that would pass more than one. Each icon comes from Icons.loadIcon with a resource key
 * on its first request and is then kept in a static field, so all instances share one loaded Icon
 * per kind.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.sysml.view.SysmlIconResourceUtil;

import javax.swing.Icon;

/**
 * GSN用アイコンを提供するクラス。
 */
public class GsnIconResourceUtil extends SysmlIconResourceUtil {
    
    // アイコンの遅延初期化
    static transient Icon gsnDiagramIcon;
    static transient Icon goalIcon;
    static transient Icon strategyIcon;
    static transient Icon solutionIcon;
    static transient Icon contextIcon;
    static transient Icon justificationIcon;
    static transient Icon assumptionIcon;
    static transient Icon moduleIcon;

    @Override
    public Icon getIcon(UElement element, boolean isBrowserTree) {
        
        if(element instanceof UDiagram) {
            
            String diagramType = ((UDiagram)element).getDiagramType();
            
            // A diagram without a type gets null here at once; neither the GSN checks nor the
            // superclass are consulted for it.
            if(diagramType == null) {
                
                return null;
            }
            
            // Only the exact type string "Gsn Diagram" matches, case included; any other diagram
            // falls through to the element checks and then to the superclass.
            if(diagramType.equals("Gsn Diagram")) {
                
                return getFullPortIcon();
            }
        }
        
        if(GsnProfile.isGoal(element)) {
            
            return getProxyPortIcon();
        }
        
        if(GsnProfile.isStrategy(element)) {
            
            return getBlockDefinitionDiagramIcon();
        }
        
        if(GsnProfile.isSolution(element)) {
            
            return getInternalBlockDiagramIcon();
        }
        
        if(GsnProfile.isContext(element)) {
            
            return getParametricDiagramIcon();
        }
        
        if(GsnProfile.isJustification(element)) {
            
            return getBlockIcon();
        }
        
        if(GsnProfile.isAssumption(element)) {
            
            return getInterfaceBlockIcon();
        }
        
        if(GsnProfile.isModule(element)) {
            
            return getConstraintBlockIcon();
        }
        
        // Reached only when none of the seven GSN checks matched, so SysML and plain UML elements
        // keep the superclass's icons.
        return super.getIcon(element, isBrowserTree);
    }
    
    private Icon getFullPortIcon() {
        
        // The resource is read on the first call only, and the static field then serves every
        // later call and every instance. The other icon getters below follow the same pattern with
        // their own keys and fields.
        if(gsnDiagramIcon == null) {
            
            gsnDiagramIcon = Icons.loadIcon("projectview.icon.gsn_diagram_icon");
        }
        
        return gsnDiagramIcon;
    }

    private Icon getProxyPortIcon() {
        
        if(goalIcon == null) {
            
            goalIcon = Icons.loadIcon("projectview.icon.goal_icon");
        }
        
        return goalIcon;
    }

    private Icon getBlockDefinitionDiagramIcon() {
        
        if(strategyIcon == null) {
            
            strategyIcon = Icons.loadIcon("projectview.icon.strategy_icon");
        }
        
        return strategyIcon;
    }

    private Icon getInternalBlockDiagramIcon() {
        
        if(solutionIcon == null) {
            
            solutionIcon = Icons.loadIcon("projectview.icon.solution_icon");
        }
        
        return solutionIcon;
    }

    private Icon getParametricDiagramIcon() {
        
        if(contextIcon == null) {
            
            contextIcon = Icons.loadIcon("projectview.icon.context_icon");
        }
        
        return contextIcon;
    }
    
    private Icon getBlockIcon() {
        
        if(justificationIcon == null) {
            
            justificationIcon = Icons.loadIcon("projectview.icon.justification_icon");
        }
        
        return justificationIcon;
    }
    
    private Icon getInterfaceBlockIcon() {
        
        if(assumptionIcon == null) {
            
            assumptionIcon = Icons.loadIcon("projectview.icon.assumption_icon");
        }
        
        return assumptionIcon;
    }

    private Icon getConstraintBlockIcon() {
        
        if(moduleIcon == null) {
            
            moduleIcon = Icons.loadIcon("projectview.icon.module_icon");
        }
        
        return moduleIcon;
    }
}
