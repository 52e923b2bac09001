/*
 * Places a new package where the left button is released, optionally inside an existing package.
 * While the mouse moves or drags, findContainer picks the package under the cursor into
 * pendingPresentation and uses feedbackRect as the frame. On release, a PackagePresentation is
 * built at the cursor with auto-resize on and a depth below every existing element. It is sent
 * with the pending container in a CreatePackageCommand. Subclasses can replace the presentation,
 * its initialisation, the command and the mode name through the protected factory methods.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePackageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.CommandEvent;
import unnamed.RectFigure;

/**
 * パッケージ作成用ビヘイビア。
 *
 */
public class CreatePackageMode extends DiagramMode {

    /**
     * 編集対象パッケージプレゼンテーション
     */
    protected IPackagePresentation pendingPresentation;

    /**
     * 枠を表す図形
     */
    protected RectFigure feedbackRect;

    /**
     * コンストラクタ
     */
    public CreatePackageMode() {
        super();
        // No container is pending until the first mouse move has looked one up.
        pendingPresentation = null;
        // The frame starts as a zero-size rectangle at the origin and is added to the drawing
        // layer only on mouseEntered or after a Shift release.
        feedbackRect = new RectFigure(0.0d, 0.0d, 0.0d, 0.0d);
        feedbackRect.setLineStyle(3);
        feedbackRect.setLineColor(2);
        feedbackRect.setFillStyle(0);
    }

    /**
     * <p>
     * マウスボタンがクリックされた時の処理を行います 。
     * クリックではパッケージは作成されません。
     * </p>
     *
     * @param e MouseEvent
     */
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    /**
     * マウスボタンを離したときの処理を行う。
     * パッケージを作成するコマンドを発行する。
     * @param e MouseEvent
     */
    public void mouseReleased(MouseEvent e) {
        // 左ボタン以外が押された場合
        if (!MouseEventFilter.isLeftButton(e)) {
            return;
        }
        // An editing dummy under the cursor is finished and discarded before the package is
        // created.
        PresentationElement dummy = diagramContext.getPointedElement();
        // ダミーが生成された場合
        if (dummy
                != null) {
            // ダミーから生成する
            finishEditing(
                    e,
                    dummy);
            // ダミーを破棄する
            dummy.setVisible(
                    false);
            canvas.clearDummy();
        }

        // The command and the presentation come from overridable factory methods, so subclasses
        // can create other package-like elements through the same flow.
        CreatePackageCommand command = createCommand();
        IPackagePresentation presentation = createPresentation();
        // マウスの位置に座標計算する
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        // 生成
        Pnt2d location = new Pnt2d(x, y);
        // Initialisation runs before the location is set; by default it turns on auto-resize.
        initPresentation(presentation);
        presentation.setLocation(location);

        UDiagram ud = diagramContext.getDiagram();
        // The depth is one less than the minimum on the diagram; for example, a minimum of 0 gives
        // -1.
        presentation.setDepth(PresentationUtil.getMinDepth(ud) - 1);
        // pendingPresentation is null when the last move found no package, and the command then
        // receives a null container. A non-null value must also implement IRectPresentation, or
        // the cast throws ClassCastException.
        command.setContainer((IRectPresentation) pendingPresentation);
        canvas.endFeedback();
        command.setPackagePresentation(presentation);
        command.setDiagram(ud);
        // The Shift state is handed to the command as its refresh-view flag.
        command.setRefreshView(e.isShiftDown());
        CommandEvent event =
            new CommandEvent(
                    e.getSource(),
                    e.getID(),
                    getModeName(),
                    command,
                    e.getModifiers());
        executeCommand(event);
        e.consume();

        drawingLayer.repaint();

        // With Shift held, the container is cleared and the frame is reset and added back, so
        // another package can be placed at once.
        if (e.isShiftDown()) {
            pendingPresentation = null;
            feedbackRect.setBounds(0.0d, 0.0d, 0.0d, 0.0d);
            drawingLayer.addFigure(feedbackRect);
        }

    }

