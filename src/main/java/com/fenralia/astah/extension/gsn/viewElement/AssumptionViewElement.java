/*
 * Draws an assumption node as a rectangle boundary with an ellipse frame on the same bounds, plus
 * a name label, a wrapped multi-line Statement text and a fixed A label in the bottom-right
 * corner. Selection changes and observer updates on a valid presentation both run updateLayout.
 * updateLayout first creates any missing parts (each create method checks for null), then places
 * them from the presentation's location, size and offsets, and finally applies colours and line
 * widths. The order matters: layoutParts and applyStyles use the part fields without null checks,
 * and createFrame links into boundaryShape. The Statement label's holder follows the
 * presentation's current Statement tag.
 */
package com.fenralia.astah.extension.gsn.viewElement;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.jomt.jviewElement.NodeViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.gsn.model.IAssumptionPresentation;
import com.fenralia.astah.extension.gsn.util.GsnUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;

import unnamed.ElementHandle;
import unnamed.EllipseFigure;
import unnamed.RectFigure;
import unnamed.ColorFactory;
import unnamed.ColorValue;

/**
 * 仮定の表現クラス
 */
public class AssumptionViewElement extends NodeViewElement {

    /**
     * 指摘内容ラベル<br>
     */
    private PresentationElement statementView;

    /**
     * Rectangle covering the node's bounds; it is the body, a registered handle, and the only
     * shape that intersects() tests.
     */
    private RectFigure boundaryShape;

    /**
     * Ellipse given the same bounds as boundaryShape on every layout.
     */
    private EllipseFigure frameShape;

    private PresentationElement labelAView;

    /**
     * Set once in createLabelA and reused by updateLabelA to measure the letter A; it stays null
     * until the first createChildren.
     */
    private Font labelFont;

    /**
     * コンストラクタ<br>
     * @param presentation 保持するプレゼンテーション
     */
    public AssumptionViewElement(IAssumptionPresentation presentation) {
        super(presentation);
    }

    /**
     * 選択状態を設定する
     * @param selected 選択状態
     */
    @Override
    public void setSelected(boolean selected) {
        // The shapes stay null until the first createChildren, and updateLayout below creates
        // them, so this can run before the view was ever laid out.
        if (boundaryShape != null) {
            boundaryShape.setSelected(selected);
        }
        if (frameShape != null) {
            frameShape.setSelected(selected);
        }
        updateLayout();
    }

    /**
     * 状態変更時の更新処理
     */
    @Override
    public void update(Observable observable, Object arg) {
        // A presentation that is no longer valid is skipped, since the layout reads its location,
        // size and tags.
        if (!presentation.isValid()) {
            return;
        }
        updateLayout();
    }

    /**
     * 変更時のフィギュア再作成処理メソッド
     * <ul>
     * <li>パーツの生成
     * <li>パーツの配置
     * <li>Viewスタイルの更新
     * </ul>
     */
    @Override
    public void updateLayout() {

        // View用奥行き設定
        setDepth(presentation.getDepth());

        // フィギュアパーツの全生成
        createChildren();

        // 生成したフィギュアパーツの編集可能状態を設定
        setPartsEditable(true);

        // フィギュアパーツの初期配置
        layoutParts();

        // These steps run after the parts are laid out and before the styles are set in applyStyles().
        layoutSuggestButtons();
        layoutAttachments();
        layoutHandles();

        // 各パーツのスタイルを更新
        applyStyles();
    }

    /**
     * フィギュアパーツを適切な大きさ、位置に再配置するメソッド<br>
     */
    private void layoutParts() {

        // モデルの形状ローケーションに合わせて、仮定のViewの位置/サイズを更新
        updateBoundary();

        // ラベルAのView位置を指定
        updateLabelA();

        // 名前View位置を調整
        updateNameView();

        // 指摘内容Viewの位置を調整
        updateStatementView();
    }

