package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;

import com.fenralia.astah.extension.gsn.model.IGoalPresentation;
import com.fenralia.astah.extension.gsn.model.IModulePresentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Puts the contents of a deployed GSN module in the place of the module presentation: the moved
 * presentations are shifted so that their top left corner lands on the module's location, and
 * the relation lines that ended at the module end at the module's top goal instead.
 */
public class ModuleRelinker {

    /**
     * @param topGoal the top goal of the module (null when no relation has to be moved to it)
     * @param movedPresentations the presentations taken over from the module's diagram
     * @param module the presentation of the module being deployed
     */
    public void relink(IGoalPresentation topGoal, List movedPresentations, IModulePresentation module) {
        moveToModuleLocation(movedPresentations, module);
        if (topGoal != null) {
            List clients = new ArrayList(module.getClients());
            for (Iterator it = clients.iterator(); it.hasNext();) {
                Object client = it.next();
                if (!(client instanceof IBinaryRelationPresentation)) {
                    continue;
                }
                IBinaryRelationPresentation relation = (IBinaryRelationPresentation) client;
                if (relation.getSourcePresentation() == module) {
                    relation.setSourcePresentation(topGoal);
                } else if (relation.getTargetPresentation() == module) {
                    relation.setTargetPresentation(topGoal);
                } else {
                    continue;
                }
                RelationPresentationUtil.adjustPoints(relation);
            }
        }
        for (Iterator it = movedPresentations.iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof IBinaryRelationPresentation) {
                RelationPresentationUtil.adjustPoints((IBinaryRelationPresentation) p);
            }
        }
    }

    private void moveToModuleLocation(List movedPresentations, IModulePresentation module) {
        Pnt2d target = module.getLocation();
        if (target == null) {
            return;
        }
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        List rects = new ArrayList();
        for (Iterator it = movedPresentations.iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof IRectPresentation && p != module && ((IRectPresentation) p).getContainer() == null) {
                IRectPresentation rect = (IRectPresentation) p;
                Pnt2d location = rect.getLocation();
                minX = Math.min(minX, location.x);
                minY = Math.min(minY, location.y);
                rects.add(rect);
            }
        }
        if (rects.isEmpty()) {
            return;
        }
        double dx = target.x - minX;
        double dy = target.y - minY;
        for (Iterator it = rects.iterator(); it.hasNext();) {
            IRectPresentation rect = (IRectPresentation) it.next();
            Pnt2d location = rect.getLocation();
            rect.setLocation(new Pnt2d(location.x + dx, location.y + dy));
        }
    }
}
