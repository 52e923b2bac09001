/*
 * Specialises class creation for entity-relation diagrams. The command is a
 * CreateEntityClassCommand, and the presentation is a plain ClassifierPresentation switched to
 * notation type 1 and coloured with the external-tools colour registered under "entity". The mode
 * reports "CreateEntity", the same name used by the ER entity mode.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEntityClassCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * 【Entity Relation Diagram 用 】
 * 
 * EntityClass の Presentation を生成する。
 */
public class CreateEntityClassMode extends CreateClassMode {
    
    /**
     * EntityClass の生成に必要な Command を生成する。<p>
     * 
     * @return 生成された Command
     */

    @Override
    protected CreateClassifierCommand createCommand() {
        return(new CreateEntityClassCommand());
    }
    
    /**
     * EntityClass の Presentation を生成する.
     * 
     * @return 生成された ClassifierPresentation
     */
    @Override
    protected ILabelPresentation createPresentation(){
        IClassifierPresentation entity = new ClassifierPresentation();
        entity.setNotationType(1);
        
        // The colour is looked up each time a presentation is created, so whatever the current
        // "entity" colour setting is gets applied.
        entity.setBodyColor(
                AppContext.ExternalTools.getColor("entity"));
        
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