    /**
     * 指摘内容Viewの位置を調整するメソッド<br>
     */
    private void updateStatementView() {

        // 自身の表現モデルを取得
        IAssumptionPresentation assumption = (IAssumptionPresentation) presentation;

        // 自身の表現モデルの座標を取得
        Pnt2d presentationLoc = presentation.getLocation();

        // オフセットを考慮した座標を算出
        final double offsetX;
        // Example: a presentation at (100, 50) with Statement offsets (10, 20) puts the text's
        // top-left corner at (110, 70). The width used is the wrap width, not a measured text
        // width.
        final double offsetY;
        offsetX = presentationLoc.x + assumption.getStatementOffsetX();
        offsetY = presentationLoc.y + assumption.getStatementOffsetY();

        // 指摘内容フレームの横幅を取得
        double width = assumption.getStatementTextWrapWidth();

        // 指摘内容フレームの高さを取得
        double height = assumption.getStatementTextHeight();

        // 指摘内容ラベルの文字列更新
        String Statement = assumption.getStatementString();
        // Display text and full text are both the Statement string, whereas the name label shows
        // the label and keeps the name as full text.
        statementView.setText(Statement);
        statementView.setFullText(Statement);
        statementView.setFont(assumption.getFont());
        statementView.setVisible(true);
        statementView.setEnabled(true);
        statementView.setActive(true);
        statementView.setBounds(offsetX, offsetY,
                width, height);

        // 指摘内容のタグ付き値が変更された場合にラッパをアップデート
        UTaggedValue tv = assumption.getStatement();
        // createStatementLabel gives the label a holder with no element; here it is pointed at the
        // current Statement tag. setModel runs only when the tag object differs by reference, so a
        // tag created after the view existed is picked up on the next layout. The element stays
        // null while the element has no tag.
        PresentationHolder holder = (PresentationHolder) statementView.getHolder();

        if (holder == null) {
            statementView.setHolder(new PresentationHolder(tv,
                    assumption, "jude.gsn.statement"));
        } else if (holder.getElement() != tv) {
            holder.setModel(tv);
        }
    }


    /**
     * ラベルAのView位置を指定
     */
    private void updateLabelA() {
        // Presentation取得
        IAssumptionPresentation presentation =
            (IAssumptionPresentation) ((PresentationHolder) getHolder()).getPresentation();
        Pnt2d local = presentation.getLocation();

        // Example: a node at (0, 0), 120 wide and 60 high, with A measuring 8 by 12, gives bounds
        // (112, 48, 8, 12), putting the label in the bottom-right corner inside the node.
        double widthAlpha = UnitUtil.getStringWidth(labelFont, "A");
        double heightAlpha = UnitUtil.getStringHeight(labelFont, "A");
        double x = local.x + presentation.getWidth() - widthAlpha;
        double y = local.y + presentation.getHeight() - heightAlpha;
        labelAView.setBounds(x, y, widthAlpha, heightAlpha);
    }


    /**
     * 形状の境界サイズを調整するメソッド
     */
    private void updateBoundary() {
        // Boundary and frame get identical location and size, so both shapes share one box.
        Pnt2d local = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();

        boundaryShape.setLocation(local.x, local.y);
        boundaryShape.setWidth(width);
        boundaryShape.setHeight(height);

        frameShape.setLocation(local.x, local.y);
        frameShape.setWidth(presentation.getWidth());
        frameShape.setHeight(presentation.getHeight());
    }

    /**
     * 名前View位置を調整するメソッド<br>
     */
    private void updateNameView() {

        // MVCでModel部を取得
        IAssumptionPresentation presentation = (IAssumptionPresentation) (((PresentationHolder) getHolder()).getPresentation());

        // 自身の座標を取得
        Pnt2d presentationLoc = presentation.getLocation();
        nameView.setVisible(true);

        // ラベル、名前、フォントを設定
        nameView.setText(presentation.getLabel());
        nameView.setFullText(presentation.getName());
        Font font = presentation.getNameFont();
        nameView.setFont(font);

        // オフセット座標、サイズを取得
        double x = presentationLoc.x + presentation.getNameOffsetX();
        // Offsets are relative to the node's location, as with the Statement offsets.
        double y = presentationLoc.y + presentation.getNameOffsetY();
        double width = presentation.getNameTextWidth();
        double height = presentation.getNameTextHeight();

        // 名前Viewの配置
        nameView.setBounds(x, y, width, height);
    }

