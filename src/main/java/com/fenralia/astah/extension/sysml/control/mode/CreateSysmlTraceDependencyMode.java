/*
 * Trace dependency mode that also accepts a BlockPresentation as the first endpoint, not only a
 * requirement presentation.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateTraceDependencyMode;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;

import com.fenralia.astah.extension.sysml.model.BlockPresentation;

/**
 * TraceDependencyを提供するプレゼンテーションを生成するマウスモードを定義したクラスです。
 */
public class CreateSysmlTraceDependencyMode extends
        CreateTraceDependencyMode {

    @Override
    protected boolean isSourceRequirement() {
        return (endpoints[0] instanceof IRequirementPresentation)
                || (endpoints[0] instanceof BlockPresentation);
    }
}
