/*
 * Reorders one swimlane by dragging it to location, inside one transaction. Lanes form a chain
 * through their next and previous links. moveLanes picks a direction by comparing the lane's min
 * coordinate with location. The matching method moves the dragged lane across the neighbours it
 * passes, slides those neighbours back by the lane's width or span, and relinks the chain.
 * Horizontal lanes move along y and the others along x; setPresentation must be called before
 * execute, since the list starts as null.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

public class MoveSwimlaneCommand extends AbstractCommand {
    private List presentations = null;
    private Pnt2d location = null;
    private EntityStore entityStore;

    /**
     * Replaces any earlier list, so the command always moves exactly one lane.
     */
    public void setPresentation(ISwimlanePresentation p) {
        presentations = new ArrayList();
        presentations.add(p);
    }

    public void setLocation(Pnt2d p) {
        location = p;
    }

    /**
     *コマンドの実行を行う。
     */
    @Override
    public void execute() {
        // Nothing moves and no transaction opens without a lane and a target location.
        if (presentations.size() <= 0) {
            return;
        }
        if (location == null) {
            return;
        }
        entityStore = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectHolder.getCurrentProject().doc;

        try {
            entityStore.beginTransaction();
            moveLanes(presentations);
            entityStore.endTransaction();
        } catch (BadTransactionException bte) {
            MessageDialogs.showError(bte);
            entityStore.abortTransaction();
        } catch (Exception ex) {
            entityStore.abortTransaction();
            MessageDialogs.showError(ex);
        }
    }

    /**
     * スイムレーンを移動
     * @param List スイムレーンのプレゼンテーションのリスト
     */
    private void moveLanes(List swimlanes) {
        // A lane whose min coordinate is below the target moves toward larger coordinates (right
        // or down); otherwise it moves toward smaller ones.
        for (int i = 0; i < swimlanes.size(); i++) {
            ISwimlanePresentation swimlane =
                (ISwimlanePresentation) swimlanes.get(i);
            if (swimlane.isHorizontal()) {
                if (swimlane.getMinY() < location.y) {
                    moveLaneDown(swimlane);
                } else {
                    moveLaneUp(swimlane);
                }
            } else {
                if (swimlane.getMinX() < location.x) {
                    moveLaneRight(swimlane);
                } else {
                    moveLaneLeft(swimlane);
                }
            }
        }
    }

    /**
     * スイムレーンを右端までスライドし、移動指定位置にあわせる
     * @parma1 ISwimlanePresentation スイムレーンのプレゼンテーション
     */
    private void moveLaneRight(ISwimlanePresentation lane) {
        // Walks the following lanes while their minX stays at or before the target. endSlide is
        // the first neighbour and startSlide the last one passed. For example, lanes A[0,100],
        // B[100,200] and C[200,300] with A dragged to x=150: B (100≤150) is passed and C (200>150)
        // stops the walk. A then moves by 200-100=100 to [100,200], B slides by -100 to [0,100],
        // and A is linked in after B.
        double laneWidth = lane.getWidth();
        Vec2d moveOffset = new Vec2d(-laneWidth, 0);

        ISwimlanePresentation endSlide = lane.getNextLane();
        ISwimlanePresentation startSlide = null;

        if (endSlide != null) {
            ISwimlanePresentation temp = endSlide;
            while (temp != null) {
                if (temp.getMinX() > location.x) {
                    // Lanes beyond the target are not slid.
                    break;
                }
                startSlide = temp;

                temp = temp.getNextLane();
            }
        } else {
            // The last lane in the chain has nothing to its right to swap with.
            return;
        }

        if (startSlide == null) {
            return;
        }

        moveOffset.set(
                startSlide.getMaxX() - lane.getMaxX(), 0);
        Vec2d offset = new Vec2d(-laneWidth, 0);

        PartitionUtil.moveLaneContents(lane,
                moveOffset,
                endSlide,
                startSlide,
                offset);

        // First get rid of lane link forward, so we can move the lane.
        ISwimlanePresentation nextLane = lane.getNextLane();
        lane.setNextLane(null);
        lane.move(moveOffset);
        lane.setNextLane(nextLane);

        // First get rid of lane link forward, so we can move the lane.
        ISwimlanePresentation afterLastLane = startSlide.getNextLane();
        startSlide.setNextLane(null);
        endSlide.move(offset, false, true, false);
        startSlide.setNextLane(afterLastLane);

        // Update lane model.
        endSlide.setPreviousLane(lane.getPreviousLane());
        // B's previous link takes over A's old one, and A's old previous lane now points to B, so
        // the chain skips A until insertNextLane puts it back after startSlide.
        if (lane.getPreviousLane() != null) {
            lane.getPreviousLane().setNextLane(endSlide);
        }
        startSlide.insertNextLane(lane);
    }

    /**
     * スイムレーンを左端までスライドし、移動指定位置にあわせる
     * @parma1 ISwimlanePresentation スイムレーンのプレゼンテーション
     */
    private void moveLaneLeft(ISwimlanePresentation lane) {
        // Mirror of moveLaneRight: walks the preceding lanes while their maxX reaches the target.
        // For example, with C[200,300] dragged to x=150, B (max 200≥150) is passed and A (max 100)
        // stops the walk. C then moves by 100-200=-100 to [100,200], B slides by +100 to
        // [200,300], and C is linked in before B.
        double laneWidth = lane.getWidth();
        Vec2d moveOffset = new Vec2d(laneWidth, 0);

        // Start with the one to the left.
        ISwimlanePresentation endSlide = lane.getPreviousLane();
        ISwimlanePresentation startSlide = null;
        if (endSlide != null) {
            ISwimlanePresentation temp = endSlide;
            while (temp != null) {
                if (temp.getMaxX() < location.x) {
                    // Lanes beyond the target are not slid.
                    break;
                }
                startSlide = temp;
                temp = temp.getPreviousLane();
            }
        } else {
            // The first lane in the chain has nothing to its left to swap with.
            return;
        }
        if (startSlide == null) {
            return;
        }

        // This may be 0, meaning no movement for any.
        moveOffset.set(
                startSlide.getMinX() - lane.getMinX(), 0);
        Vec2d offset = new Vec2d(laneWidth, 0);

        PartitionUtil.moveLaneContents(lane,
                moveOffset,
                startSlide,
                endSlide,
                offset);

        // First get rid of lane link, so we can move the lane.
        ISwimlanePresentation nextLane = lane.getNextLane();
        lane.setNextLane(null);
        lane.move(moveOffset);
        lane.setNextLane(nextLane);

        // Realize, but do not move the moved lane.
        endSlide.setNextLane(null);
        startSlide.move(offset, false, true, false);
        endSlide.setNextLane(lane);
        endSlide.setNextLane(lane.getNextLane());

        // Update lane model.
        if (lane.getNextLane() != null) {
            lane.getNextLane().setPreviousLane(endSlide);
        }
        startSlide.insertPreviousLane(lane);
    }

    /**
     * スイムレーンを最下端までスライドし、移動指定位置にあわせる
     * @parma1 ISwimlanePresentation スイムレーンのプレゼンテーション
     */
    private void moveLaneDown(ISwimlanePresentation lane) {
        // Same as moveLaneRight but along y, using the lane's span and the neighbours' minY; for
        // example, a lane [0,50] dragged to y=70 past a lane [50,100] moves by 100-50=50 while
        // that lane slides up by 50.
        double laneSpan = lane.getSpan();
        Vec2d moveOffset = new Vec2d(0, -laneSpan);

        ISwimlanePresentation endSlide = lane.getNextLane();
        ISwimlanePresentation startSlide = null;

        if (endSlide != null) {
            ISwimlanePresentation temp = endSlide;
            while (temp != null) {
            if (temp.getMinY() > location.y) {
                    // Lanes beyond the target are not slid.
                    break;
            }
            startSlide = temp;
                temp = temp.getNextLane();
            }
        } else {
            return;
        }

        if (startSlide == null) {
            return;
        }

        moveOffset
                .set(0, startSlide.getMaxY() - lane.getMaxY());
        Vec2d offset = new Vec2d(0, -laneSpan);

        PartitionUtil.moveLaneContents(lane,
                moveOffset,
                endSlide,
                startSlide,
                offset);


        // First get rid of lane link forward, so we can move the lane.
        ISwimlanePresentation nextLane = lane.getNextLane();
        lane.setNextLane(null);
        lane.move(moveOffset);
        lane.setNextLane(nextLane);

        // First get rid of lane link forward, so we can move the lane.
        ISwimlanePresentation afterLastLane = startSlide.getNextLane();
        startSlide.setNextLane(null);
        endSlide.move(offset, false, true, false);
        startSlide.setNextLane(afterLastLane);

        // Update lane model.
        endSlide.setPreviousLane(lane.getPreviousLane());
        if (lane.getPreviousLane() != null) {
            lane.getPreviousLane().setNextLane(endSlide);
        }
        startSlide.insertNextLane(lane);
    }

    /**
     * スイムレーンを最上部までスライドし、移動指定位置にあわせる
     * @parma1 ISwimlanePresentation スイムレーンのプレゼンテーション
     */
    private void moveLaneUp(ISwimlanePresentation lane) {
        // Same as moveLaneLeft but along y: walks the preceding lanes while their maxY reaches the
        // target, moves the lane to startSlide's minY and slides the passed lanes down by its
        // span.
        double laneSpan = lane.getSpan();
        Vec2d moveOffset = new Vec2d(0, laneSpan);

        ISwimlanePresentation endSlide = lane.getPreviousLane();
        ISwimlanePresentation startSlide = null;

        if (endSlide != null) {
            ISwimlanePresentation temp = endSlide;
            while (temp != null) {
                if (temp.getMaxY() < location.y) {
                    // Lanes beyond the target are not slid.
                    break;
                }
                startSlide = temp;
                temp = temp.getPreviousLane();
            }
        } else {
            return;
        }

        if (startSlide == null) {
            return;
        }

        moveOffset.set(0, startSlide.getMinY() - lane.getMinY());
        Vec2d offset = new Vec2d(0, laneSpan);

        PartitionUtil.moveLaneContents(lane,
                moveOffset,
                startSlide,
                endSlide,
                offset);

        // First get rid of lane link, so we can move the lane.
        ISwimlanePresentation nextLane = lane.getNextLane();
        lane.setNextLane(null);
        lane.move(moveOffset);
        lane.setNextLane(nextLane);

        // Realize, but do not move the moved lane.
        endSlide.setNextLane(null);
        startSlide.move(offset, false, true, false);
        endSlide.setNextLane(lane);
        endSlide.setNextLane(lane.getNextLane());

        // Update lane model.
        if (lane.getNextLane() != null) {
            lane.getNextLane().setPreviousLane(endSlide);
        }
        startSlide.insertPreviousLane(lane);
    }
}
