/*
 * Creates a port on the selected classifier, marks it with the full stereotype and a port-type
 * tagged value, and tags that stereotype as neither editable nor reorderable.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

public class CreateSysmlFullPortCommand extends CreateSysmlPortCommand {

    @Override
    protected UPort createPort2(EntityStore store, UClassifier selected) {
        SimplePort port = new SimplePort(store);
        UPort portInstance = port.createPort(selected);
        port.addStereotype("full");
        port.addTaggedValue("jude.sysml.port.type", "<<full>>");
        // The stereotype is looked up only after addStereotype, so that it exists and can take its
        // own tagged values.
        SimpleStereotype st = (SimpleStereotype)SimpleUmlUtil.getSimpleUml(port.getStereotype("full"));
        st.addTaggedValue("jude.stereotype.editable", "false");
        st.addTaggedValue("jude.stereotype.orderchangeable", "false");
        return portInstance;
    }

}