    /**
     * 各構成パーツの編集可否を設定する<br>
     * @param top 編集可否
     */
    private void setPartsEditable(boolean top) {

        // Only when top is true are the inherited pending figure and label removed; setting them
        // to null keeps a later call from removing them again.
        if (top && pendingFigure != null) {
            removeFigure(pendingFigure);
            pendingFigure = null;
        }
        if (top && pendingLabel != null) {
            removeFigure(pendingLabel);
            pendingLabel = null;
        }

        // パーツを構成する描画オブジェクトの編集可否を設定する
        frameShape.setVisible(top);
        frameShape.setEnabled(top);
        frameShape.setEnabled(top);

        // The Statement label's visible, enabled and active states all follow top together.
        statementView.setVisible(top);
        statementView.setEnabled(top);
        statementView.setActive(top);
    }

    /**
     * ViewElementに使用する代表パーツを生成する <br>
     * <ul>
     * <li>境界区分形状
     * <li>枠
     * <li>名前ラベル
     * <li>ステレオタイプラベル
     * <li>指摘Statementラベル
     * <li>ラベルA
     * <li>レイヤーとZオーダーの設定
     * </ul>
     */
    @Override
    protected void createChildren() {
        // 境界区分形状の生成
        createBoundary();

        // 枠形状の生成
        createFrame();

        // 名前ラベルの生成
        createNameView();

        // ステレオタイプラベルの生成
        createCommonParts();

        // 指摘Statementラベルの生成
        createStatementLabel();

        // ラベルAの生成
        createLabelA();

        // 各パーツのレイヤー設定
        updateDrawOrder();

        // 各パーツのZオーダー設定
        updateZOrder();
    }

    /**
     * 仮定の境界形状を生成するメソッド<br>
     */
    private void createBoundary() {

        // プレゼンテーションのラッパを取得
        PresentationHolder holder = (PresentationHolder) getHolder();

        // 境界形状の生成
        if (boundaryShape == null) {

            // 境界形状の生成
            boundaryShape = new RectFigure();

            // レイヤー設定
            int on = 0 | 1 | 4;
            boundaryShape.setFlags(on);
            boundaryShape.setHolder(holder);
            boundaryShape.setBorderOffset(0.0F);

            // 形状同士の親子関係を設定
            boundaryShape.link((ElementHandle) boundaryShape);
            boundaryShape.link((ElementHandle) this);
            addHandle((ElementHandle) boundaryShape);

            // フィギュアを構成するパーツとしてセット
            setBody(boundaryShape, true);
        }
    }

    /**
     * Assumption用の枠形状を生成、設定する<br>
     */
    private void createFrame() {

        // プレゼンテーションのラッパを取得
        PresentationHolder holder = (PresentationHolder) getHolder();

        // 枠形状の生成
        if (frameShape == null) {

            // 枠形状の生成
            frameShape = new EllipseFigure();

            frameShape.setClosed(true);

            // ラッパ情報のセット
            frameShape.setHolder(holder);

            frameShape.setLineStyle(2);

            // 形状同士の親子関係を設定
            frameShape.link((ElementHandle) frameShape);
            frameShape.link((ElementHandle) this);
            // This needs boundaryShape to exist, which is why createChildren runs createBoundary
            // before createFrame; createNameView links into frameShape, so it must come after
            // both.
            boundaryShape.link((ElementHandle) frameShape);

            // フィギュアを構成するパーツとしてセット
            addFigure(frameShape);
        }
    }

