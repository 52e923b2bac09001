package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUParameterImp;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Map;

/**
 * Editing helper of a parameter of an operation (with the multiplicity used for array types).
 */
public class JSimpleParameter extends SimpleParameter {

    public JSimpleParameter() {
    }

    public JSimpleParameter(EntityStore entityStore) {
        super(entityStore);
    }

    public JSimpleParameter(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates an in parameter of the type as the last parameter of the operation. */
    public UParameter createParameter(UOperation operation, UClassifier type) {
        JUParameterImp p = new JUParameterImp();
        addEntity(p);
        setElement(p);
        p.setKind(UParameterDirectionKind.IN);
        p.setMultiplicity(new UMultiplicity());
        if (operation != null) {
            operation.addParameter(p);
            p.setBehavioralFeature(operation);
        }
        setType(type);
        return p;
    }

    /** Creates a parameter with the name, type and direction. */
    public UParameter createParameter(UOperation operation, UClassifier type, String name,
            UParameterDirectionKind direction) {
        UParameter p = createParameter(operation, type);
        setName(name);
        setDirection(direction);
        return p;
    }

    /** Creates a parameter of the type right after the brother parameter. */
    public UParameter createBrotherParameter(UOperation operation, UClassifier type, UParameter brother) {
        UParameter p = createParameter(operation, type);
        int i = operation.getParameters().indexOf(brother);
        if (i >= 0) {
            operation.addParameter(i + 1, p);
        }
        return p;
    }

    /**
     * Creates a parameter from the parameters of a property view: the operation is the model of
     * the parameters, "n0" the name, "t2" the type, "d4" the direction.
     *
     * @throws IllegalParameterException when the parameters name no operation
     */
    public UParameter createModel(ModelParameters params) throws IllegalParameterException {
        Object owner = params.getModel();
        if (!(owner instanceof UOperation)) {
            throw new IllegalParameterException("no operation for the new parameter");
        }
        Map p = (Map) params;
        UClassifier type = null;
        if (p.get("t2") instanceof TypeExpression) {
            type = ((TypeExpression) p.get("t2")).getClassifier();
        } else if (p.get("t2") instanceof UClassifier) {
            type = (UClassifier) p.get("t2");
        }
        UParameter param = createParameter((UOperation) owner, type);
        setParameters(p);
        return param;
    }

    public UParameterDirectionKind getDirection() {
        return parameter().getKind();
    }

    public void setDirection(UParameterDirectionKind direction) {
        parameter().setKind(direction);
    }

    @Override
    public Map getParameters() {
        Map m = super.getParameters();
        UParameter p = parameter();
        UMultiplicity mult = p instanceof JUParameter ? ((JUParameter) p).getMultiplicity() : null;
        m.put("t2", new TypeExpression(p.getType(), mult));
        m.put("d4", p.getKind());
        return m;
    }

    /** Besides the keys of every element: "t2" type, "d4" direction. */
    @Override
    public void setParameters(Map p) {
        super.setParameters(p);
        if (p == null) {
            return;
        }
        Object t = p.get("t2");
        if (t instanceof TypeExpression) {
            TypeExpression te = (TypeExpression) t;
            if (te.getClassifier() != null) {
                setType(te.getClassifier());
            }
            if (parameter() instanceof JUParameter) {
                ((JUParameter) parameter()).setMultiplicity((UMultiplicity) te.getMultiplicity().clone());
            }
        } else if (t instanceof UClassifier) {
            setType((UClassifier) t);
        }
        if (p.get("d4") instanceof UParameterDirectionKind) {
            setDirection((UParameterDirectionKind) p.get("d4"));
        }
    }

    /** Removes the parameter from its operation and from the store. */
    @Override
    public void remove() {
        UBehavioralFeature f = parameter().getBehavioralFeature();
        if (f != null) {
            f.removeParameter(parameter());
        }
        super.remove();
    }

    /** Adds array dimensions of unknown size to the parameter type. */
    public void addArrays(int count) {
        if (!(parameter() instanceof JUParameter) || count <= 0) {
            return;
        }
        JUParameter p = (JUParameter) parameter();
        UMultiplicity m = p.getMultiplicity() == null ? new UMultiplicity() : (UMultiplicity) p.getMultiplicity().clone();
        for (int i = 0; i < count; i++) {
            m.addMultiplicityRange(new JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange());
        }
        p.setMultiplicity(m);
    }
}
