/*
 * Places a termination marker at the lower end of the lifeline under the mouse when the mouse is
 * released on a sequence diagram. mouseReleased first finishes any element being edited. It then
 * looks up the classifier role at the release point, stores it in cr2, and sizes a
 * TerminationPresentation to defW by defH. computeLocation reads cr2 to centre the marker on the
 * lifeline's end, and the result is sent in a "CreateTermination" command. The other mouse
 * handlers only consume events (dragging goes through mouseMoved), and the key handlers do
 * nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTerminationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import unnamed.CommandEvent;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * 終了作成モード。<br>
 * 
 * 
 */
public class CreateTerminationMode extends DiagramMode {

    /**
     * Fixed width and height of a new termination, in model units.
     */
    private final double defW = 20;

    private final double defH = 20;

    // 所属しているライフライン
    IClassifierRolePresentation cr2 = null;

    /**
     * クリックしたとき何もしない。 ダイアグラム上にただクリックしただけでは終了作成は起動されない。
     * 
     * @param e
     *            マウスイベント
     */
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * 終了作成コマンド(CreateTerminationCommand)を生成し、 コマンドイベントを発行する。<br>
     * 終了はマウスをリリースした位置にあるライフラインの末端に、サイズ20（defW,defH）で配置する。
     * 
     * @param e
     *            マウスイベント
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // Releases rejected by MouseEventFilter return at once without being consumed.
        if (!MouseEventFilter.isAccepted(e)) {
            return;
        }
        // Any element still being edited is finished and its editing flag cleared before the new
        // termination is created.
        PresentationElement pe = diagramContext.getEditingElement();
        if (pe != null) {
            finishEditing(e, pe);
            pe.setEditing(false);
            editStateManager.repaint();

        }

        editStateManager.clearFeedback();
        CreateTerminationCommand com = new CreateTerminationCommand();
        ITerminationPresentation presentation = new TerminationPresentation();

        // Converts the view pixel position into model coordinates, which is what the lifeline
        // lookup expects.
        double pointX = coordinateConverter.toModelX(e.getX());
        double pointY = coordinateConverter.toModelY(e.getY());

        Pnt2d oldPoint = new Pnt2d(pointX, pointY);
        // The cast requires the current diagram to be a USequenceDiagram. The result is kept in
        // the cr2 field because computeLocation reads it there, so the lookup must happen before
        // the location is computed.
        cr2 = LifelineUtil.findClassifierRole(((USequenceDiagram) diagramContext.getDiagram()), oldPoint);

        double width = defW;
        double height = defH;

        presentation.setWidth(width);
        presentation.setHeight(height);

        // When cr2 is null, computeLocation returns (0, 0), so the marker is still created, at the
        // origin.
        presentation.setLocation(computeLocation(width, height));

        com.setPresentation(presentation);
        com.setDiagram(diagramContext.getDiagram());
        com.setUpdateView(e.isShiftDown());
        // cr2 is passed as found, so it may be null when no lifeline lies under the release point.
        com.setClassifierRolePresentation(cr2);
        executeCommand(new CommandEvent(e.getSource(), e.getID(), "CreateTermination",
                com, e.getModifiers()));
        e.consume();
        // Clears the drawing layer after the command is sent, so no leftover feedback stays on
        // screen.
        drawingLayer.clear();
        if (e.isShiftDown()) {
        }
    }

    /**
     * Centres the marker on the bottom end of the lifeline. For example, a lifeline at x=100, y=50
     * with length 300 and a 20 by 20 marker gives x=90, y=340.
     */
    protected Pnt2d computeLocation(double width, double height) {
        double x = 0;
        double y = 0;
        if (cr2 != null) {
            x = cr2.getLifelineLocX() - (width / 2);
            y = cr2.getLifelineLocY() + cr2.getLifelineLength() - (height / 2);
        }
        return new Pnt2d(x, y);
    }
    /**
     * マウスが押されたとき何もしない。<br>
     * ダイアグラム上にただクリックしただけでは終了作成の機能は起動されない。 そのため、マウスプレスのイベントを消費するだけ。
     * 
     * @param e
     *            マウスイベント
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // Presses rejected by the filter pass through unconsumed; all other presses are consumed
        // so that they start nothing else.
        if (MouseEventFilter.isIgnored(e)) {
            return;
        }
        e.consume();
    }

    /**
     * マウスが入ったとき、イベントを消費するだけ。
     * 
     * @param e
     *            マウスイベント
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        e.consume();
    }

    /**
     * マウスが離れたとき、イベントを消費するだけ。
     * 
     * @param e
     *            マウスイベント
     */
    @Override
    public void mouseExited(MouseEvent e) {
        e.consume();
    }

    /**
     * マウスドラッグはマウス移動と同じ処理を行う。
     * 
     * @param e
     *            マウスイベント
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (MouseEventFilter.isIgnored(e)) {
            return;
        }
        // Dragging is handled as a plain move, which only consumes the event.
        mouseMoved(e);

    }

    /**
     * マウス移動はイベントを消費するだけ。
     * 
     * @param e
     *            マウスイベント
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        e.consume();
    }

    /**
     * キーリリースは無視。
     */
    @Override
    public void keyReleased(KeyEvent e) {

    }

    /**
     * キープレスは無視。
     */
    @Override
    public void keyPressed(KeyEvent e) {

    }

    /**
     * キータイプは無視。
     */
    @Override
    public void keyTyped(KeyEvent e) {

    }

}