    /**
     * 現状モデルに合わせてフィギュア各パーツのスタイルを最新化する<br>
     * <ul>
     * <li>境界区分形状のスタイル指定
     * <li>枠のスタイル指定
     * <li>名前ラベルのスタイル指定
     * <li>指摘内容ラベルのスタイル指定
     * </ul>
     *
     */
    @Override
    public void applyStyles() {

        // フレームスタイルの設定
        frameShape.setFillStyle(2);
        frameShape.setLineColor(7);
        // The fill colour is looked up through ContainmentUtil on every applyStyles, so a changed
        // colour shows after the next layout.
        frameShape.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));

        frameShape.setLineWidth(2);
        boundaryShape.setLineWidth(2);

        // 名前ラベルスタイルの設定
        nameView.setStyle(2);
        // When ContainmentUtil returns null, the name keeps whatever text colour it had.
        ColorValue nameColor = ContainmentUtil.getFontColor(presentation);
        if (nameColor != null) {
            nameView.setTextColor(nameColor);
        }

        nameView.setLineWidth(2);

        // 指摘内容ラベルスタイルの設定
        statementView.setStyle(2);
        // The element is the Statement tag that updateStatementView attached, or null when there
        // is none; colorOf turns null into a fixed black wrapped through ColorFactory.
        UElement valueElement = ((PresentationHolder) statementView.getHolder()).getElement();
        ColorValue color = colorOf(valueElement);
        if (color != null) {
            statementView.setTextColor(color);
        }

        statementView.setLineWidth(2);
    }

    /**
     * エレメント要素から色情報を取得する<br>
     * @param element エレメント要素
     * @return 色
     */
    private ColorValue colorOf(UElement element) {
        if (element == null) {

            // 指定要素が存在しない場合は黒色を適用
            Color color = Color.decode("#000000");
            return ColorFactory.getInstance().wrapColor(color);
        }

        // 指定要素に対応する色を取得
        return ContainmentUtil.getFontColor(presentation, element);
    }

    /**
     * Zオーダーを設定します。
     * <ul>
     * <li>境界区分形状⇒Zオーダー:自身-1</li>
     * <li>枠⇒Zオーダー:自身-1</li>
     * <li>ラベルA⇒Zオーダー:自身-2</li>
     * <li>名前ラベル⇒Zオーダー:自身-3</li>
     * <li>指摘内容ラベル⇒Zオーダー:自身-3</li>
     * </ul>
     */
    public void updateZOrder() {

        // 自身のZオーダーを取得
        int z = getLayer();

        // 境界形状・枠
        boundaryShape.setLayer(z - 1);
        // Example: with getLayer() returning 10, boundary and frame go to 9, the A label to 8, and
        // the name and Statement labels to 7.
        frameShape.setLayer(z - 1);

        // ラベルA
        labelAView.setLayer(z - 2);

        // 名前
        nameView.setLayer(z - 3);

        // 指摘内容
        statementView.setLayer(z - 3);

        // 子フィギュア、並列フィギュアのZオーダー再設定
        assignAttachmentLayers(z);
        // Attachments and the pending figure are placed relative to the same z.
        assignPendingLayer(z);
    }

    /**
     * 名前ラベルを生成し、枠の子パーツとして設定する<br>
     */
    private void createNameView() {

        // 名前ラベルの生成
        if (nameView == null) {

            // ラベル型描画オブジェクトの生成
            nameView = AppContext.ExternalTools.createLabelElement();
            nameView.setAlignment(0);

            // ラッパの割り当て
            nameView.setHolder(getHolder());
            nameView.setBorderOffset(0.0F);

            nameView.setFlags(0 | 0x40 | 0x80);

            // 形状同士の親子関係を設定
            frameShape.link((ElementHandle) nameView);

            // フィギュアを構成するパーツとしてセット
            addFigure(nameView);
        }
    }

    /**
     * 指摘内容ラベルの生成を行う<br>
     * ・ラベルがラッパを持たない場合はStatementタグ用のラッパをセットする<br>
     */
    private void createStatementLabel() {

        // 指摘内容ラベルの生成
        if (statementView == null) {

            // ラベル型描画オブジェクトの生成
            statementView = AppContext.ExternalTools.createTextElement();
            statementView.setAlignment(0);
            statementView.setBorderOffset(0.0F);
            // 本Viewを保持するラッパを取得
            if (statementView.getHolder() == null) {
                PresentationHolder layout = (PresentationHolder) getHolder();
                // The holder starts without an element but already carries this presentation and
                // the jude.gsn.statement tag name; updateStatementView supplies the tag object
                // later.
                statementView.setHolder(new PresentationHolder(null, layout.getPresentation(), "jude.gsn.statement"));
            }

            // Multiline and wrapped, so the text breaks at the wrap width that updateStatementView
            // sets as the label width.
            statementView.setMultiline(true);
            statementView.setWrapped(true);

            statementView.setFlags(0 | 0x40 | 0x40000000);

            // フィギュアを構成するパーツとしてセット
            addFigure(statementView);
        }
    }

    /**
     * 「A」ラベルを作成する<br>
     * <ul>
     * <li>ラベル型描画オブジェクトを生成します。
     * <li>生成したオブジェクトをフィギュアのパーツとして登録します。
     * <li>「A」ラベルに「A」文字列とラベル用フォントを設定します。
     * </ul>
     */
    private void createLabelA() {
        if (labelAView == null) {
            // ラベル型描画オブジェクトの生成
            labelAView = AppContext.ExternalTools.createLabelElement();
            labelAView.setText("A");
            addFigure(labelAView);
            // The font is fetched only here, so labelFont and the measured size of A stay fixed
            // for the life of this view.
            labelFont = GsnUtil.getFontForLabelJandA();
            labelAView.setFont(labelFont);
            // The A label is a fixed marker: it is not editable, active or enabled.
            labelAView.setEditable(false);
            labelAView.setActive(false);
            labelAView.setEnabled(false);
            labelAView.setBorderOffset(0.0F);
        }
    }

    /**
     * 構成パーツのレイヤー設定を行うメソッドです。
     */
    @Override
    public void updateDrawOrder() {

        // assumption
        frameShape.setLayer(2);
        // createChildren calls updateZOrder right after this, which replaces these fixed frame and
        // boundary layers with ones relative to getLayer().
        boundaryShape.setLayer(1);

        // 名前レイヤーの設定
        nameView.setDrawOrder(1);

        // 指摘内容レイヤーの設定
        statementView.setDrawOrder(1);
    }

    /**
     * 自身を消去するために、子要素との接続を切断<br>
     */
    @Override
    protected void refreshChildren() {

        // Attachments and handles are refreshed first, then the name and Statement labels are
        // detached.
        refreshAttachments();

        refreshHandles();

        // 名前ラベルの関連解除
        refreshText(nameView);

        // 指摘内容ラベルの関連解除
        refreshText(statementView);
    }

    /**
     * 矩形選択用判定<br>
     * @param mutualpart 指定矩形
     * @return 交差状態
     */
    @Override
    public boolean intersects(Rectangle2d mutualpart) {

        // 未初期化時はfalse固定
        if (boundaryShape == null) {
            // Before the first layout there is no boundary, so rectangle selection never matches.
            return false;
        }

        // 指定矩形が空でなく、境界形状と交差しない場合は選択しない
        if (!mutualpart.isEmpty() && !boundaryShape.intersects(mutualpart)) {
            // An empty rectangle always counts as intersecting once the boundary exists; a
            // non-empty one must touch the boundary rectangle.
            return false;
        }

        return true;
    }

    /**
     * 指摘内容ラベルが存在する場合に、その状態を更新する<br>
     */
    public void refreshHandles() {
        // Handles are refreshed only when the view flag is on and the Statement label exists and
        // reports isEditable().
        if (isActive() && statementView != null && statementView.isEditable()) {
            // The Statement label is put into the selected and editing states together.
            statementView.setSelected(true);
            statementView.setEditing(true);
        }
    }
}
