package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateUsageMode;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

/**
 * SysML用のUsageのプレゼンテーションを生成するマウスモードを定義したクラスです。
 */
public class CreateSysmlUsageMode extends CreateUsageMode {

    /**
     * The client must be a classifier accepted by PresentationCheck.isInterface and the supplier must be a port; anything
     * else is rejected.
     */
    @Override
    protected boolean canShowFeedback() {
        UModelElement client = endpoints[0].getModel();
        UModelElement supplier = endpoints[1].getModel();
        if (!(client instanceof UClassifier))
            return false;
        if (!PresentationCheck.isInterface((UClassifier) client))
            return false;

        if (!(supplier instanceof UPort))
            return false;
        return true;
    }

    @Override
    protected String getInvalidUsageMessageKey() {
        // Message key shown when the check in canShowFeedback() fails.
        return "invalid_usage_for_sysml.message";
    }
}
