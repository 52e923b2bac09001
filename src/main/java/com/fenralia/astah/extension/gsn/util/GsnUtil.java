package com.fenralia.astah.extension.gsn.util;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.gsn.model.IGsnNodePresentation;
import com.fenralia.astah.extension.gsn.model.IModulePresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.Font;

public class GsnUtil extends SysMLUtil{
    /**
     * Reset a mouse mode of dnd.
     * 
     * @param view
     *            [in] target View to reset a mouse mode.
     */
    public static void setDnDMode(DiagramView view) {

        // Non-GSN diagrams get the SysML drag-and-drop mode.
        String diaType = view.getDiagram().getDiagramType();
        String drawShape = "line";
        if (diaType.equals("Gsn Diagram")) {
            PropertyCallback builtInProperties = ResourceManager.getInstance();
            if (builtInProperties != null) {
                try {
                    // The mode class name comes from the built-in properties and is loaded
                    // reflectively; any failure is only printed, and the view keeps its previous
                    // mode.
                    DiagramMode dndMode = (DiagramMode) Class.forName(
                            builtInProperties.getString("jude.gsn_diagram_drag_and_drop_mode_manager")).newInstance();
                    dndMode.installAsDefaultMode(view);

                    // The line shape and icon-button preference are applied only after the mode
                    // has been installed successfully.
                    drawShape = AppContext.ConfigSettings.getString("gsn.gsn_diagram.line_shape.selected");
                    AppContext.Notifier.setLineStyle(drawShape);
                    boolean isIconButton = AppContext.ConfigSettings.getBoolean("diagram.editor.icon_button");
                    AppContext.Notifier.setIconButtonEnabled(view, isIconButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
        	SysMLUtil.setDnDMode(view);
        }
    }
	
    /**
     * Checks whether the given holder is a sub item (a statement or a description).
     * @param key presentation holder
     * @return  true if it is a sub item, false otherwise
     */
    public static boolean isSubItem(PresentationHolder key) {
        if (key == null) { return false; }
        IUPresentation iup = key.getPresentation();
        UElement diagramModel = key.getElement();
        // Statements count only on GSN node presentations, and descriptions only on module
        // presentations; anything else falls through to the SysML rule.
        if (iup instanceof IGsnNodePresentation) {
            // if statement,  returns true
            if (GsnProfile.isStatement(diagramModel)) { return true; }
        }
        if(iup instanceof IModulePresentation){
        	// If description return true
            if(GsnProfile.isDescription(diagramModel)){
            	return true;
            }
        }
        // ordinal process
        return SysMLUtil.isSubItem(key);
    }
    
    /**
     * Returns the font for the label.
     * @return  the font to use
     */
    public static Font getFontForLabelJandA() {
        return new Font(	"Dialog", Font.BOLD, 16);
    }
    
	public static boolean isSpecialInv(UModelElement user) {
		return (GsnProfile.isGsnNodeModel(user))  ? true : false;
	}

	
	/**
	 * return whether the model substitution is valid or not
	 * @param beforeModel
	 * @param afterModelType
	 * @return
	 */
	public static boolean isChangeToValidModel(final UModelElement beforeModel, String afterModelType)
	{
		// Changing into a GSN diagram or a MindMap is always rejected, even for GSN node models.
		if ("Gsn Diagram".equals(afterModelType) || "MindMap".equals(afterModelType))
		{
			return false;
		}
		else if (GsnProfile.isGsnNodeModel(beforeModel))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns whether the target is a GSN node model outside a GSN diagram.
	 * 
	 * @param type
	 *            diagram type
	 * @param target
	 *            the target to check
	 */
	public static boolean isExceptionalSpecialTarget(String type, Object target) {
		// True only for a GSN node model placed on a diagram whose type is not "Gsn Diagram".
		return (!type.equals("Gsn Diagram") && GsnProfile.isGsnNodeModel(target))
				? true
				:false;
	}	
	

}
