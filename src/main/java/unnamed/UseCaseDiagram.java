/*
 * Wraps a use case diagram and reports its properties as a new map holding only the
 * frame_visibility entry.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IUseCaseDiagram;

import java.util.HashMap;

public class UseCaseDiagram extends DiagramWrapper implements IUseCaseDiagram{

    UDiagram diagram;
    
    public UseCaseDiagram(UDiagram diagram) {
        super(diagram);
        this.diagram = diagram;
    }

	public HashMap getProperties(){
		// A new map is built on each call, so changes made to it by a caller do not reach the
		// diagram.
		HashMap props = new HashMap();
		props.put("frame_visibility", getFrameVisibility());
		return props;
	}
}
