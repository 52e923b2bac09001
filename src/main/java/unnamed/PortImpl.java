package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IPort;

/**
 * API wrapper of a port.
 */
public class PortImpl extends ModelElementWrapper implements IPort {

    /**
     * The wrapped port.
     */
    private UPort port;

    public PortImpl(UPort port) {
        super(port);
        this.port = port;
    }

    /**
     * @return the wrapped port
     */
    public UPort getUPort() {
        return port;
    }

    /**
     * Sets the type of the port: the classifier with the given (full) name. Call it inside a
     * transaction.
     */
    @Override
    public void setTypeExpression(String type) throws InvalidEditingException {
        if (type == null || type.isEmpty()) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        UClassifier classifier = ModelAccess.findClassifier(type);
        if (classifier == null) {
            throw new InvalidEditingException("noTargetClassifier", "Target classifier doesn't exist.");
        }
        ((SimplePort) SimpleUmlUtil.getSimpleUml(port)).setType(classifier);
    }
}
