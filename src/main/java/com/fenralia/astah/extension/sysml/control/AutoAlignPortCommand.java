/*
 * Lays out the selected port presentations around the boxes that own them: ports are grouped by
 * owner, split into out, in, in-out and other kinds, and placed at 30-unit steps along the right,
 * left, top and bottom edges respectively. The selection comes either from setPresentations or,
 * when that was not called, from the current editable diagram view. execute wraps the work in a
 * model transaction unless useTransaction is off. For each owner, collectPorts refills the four
 * shared lists, alignAllSides grows the owner to fit them and shifts unselected ports that sat on
 * the old bottom or right edge, and the four align methods then move the ports and their name
 * labels. For top and bottom ports they also move the classifiers reached through the ports'
 * usages.
 */
package com.fenralia.astah.extension.sysml.control;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IInterfaceBlockPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * ポートを自動整列するコマンドクラス
 */
public class AutoAlignPortCommand extends AbstractCommand {

    /**
     * 選択された表示要素
     */
    protected IUPresentation[] presentations = null;

    /**
     * 出力ポート
     */
    private List outPorts = null;

    /**
     * 入力ポート
     */
    private List inPorts = null;

    /**
     * 双方向ポート
     */
    private List inOutPorts = null;

    /**
     * その他のポート
     */
    private List otherPorts = null;

    /**
     * 表示要素
     * 
     * @param presentations
     *            表示要素
     */
    public void setPresentations(IUPresentation[] presentations) {
        // Once set, execute skips the diagram lookup and read-only check and works on exactly this
        // array; the ports inside it decide both which owners are aligned and which ports are
        // moved.
        this.presentations = presentations;
    }

