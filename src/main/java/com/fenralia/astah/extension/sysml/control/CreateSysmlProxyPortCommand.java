/*
 * Creates a SysML proxy port with the same steps as its parent but with proxy as the stereotype
 * and <<proxy>> as the port type tag; copying the port shape onto other presentations is inherited
 * unchanged.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

public class CreateSysmlProxyPortCommand extends CreateSysmlPortCommand {
    /**
     * The stereotype is added before getStereotype looks it up by name, and its editable and
     * orderchangeable tags are then set to false.
     */
    @Override
    protected UPort createPort2(EntityStore doc, UClassifier owner) {
        SimplePort port = new SimplePort( doc );
        UPort uport = port.createPort( owner );
        port.addStereotype( "proxy" );
        port.addTaggedValue( "jude.sysml.port.type", "<<proxy>>" );

        SimpleStereotype simplestereotype = (SimpleStereotype) SimpleUmlUtil.getSimpleUml( port.getStereotype( "proxy" ) );
        simplestereotype.addTaggedValue( "jude.stereotype.editable", "false" );
        simplestereotype.addTaggedValue( "jude.stereotype.orderchangeable", "false" );

        return uport;
    }
}
