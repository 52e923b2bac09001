package com.fenralia.astah.extension.gsn.control.xmi;

import com.fenralia.astah.extension.gsn.model.IStrategyPresentation;
import com.fenralia.astah.extension.gsn.model.StrategyPresentation;

import unnamed.hW;
import unnamed.iC;
import unnamed.iL;
import unnamed.jm;
import unnamed.kn;

/**
 * XMI form of a strategy presentation.
 */
public class XMIStrategyPresentation extends hW {

    public XMIStrategyPresentation() {
    }

    public XMIStrategyPresentation(IStrategyPresentation strategy) {
        super(strategy);
        this.s = "StrategyPresentation";
    }

    /**
     * Uses the same string, "StrategyPresentation", that the wrapping constructor assigns to s.
     */
    public static void registerRules() {
        h_2.addObjectCreate("!*/StrategyPresentation", StrategyPresentation.class);
        kn.f("StrategyPresentation");
        iC.c("StrategyPresentation");
        jm.e("StrategyPresentation");
        iL.d("StrategyPresentation");
        hW.b("StrategyPresentation");
    }
}