    /**
     * パッケージプレゼンテーションを作成する。
     * @return IPackagePresentation パッケージプレゼンテーション
     */
    protected IPackagePresentation createPresentation() {
        IPackagePresentation presentation = new PackagePresentation();
        return presentation;
    }

    /**
     * プレゼンテーション初期化を行う。
     * @param presentation パッケージプレゼンテーション
     */
    protected void initPresentation(IPackagePresentation presentation) {
        // New packages resize automatically.
        presentation.setAutoResize(true);
    }

    /**
     * パッケージ作成コマンドを作成する。
     *
     * @return パッケージ作成コマンド
     */
    protected CreatePackageCommand createCommand() {
        return new CreatePackageCommand();
    }

    /**
     *
     * モードの名前を返す。
     *
     * @return モード名
     */
    protected String getModeName() {
        return "CreatePakcage";
    }

    /**
     * <p>マウスボタンが押下された時の処理を行う。
     * 右ボタン以外のイベントを消費する。</p>
     * @param e MouseEvent
     */
    public void mousePressed(MouseEvent e) {
        // Right-button presses are left unconsumed for other listeners; all other presses are
        // consumed.
        if (MouseEventFilter.isRightButton(e)) {
            return;
        }
        e.consume();
    }

    /**
     * マウスポインタが<CODE>Component</CODE>に入ったときの処理を行う。
     * 枠を表示する。
     * @param e MouseEvent
     */
    public void mouseEntered(MouseEvent e) {
        // The frame is shown only while the pointer is over the component.
        drawingLayer.addFigure(feedbackRect);
        e.consume();
    }

    /**
     * マウスポインタが<CODE>Component</CODE>から出たときの処理を行う。
     * 枠の表示を消す。
     * @param e MouseEvent
     */
    public void mouseExited(MouseEvent e) {
        drawingLayer.removeFigure(feedbackRect);
        e.consume();
    }

    /**
     * マウスカーソルをドラッグしているときの処理を行う。
     * このメソッドは
     *  {@link #mouseMoved}
     *  を引数を変えずに呼び出すのみ。
     * @param e MouseEvent
     */
    public void mouseDragged(MouseEvent e) {
        // Drags are handled like moves, so the container lookup follows the cursor during a drag;
        // right-button drags are ignored.
        if (MouseEventFilter.isRightButton(e)) {
            return;
        }
        mouseMoved(e);
    }

    /**
     * マウスカーソルを動かしているときの処理を行う。
     * 現在位置のコンテナを調べ、枠の表示を更新する。
     * @param e MouseEvent
     */
    public void mouseMoved(MouseEvent e) {
        // 今の位置のコンテナを調べる
        double x = coordinateConverter.toModelX(e.getX());
        // The cursor is converted to model coordinates before the container lookup.
        double y = coordinateConverter.toModelY(e.getY());
        Pnt2d position = new Pnt2d(x, y);
        // The previous container and the frame are passed in, and the result replaces the pending
        // container. The cast requires that findContainer returns only presentations accepted by
        // isContainerTarget.
        pendingPresentation =
            (IPackagePresentation) findContainer(
                    pendingPresentation,
                    feedbackRect,
                    position);
        e.consume();
    }

    /**
     * キーをリリースしたときの処理を行う。
     * @param e KeyEvent
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * キーがタイプされたときの処理を行う。
     * @param e KeyEvent
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * キーが押されたときの処理を行う。
     * @param e KeyEvent
     */
    public void keyPressed(KeyEvent e) {
    }

    /**
     * プレゼンテーションがパッケージ型かどうか調べる
     * @param ip チェック対象のプレゼンテーション
     * @return 判定結果
     */
    @Override
    protected boolean isContainerTarget(IJomtPresentation ip) {
        // Only package presentations can contain a new package; null and every other type give
        // false.
        if (ip instanceof IPackagePresentation) {
            return true;
        }
        return false;
    }
}
