package com.fenralia.astah.extension.sysml;

import static com.fenralia.astah.extension.EditorDriver.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jcontrol.CommandDriver;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequirementDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

class SysmlScratchTest {
    @Test
    void req() throws Exception {
        edition("Y");
        try {
            newProject();
            System.out.println("rd " + CommandDriver.run(new CreateRequirementDiagramFromPrjCommand()));
            UDiagram d = AppContext.application.getCurrentDiagramView().getDiagram();
            System.out.println("type " + d.getDiagramType());
            tool("CreateRequirementMode"); System.out.println("req " + click(100, 100));
            tool("CreateBlockMode"); System.out.println("block " + click(400, 300));
            tool("CreateTestCaseMode"); System.out.println("tc " + click(100, 400));
            for (Object o : d.getPresentations()) System.out.println("  " + o.getClass().getSimpleName() + " " + ((IUPresentation) o).getModel() + " " + (o instanceof IRectPresentation ? ((IRectPresentation) o).getRect() : ""));
            tool("CreateSatisfyDependencyMode"); System.out.println("sat " + drag(410, 310, 110, 110));
            tool("CreateVerifyDependencyMode"); System.out.println("ver " + drag(110, 410, 110, 110));
            for (Object o : d.getPresentations()) { Object m = ((IUPresentation) o).getModel(); if (m instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UDependency) System.out.println("  DEP " + ((JP.co.obnevio.caddies.uml.Foundation.Core.UDependency) m).getClient() + "->" + ((JP.co.obnevio.caddies.uml.Foundation.Core.UDependency) m).getSupplier() + " " + ((JP.co.obnevio.caddies.uml.Foundation.Core.UDependency) m).getStereotypes()); }
        } finally {
            edition("P");
        }
    }
}
