/*
 * Chooses the peer object for each presentation: every overridden method checks the value against
 * SysML presentation types and returns the matching adapter or digester. Any value that matches
 * none of them falls back to the PeerFactory method it overrides. Classifier, label, part and
 * binary-relation presentations each have their own method.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.IInterfaceBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IItemFlowPresentation;
import com.fenralia.astah.extension.sysml.model.IQuantityKindPresentation;
import com.fenralia.astah.extension.sysml.model.ISysmlFramePresentation;
import com.fenralia.astah.extension.sysml.model.IUnitPresentation;
import com.fenralia.astah.extension.sysml.model.IValueTypePresentation;
import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;

public class PresentationHandlerFactory extends PeerFactory {
    @Override
    protected JomtPresentationPeer createClassifierPeer(IClassifierPresentation value) {
        // Every SysML classifier case sits inside the block test, so a unit, value type, interface
        // block, constraint block or quantity kind presentation that is not also an
        // IBlockPresentation goes to the superclass.
        if(value instanceof IBlockPresentation) {
            // Tests run in this order and the first match wins; a block presentation matching none
            // of them gets the plain BlockPresentationDigester.
            if(value instanceof IUnitPresentation) {
                return new UnitPresentationAdapter((IUnitPresentation)value);
            }
            if(value instanceof IValueTypePresentation){
                return new ValueTypePresentationAdapter((IValueTypePresentation)value);
            }
            if(value instanceof IInterfaceBlockPresentation) {
                return new InterfaceBlockPresentationAdapter((IInterfaceBlockPresentation) value);
            }
            if(value instanceof IConstraintBlockPresentation) {
                return new ConstraintBlockPresentationDigester((IConstraintBlockPresentation) value);
            }
            if(value instanceof IQuantityKindPresentation) {
                return new QuantityKindPresentationAdapter((IQuantityKindPresentation)value);
            }
            return new BlockPresentationDigester((IBlockPresentation)value);
        }
        return super.createClassifierPeer(value);
    }

    @Override
    protected JomtPresentationPeer createLabelPeer(ILabelPresentation value) {
        // Frames are checked before constraint parameters; other labels use the inherited peer.
        if(value instanceof ISysmlFramePresentation){
            return new SysmlFramePresentationAdapter((ISysmlFramePresentation)value);
        }
        if(value instanceof IConstraintParameterPresentation){
            return new ConstraintParameterPresentationDigester((IConstraintParameterPresentation)value);
        }
        return super.createLabelPeer(value);
    }
    
    @Override
    protected JomtPresentationPeer createPartPeer(IPartPresentation value) {
        if(value instanceof IConstraintPropertyPresentation){
            return new ConstraintPropertyPresentationDigester((IConstraintPropertyPresentation)value);
        }
        // This test uses the concrete ParametricDgmValuePropertyPresentation class rather than an
        // interface, so only that class or its subclasses get the parametric adapter.
        if(value instanceof ParametricDgmValuePropertyPresentation ) {
            return new ParametricDgmValuePropertyPresentationAdapter((ParametricDgmValuePropertyPresentation) value);
        }
        return super.createPartPeer(value);
    }

    @Override
    protected JomtPresentationPeer createBinaryRelationPeer(IBinaryRelationPresentation value) {
        // Only item flows get a SysML peer; other binary relations go to the superclass.
        if(value instanceof IItemFlowPresentation) {
            return new ItemFlowPresentationAdapter((IItemFlowPresentation)value);
        }
        return super.createBinaryRelationPeer(value);
    }
}
