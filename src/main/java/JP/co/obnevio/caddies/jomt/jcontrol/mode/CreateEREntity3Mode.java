/*
 * Mode that creates ER entities through CreateEREntityCommand, with the entity type taken from the
 * resource key er.entity.type.name.3.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEREntityCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ResourceStrings;

/**
 * エンティティ3を新規作成するモードです。<br>
 *
 */
public class CreateEREntity3Mode extends CreateEREntityMode{

    @Override
    protected CreateClassifierCommand createCommand(){
        // A new command is built on each call, so the type name is read from the resources again
        // for every entity created.
        CreateEREntityCommand cmd = new CreateEREntityCommand();
        String sType = ResourceStrings.getString("er.entity.type.name.3");
        // This compares contents, so an empty resource value
        // skips the type name.
        if(!"".equals(sType)){
            cmd.setEntityType( sType );
        }
        return cmd;
    }
}
