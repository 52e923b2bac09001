/*
 * Clones attributes from a project as the base command does, then resynchronizes constraint
 * parameter presentations for each cloned attribute before returning it.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CloneModelFromPrjCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * <div lang="ja">
 * 
 * プロジェクトからモデルを複製するコマンド。
 * 
 * </div>
 *
 */
public class SysmlCloneModelFromPrjCommand extends CloneModelFromPrjCommand {
	
	protected UAttribute cloneAttribute(UAttribute clonee, boolean cloneType) {
		UAttribute cloned = super.cloneAttribute(clonee, cloneType);
		SysMLUtil.synchronizeConstraintParameterPresentations(cloned);
		return cloned;
	}
}
