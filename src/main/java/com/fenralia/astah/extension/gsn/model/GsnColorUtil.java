/*
 * Chooses a default fill color for a GSN presentation. It does this by mapping its concrete type
 * to a property key and reading that key through ResourceStrings.getColor. Any other presentation
 * is passed to SysmlColorUtil.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ResourceStrings;

import com.fenralia.astah.extension.sysml.model.SysmlColorUtil;

import unnamed.ColorValue;

/**
 * 色のデフォルト値を提供する色ユーティリティクラス
 *
 */
public class GsnColorUtil extends SysmlColorUtil {
    
    //プロパティーキー
    private static final String COLOR_GOAL = "gsn.color.goal"; //$NON-NLS-1$
    private static final String COLOR_STRATEGY = "gsn.color.strategy"; //$NON-NLS-1$
    private static final String COLOR_SOLUTION = "gsn.color.solution"; //$NON-NLS-1$
    private static final String COLOR_CONTEXT = "gsn.color.context"; //$NON-NLS-1$
    private static final String COLOR_JUSTIFICATION = "gsn.color.justification"; //$NON-NLS-1$
    private static final String COLOR_ASSUMPTION = "gsn.color.assumption"; //$NON-NLS-1$
    private static final String COLOR_MODULE = "gsn.color.module"; //$NON-NLS-1$
    

    /**
     * Gsnプレゼンテーション毎のデフォルト色を返します。
     * 
     * @param p
     *            プレゼンテーション
     * @return 色
     */
    public static ColorValue getDefaultColor(RectPresentation p) {
        if(p instanceof GoalPresentation){
            // The instanceof checks run in order and the first match decides, so a presentation
            // matching two branches gets the color of the earlier one.
            return ResourceStrings.getColor(COLOR_GOAL);
        } else if (p instanceof StrategyPresentation) {
            return ResourceStrings.getColor(COLOR_STRATEGY);            
        } else if (p instanceof SolutionPresentation) {
            return ResourceStrings.getColor(COLOR_SOLUTION);            
        } else if (p instanceof ContextPresentation) {
            return ResourceStrings.getColor(COLOR_CONTEXT);
        } else if (p instanceof JustificationPresentation) {
            return ResourceStrings.getColor(COLOR_JUSTIFICATION);
        } else if (p instanceof AssumptionPresentation) {
            return ResourceStrings.getColor(COLOR_ASSUMPTION);
        } else if (p instanceof ModulePresentation) {
            return ResourceStrings.getColor(COLOR_MODULE);
        } else {
            // For any presentation that is not one of the seven GSN types listed, the result is
            // whatever SysmlColorUtil returns.
            return SysmlColorUtil.getDefaultColor(p);
        }
    }

}