    /**
     * コンストラクタ
     */
    public AutoAlignPortCommand() {
        super();
        // The four kind lists are created once per command and reused; collectPorts clears and
        // refills them for each owner, so they only ever hold the ports of the owner currently
        // being aligned.
        outPorts = new ArrayList();
        inPorts = new ArrayList();
        inOutPorts = new ArrayList();
        otherPorts = new ArrayList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        try {
            // A null array means no caller supplied a selection, so it is taken from the active
            // diagram; nothing happens without a view or when its diagram is read-only.
            if (presentations == null) {
                DiagramView dv = AppContext.application.getCurrentDiagramView();
                if (dv == null) {
                    return;
                }
                if (dv.getDiagram().isReadOnly()) {
                    return;
                }
                presentations = dv.getSelectedPresentations();
            }

            // Both checks return before any transaction starts, so an empty selection, or one
            // without ports, leaves the model untouched.
            if (presentations == null || presentations.length == 0) {
                return;
            }
            if (countPorts() < 1) {
                return;
            }
            EntityStore es = ProjectHolder.getCurrentProject().doc;
            try {
                // useTransaction is inherited; a caller that already holds a transaction, such as
                // AutoAlignPortOfPartCommand, turns it off so this command's moves join the outer
                // one.
                if (useTransaction) {
                    es.beginTransaction();
                }
                alignPorts(); // メイン処理
                if (useTransaction) {
                    es.endTransaction();
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    es.abortTransaction();
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * ポートタイプ名取得
     * 
     * @param p
     *            ポートの表示要素
     * @return タイプ名
     */
    protected static String getPortTypeName(IPortPresentation p) {
        // Assumes the port's model is a UPort; an untyped port (a new port) sorts by "".
        if (((UPort) p.getModel()).getType() == null) return "";
        return ((UPort) p.getModel()).getType().getNameString();
    }

    /**
     * ポート位置整列
     */
    protected void alignPorts() {
        // The order of steps for each owner matters: ports must be collected before sizing, sizing
        // must come before placement because each side reads the owner's current bounds, and the
        // container resize comes last, after every port is in place.
        List owners = getOwnerPresentations();
        for (Iterator it = owners.iterator(); it.hasNext();) {
            ILabelPresentation partPresentation = (ILabelPresentation) it.next();
            collectPorts(partPresentation); // 要素の内部にあるポートを格納

            alignAllSides(partPresentation);
            alignInPorts(partPresentation); // 位置設定（左辺）
            alignOutPorts(partPresentation); // 位置設定（右辺）
            alignInOutPorts(partPresentation); // 位置設定（上辺）
            alignOtherPorts(partPresentation); // 位置設定（下辺）
            resizeContainerIfNeeded(partPresentation);
        }
    }

    /**
     * Only parts, blocks and interface blocks get resizeContainer here; other owners keep the size
     * set by alignAllSides.
     */
    private void resizeContainerIfNeeded(ILabelPresentation partPresentation) {
        if (partPresentation instanceof IPartPresentation
                || partPresentation instanceof IBlockPresentation
                || partPresentation instanceof IInterfaceBlockPresentation) {
            partPresentation.resizeContainer();
        }
    }

    /**
     * Height is checked against the in and out lists in turn, and width against the in-out and
     * other lists, so the larger list of each pair decides the final value.
     */
    private void alignAllSides(ILabelPresentation partPresentation) {
        partPresentation.setAutoResize(false);
        // The old bottom (l_y) and right (l_x) edges are captured before any size change, so
        // alignPortsToEdges can still recognise unselected ports that were sitting on them.
        final double l_y = partPresentation.getLocation().y
                + partPresentation.getHeight();
        final double l_x = partPresentation.getLocation().x
                + partPresentation.getWidth();

        // 高さを調整
        expandHeightForPorts(partPresentation, inPorts);
        expandHeightForPorts(partPresentation, outPorts);
        // 幅を調整
        expandWidthForPorts(partPresentation, inOutPorts);
        expandWidthForPorts(partPresentation, otherPorts);
        // ポートが一辺にのっているとき、ポートの位置を調整(元に戻す)
        alignPortsToEdges(partPresentation, l_y, l_x);
    }

    /**
     * ポート収集
     * 
     * @param partPresentation
     *            ポートを含むパートの表示要素
     */
    protected void collectPorts(ILabelPresentation partPresentation) {
        // Each call clears the four shared lists first, so ports from the previous owner never
        // carry over into this one.
        final List inputPresentations = Arrays.asList(this.presentations);
        outPorts.clear();
        inPorts.clear();
        inOutPorts.clear();
        otherPorts.clear();

        for (int i = 0; i < inputPresentations.size(); i++) {
            Object obj = inputPresentations.get(i);
            if (obj instanceof IPortPresentation) {
                IPortPresentation p = ((IPortPresentation) obj);
                // Only ports whose first server equals this owner are taken, which is the same
                // getServer(0) test getOwnerPresentations used to pick the owner.
                if (p.getServer(0).equals(partPresentation)) {
                    // ポートが要素内にある場合
                    // ポートタイプのエンティティ取得
                    UModelElement me = p.getModel();
                    // The kind tests run in a fixed order, so a port for which more than one
                    // SysMLUtil test holds lands in the first matching list: out, then in, then
                    // in-out; anything else goes to the bottom-edge list.
                    if (SysMLUtil.isOutPort((UPort) me)) {
                        outPorts.add(p); // OutPortか?
                    } else if (SysMLUtil.isInPort((UPort) me)) {
                        inPorts.add(p); // InPortか?
                    } else if (SysMLUtil.isInOutPort((UPort) me)) {
                        inOutPorts.add(p); // InOutPortか?
                    } else {
                        otherPorts.add(p); // その他の種類
                    }
                }
            }
        }
        // Sorting with portComparator fixes the placement order along each edge, independent of
        // the order in which the ports were selected.
        Collections.sort(outPorts, portComparator);
        Collections.sort(inPorts, portComparator);
        Collections.sort(inOutPorts, portComparator);
        Collections.sort(otherPorts, portComparator);
    }

    /**
     * A single static instance is shared by every command and by all four sorts.
     */
    private static final Comparator portComparator = new PortNameComparator();

    /**
     * 入力ポートの配置
     * 
     * @param partPresentation
     *            ポートを含むパートの表示要素
     */
    private void alignInPorts(ILabelPresentation partPresentation) {
        // A yUnit of 0 marks the first port, which goes 15 below the owner's top edge; each later
        // port goes 30 further down. Example: owner at (100, 50) and a port 10 wide give l = 95,
        // so the ports land at y = 65, 95, 125 with their centres on x = 100, the owner's left
        // edge.
        double yUnit = 0;
        for (Iterator it = inPorts.iterator(); it.hasNext();) {
            IPortPresentation p = (IPortPresentation) it.next();
            Rectangle2d r = partPresentation.getBoundsRect();
            double l = r.x - (p.getWidth() / 2);

            if (yUnit == 0) {
                yUnit = r.y + 15;
            } else {
                yUnit += 30;
            }
            // move takes a displacement, so the target top-left corner is turned into a delta from
            // the port's current location.
            double ax = l - (p.getLocation().getX());
            double ay = yUnit - (p.getLocation().getY());
            Vec2d v = new Vec2d(ax, ay);
            p.move(v);
            // When both name and type are hidden, they are shown just long enough to position the
            // name label, then hidden again by the check after placement.
            boolean nameVisib = p.getNameVisibility();
            boolean typeVisib = p.getTypeVisibility();
            if (!nameVisib && !typeVisib) {
                p.setNameVisibility(true);
                p.setTypeVisibility(true);
            }
            ILabelPresentation np = p.getNamePresentation();
            // ｘ座標　部品の左辺-ポート幅の半分-ポート名の幅-4
            // ｙ座標　ポートの位置+ポートの高さの半分-1-ポート名の高さ
            setLocalPosition(np, l - np.getWidth() - 4, (yUnit
                    + p.getHeight() / 2 - 1)
                    - np.getHeight());
            if (!nameVisib && !typeVisib) {
                p.setNameVisibility(nameVisib);
                p.setTypeVisibility(typeVisib);
            }
        }
    }

    /**
     * 出力ポートの配置
     * 
     * @param partPresentation
     *            ポートを含むパートの表示要素
     */
    private void alignOutPorts(ILabelPresentation partPresentation) {
        double yUnit = 0;
        for (Iterator it = outPorts.iterator(); it.hasNext();) {
            IPortPresentation p = (IPortPresentation) it.next();
            Rectangle2d r = partPresentation.getBoundsRect();
            // l puts the port's centre on the owner's right edge; the 15 and 30 steps match
            // alignInPorts, so in and out ports at the same index share a y coordinate.
            double l = (r.x + partPresentation.getWidth())
                    - (p.getWidth() / 2);
            if (yUnit == 0) {
                yUnit = r.y + 15;
            } else {
                yUnit += 30;
            }
            double ax = l - (p.getLocation().getX());
            double ay = yUnit - (p.getLocation().getY());
            Vec2d v = new Vec2d(ax, ay);
            p.move(v);
            boolean nameVisib = p.getNameVisibility();
            boolean typeVisib = p.getTypeVisibility();
            if (!nameVisib && !typeVisib) {
                p.setNameVisibility(true);
                p.setTypeVisibility(true);
            }
            ILabelPresentation np = p.getNamePresentation();
            // ｘ座標　部品の右辺-ポート幅の半分+ポート幅+4
            // ｙ座標　ポートの位置+ポートの高さの半分-1-ポート名の高さ
            setLocalPosition(np, l + (p.getWidth()) + 4, (yUnit
                    + p.getHeight() / 2 - 1)
                    - np.getHeight());
            if (!nameVisib && !typeVisib) {
                p.setNameVisibility(nameVisib);
                p.setTypeVisibility(typeVisib);
            }
        }
    }

    /**
     * 双方向ポートの配置
     * 
     * @param partPresentation
     *            ポートを含むパートの表示要素
     */
    private void alignInOutPorts(ILabelPresentation partPresentation) {
        double xUnit = 0;
        for (Iterator it = inOutPorts.iterator(); it.hasNext();) {
            IPortPresentation p = (IPortPresentation) it.next();
            Rectangle2d r = partPresentation.getBoundsRect();
            // The top edge takes in-out ports: l centres each port vertically on r.y, while xUnit
            // steps 15, 45, 75 and so on from the owner's left edge, the same spacing the side
            // edges use.
            double l = r.y - (p.getHeight() / 2);
            if (xUnit == 0) {
                xUnit = r.x + 15;
            } else {
                xUnit += 30;
            }
            double ax = (xUnit) - (p.getLocation().getX());
            double ay = (l) - (p.getLocation().getY());
            Vec2d v = new Vec2d(ax, ay);
            p.move(v);

            ILabelPresentation np = p.getNamePresentation();
            // ｘ座標　ポートの位置+ポートの幅の半分-ポート名の幅の半分
            // ｙ座標　部品の上辺-ポートの高さの半分-ポート名の高さ-4
            setLocalPosition(np, (xUnit) + p.getWidth() / 2
                    - (np.getWidth() / 2), (l) - (np.getHeight() + 4));

            // This runs after the port has moved, so the usage classifiers are placed relative to
            // the port's new location.
            alignUsages(p, "top");
            // InOut/Otherポートはusage接続情報を再配置
        }
    }

    /**
     * その他の種類の配置
     * 
     * @param partPresentation
     *            ポートを含むパートの表示要素
     */
    private void alignOtherPorts(ILabelPresentation partPresentation) {
        double xUnit = 0;
        for (Iterator it = otherPorts.iterator(); it.hasNext();) {
            IPortPresentation p = (IPortPresentation) it.next();
            Rectangle2d r = partPresentation.getBoundsRect();
            // This is the bottom-edge version of alignInOutPorts: l centres the port on r.y +
            // r.height, the owner's bottom edge.
            double l = (r.y + r.height)
                    - (p.getHeight() / 2);
            if (xUnit == 0) {
                xUnit = r.x + 15;
            } else {
                xUnit += 30;
            }
            double ax = (xUnit) - (p.getLocation().getX());
            double ay = (l) - (p.getLocation().getY());
            Vec2d v = new Vec2d(ax, ay);
            p.move(v);

            ILabelPresentation np = p.getNamePresentation();
            // ｘ座標　ポートの位置+ポートの幅の半分-ポート名の幅の半分
            // ｙ座標　部品の下辺-ポートの高さの半分-ポート名の高さ-4
            setLocalPosition(np, (xUnit) + p.getWidth() / 2
                    - (np.getWidth() / 2), (l) - (np.getHeight() + 4));

            alignUsages(p, "bottom");
            // InOut/Otherポートはusage接続情報を再配置
        }
    }

    /**
     * usage接続情報の再配置
     * 
     * @param p
     *            InOut/Otherポート
     * @param pos
     *            "top" : usage接続情報はInOutポートの上側に配置 "bottom" :
     *            usage接続情報はotherポートの下側に配置
     */
    protected void alignUsages(IPortPresentation p, String pos) {

        // Only IUsagePresentation clients are handled; other client kinds of the port stay where
        // they are.
        List list = p.getClients();
        // Portが接続しているusage情報の中のクライアント部品の位置を変更
        double xUnit = 0;
        for (int j = 0; j < list.size(); j++) {
            Object o = list.get(j);
            if (o instanceof IUsagePresentation) {
                xUnit = placeServers(p, (IUsagePresentation) o, xUnit, pos);
            }
        }
    }

    private double placeServers(IPortPresentation p, IUsagePresentation up,
            double xUnit, String pos) {
        // Only the first IClassifierPresentation among the usage's servers is moved, because the
        // loop breaks after it; non-classifier servers are passed over.
        List s = up.getServers();
        double ax = 0;
        double ay = 0;
        double nx = 0;
        double ny = 0;
        // OFFSET is the gap between the port and the moved classifier; pCx and pCy are taken from
        // the port's top-left location plus half its width.
        double OFFSET = 40;
        final Pnt2d pLoc = p.getLocation();
        final double pCx = pLoc.x + p.getWidth() / 2;
        final double pCy = pLoc.y + p.getWidth() / 2;
        for (int k = 0; k < s.size(); k++) {
            Object os = s.get(k);
            if (os instanceof IClassifierPresentation) {
                IClassifierPresentation server = (IClassifierPresentation) os;
                // pos picks the side. For left and right, the classifier sits beside the port with
                // its bottom at the port's top plus xUnit. For top and bottom, it is centred
                // horizontally on the port and shifted by xUnit. Example for top: a port at (120,
                // 30) sized 10 by 10, a classifier 80 by 40, and the first usage give pCx = 125
                // and pCy = 35, so nx = 85 and ny = -45.
                if (pos.equals("left")) {
                    nx = pCx - server.getWidth() - OFFSET; // ｘ座標を算出 部品の幅分に合わせて整理
                    ny = pLoc.y - server.getHeight() + xUnit; // ｙ座標を算出
                } else if (pos.equals("right")) {
                    nx = pCx + OFFSET; // ｘ座標を算出 部品の幅分に合わせて整理
                    ny = pLoc.y - server.getHeight() + xUnit; // ｙ座標を算出
                } else if (pos.equals("top")) {
                    nx = pCx - server.getWidth() / 2 + xUnit; // ｘ座標を算出
                    ny = pCy - server.getHeight() - OFFSET; // ｙ座標を算出
                } else if (pos.equals("bottom")) {
                    nx = pCx - server.getWidth() / 2 + xUnit; // ｘ座標を算出
                    ny = pCy + p.getHeight() + OFFSET; // ｙ座標を算出
                }
                ax = nx - (server.getLocation().getX());
                ay = ny - (server.getLocation().getY());
                Vec2d v2 = new Vec2d(ax, ay);
                server.move(v2);
                // The usage is reset right after its classifier moves and before the visibility
                // check, so even a hidden classifier's usage is reset.
                resetUsageLayout(up);
                // A hidden classifier returns without the 10-unit step, and the break below means
                // at most one classifier per usage advances xUnit.
                if (!server.getVisibility()) {
                    return xUnit;
                }
                xUnit += 10;
                break;
            }
        }
        return xUnit;
    }

    private void resetUsageLayout(IUsagePresentation usage) {
        // An empty point array drops the usage's stored points, and the name, stereotype and
        // constraint labels all get a zero local movement; the stereotype and constraint lists are
        // skipped when null.
        usage.setPoints(new Pnt2d[0]);
        Vec2d def = new Vec2d(0, 0);
        usage.getNamePresentation().setLocalMovement(def);
        List stereotypes = usage.getStereotypePresentations();
        if (stereotypes != null) {
            for (ILabelPresentation label : (List<ILabelPresentation>) stereotypes) {
                label.setLocalMovement(def);
            }
        }
        List constraints = usage.getConstraintPresentations();
        if (constraints != null) {
            for (ILabelPresentation label : (List<ILabelPresentation>) constraints) {
                label.setLocalMovement(def);
            }
        }
    }

    /**
     * ポート数を取得
     * 
     * @return 選択された表示要素に含まれるポート数
     */
    protected int countPorts() {
        // Only ports are counted, so a selection holding just owner boxes makes execute return
        // without changes.
        return getPortPresentations().size();
    }

    /**
     * ポートを抽出
     * 
     * @return 表示要素の中で種類がポートの部品のリスト
     */
    private List getPortPresentations() {
        List list = new ArrayList();
        final List inputPresentations = Arrays.asList(presentations);
        for (int i = 0; i < inputPresentations.size(); i++) {
            Object obj = inputPresentations.get(i);
            // Filtering is by type only, so ports of any owner are counted, including owners that
            // getOwnerPresentations later drops.
            if (obj instanceof IPortPresentation) {
                list.add((IPortPresentation) obj);
            }
        }
        return list;
    }

    /**
     * ポートを持つ表示要素
     * 
     * @return ポートにより整列する表示要素の中で種類がパートの部品のリスト
     */
    protected List getOwnerPresentations() {
        List list = new ArrayList();
        // Each owner is listed once however many of its ports are selected, in order of first
        // appearance; ports whose first server is not a part, block or interface block are ignored
        // entirely.
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation p = presentations[i];
            if (p instanceof IPortPresentation) {
                IUPresentation server = ((IPortPresentation) p).getServer(0);
                if (isPartOrBlock(server) && !list.contains(server)) {
                    list.add((ILabelPresentation) server);
                }
            }
        }
        return list;
    }

    private boolean isPartOrBlock(IUPresentation server) {
        // Three cases count as an owner: any part presentation, or a classifier presentation whose
        // model SysMLUtil reports as a block or as an interface block.
        if (server instanceof IPartPresentation) {
            return true;
        } else if (server instanceof IClassifierPresentation
                && SysMLUtil.isBlock(((IClassifierPresentation) server).getModel()))
            return true;
        else if (server instanceof IClassifierPresentation
                && SysMLUtil.isInterfaceBlock(((IClassifierPresentation) server).getModel()))
            return true;
        return false;
    }

    private void expandHeightForPorts(ILabelPresentation partPresentation,
            List ports) {
        // Room for n ports is taken as 30 * (n + 1); when that exceeds the current height, the
        // height is set 15 less than it. Example: 3 ports give 120, so an owner 80 high becomes
        // 105, leaving the last port's top (at y + 75) 30 above the new bottom. An empty list
        // still asks for 30, so an owner under 30 high is set to 15.
        double nowHeight = partPresentation.getHeight();
        double portHeight = 30 * (ports.size() + 1);
        if (portHeight > nowHeight) {
            partPresentation.setHeight(portHeight - 15);
        }
    }

    private void alignPortsToEdges(ILabelPresentation partPresentation,
            double top, double left) {
        // Here l_y and l_x are the edges after resizing, while top and left carry the bottom and
        // right edges captured before it in alignAllSides.
        final double l_y = partPresentation.getLocation().y
                + partPresentation.getHeight();
        final double l_x = partPresentation.getLocation().x
                + partPresentation.getWidth();
        // 下辺　以前の下辺にあったポートの座標を調整
        alignPortsOnHorizontalEdge(partPresentation, top, l_y);
        // 右辺　以前の右辺にあったポートの座標を調整
        alignPortsOnVerticalEdge(partPresentation, left, l_x);
    }

    private void alignPortsOnHorizontalEdge(
            ILabelPresentation partPresentation, double top, double l_y) {
        final List clients = partPresentation.getClients();
        final List inputPresentations = Arrays.asList(presentations);
        for (int j = 0; j < clients.size(); j++) {
            if (!inputPresentations.contains(clients.get(j))
                    && clients.get(j) instanceof IPortPresentation) {
                IPortPresentation port = (IPortPresentation) clients.get(j);
                // The match is an exact double comparison of the port's centre with the old bottom
                // edge, and only unselected ports are considered. Example: old bottom 150, new
                // bottom 180, and a port 10 high at y = 145: the port moves to y = 175, and its
                // usages and their classifiers shift by (0, 30).
                if (port.getLocation().y + port.getHeight() / 2 == top) {
                    // 以前下辺にあったポートを修正
                    port.setLocation(new Pnt2d(port.getLocation().x, l_y
                            - port.getHeight() / 2));
                    moveUsages(port, new Vec2d(0, l_y - top));
                }
            }
        }
    }

    private void alignPortsOnVerticalEdge(ILabelPresentation partPresentation,
            double left, double l_x) {
        final List clients = partPresentation.getClients();
        final List inputPresentations = Arrays.asList(presentations);
        for (int j = 0; j < clients.size(); j++) {
            if (!inputPresentations.contains(clients.get(j))
                    && clients.get(j) instanceof IPortPresentation) {
                IPortPresentation port = (IPortPresentation) clients.get(j);
                // This is the same test on the horizontal axis: an unselected port centred on the
                // old right edge moves to the new one, and its usages follow by the same
                // horizontal delta.
                if (port.getLocation().x + port.getWidth() / 2 == left) {
                    // 以前右辺にあったポートを修正
                    port.setLocation(new Pnt2d(l_x - port.getWidth() / 2, port
                            .getLocation().y));
                    moveUsages(port, new Vec2d(l_x - left, 0));
                }
            }
        }
    }

    /**
     * Each usage is moved by moveVec, and then each classifier at its server end is moved by the
     * same vector, so both keep their position relative to the shifted port.
     */
    protected void moveUsages(IPortPresentation port, Vec2d moveVec) {
        List list = port.getClients();
        // Portが接続しているusage情報に対して移動
        for (int j = 0; j < list.size(); j++) {
            Object o = list.get(j);
            if (o instanceof IUsagePresentation) {
                IUsagePresentation up = (IUsagePresentation) o;
                up.move(moveVec);
                moveServers(up, moveVec); // Server移動
            }
        }
    }

    private void moveServers(IUsagePresentation up, Vec2d moveVec) {
        List s = up.getServers();
        for (int k = 0; k < s.size(); k++) {
            Object os = s.get(k);
            if (os instanceof IClassifierPresentation) {
                IClassifierPresentation server = (IClassifierPresentation) os;
                server.move(moveVec);
            }
        }
    }

    private void expandWidthForPorts(ILabelPresentation partPresentation,
            List ports) {
        double nowWidth = partPresentation.getWidth();
        // The same 30 * (n + 1) rule as expandHeightForPorts is applied to the width for the top
        // and bottom lists. Example: 4 in-out ports on an owner 100 wide give 150, so its width
        // becomes 135.
        double portWidth = 30 * (ports.size() + 1);
        if (portWidth > nowWidth) {
            partPresentation.setWidth(portWidth - 15);
        }
    }

    /**
     * ラベルを指定の座標へ移動する（ローカル移動量として設定）
     * 
     * @param label
     *            対象のラベル
     * @param x
     *            合わせたい座標
     * @param y
     *            合わせたい座標
     */
    protected void setLocalPosition(ILabelPresentation label, double x, double y) {
        // The offset passed to setLocalMovement is the target minus the label's current location.
        // Example: a label at (40, 60) and a target of (30, 70) give (-10, 10).
        Pnt2d p = label.getLocation();
        double x_s = x - (p.x);
        double y_s = y - (p.y);
        Vec2d v = new Vec2d(x_s, y_s);
        label.setLocalMovement(v);
    }
}
