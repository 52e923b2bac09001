/*
 * Defines the base mode for placing ER entities. It pairs a fresh CreateEREntityCommand with an
 * EREntityPresentation that is initialised against the current diagram, and it reports the mode
 * name "CreateEntity". The numbered and named entity subclasses override only the command step to
 * preset an entity type, and they inherit presentation creation and the mode name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEREntityCommand;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

public class CreateEREntityMode extends CreateClassifierMode{
    
    /**
     * EREntity の生成に必要な Command を生成する。<p>
     * 
     * @return 生成された Command
     */

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateEREntityCommand();
    }
    
    /**
     * EREntity の Presentation を生成する.
     * 
     * @return 生成された EREntityPresentation
     */
    @Override
    protected ILabelPresentation createPresentation(){
        EREntityPresentation entity = new EREntityPresentation();
        // The presentation defaults are taken from the diagram held by diagramContext.
        ClassifierFactory.initPresentation(diagramContext.getDiagram(), entity);
        return entity;
    }

    /**
     *  モード名を返す。<p>
     *  
     *  @return カレントModeの名前
     */
    @Override
    protected String getModeName() {
        return "CreateEntity";
    }
}
