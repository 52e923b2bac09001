/*
 * Turns the topic conversion dialog into an ER variant by passing "ER Diagram" as the type,
 * installing ErConvertModel, and swapping the title and checkbox labels for ER resource keys. The
 * parent constructor calls createConvertModel and the label getters while it builds the layout, so
 * these overrides are in place before the dialog is shown.
 */
package JP.co.obnevio.caddies.jomt.view;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFrame;

/**
 * トピックをER Diagramの各要素に変換するダイアログです。
 */
public class ErDiagramConvertDialog extends TopicConvertDialog implements ActionListener {
    /**
     * コンストラクタ。
     * @param frame 親フレーム。
     * @param list トピックのリスト。
     */
    public ErDiagramConvertDialog(JFrame frame, List list) {
        // The type string stays in diagramType, but getDialogTitle is overridden here, so the
        // parent's comparison against known type names is never used for the title.
        super(frame, list, "ER Diagram");
    }
    
    /**
     * ダイアログタイトルを返す。
     * @return ダイアログタイトル。
     */
    @Override
    protected String getDialogTitle() {
        return localize("ui.mindmap_topic_er_convert_dialog.title");
    }
    
    /**
     * チェックボックス「モデルとトピックリンクを生成」のラベルを返す。
     * @return チェックボックスのラベル。
     */
    @Override
    protected String getModelToTopicLabel() {
        return localize("ui.mindmap_topic_er_convert_dialog.button.model_to_topic.label");
    }

    /**
     * チェックボックス「トピックとダイアグラム要素リンクを生成」のラベルを返す。
     * @return チェックボックスのラベル。
     */
    @Override
    protected String getTopicToElementLabel() {
        return localize("ui.mindmap_topic_er_convert_dialog.button.topic_to_diagram_element.label");
    }
    
    /**
     * Label of the checkbox that links topics to models, read from the ER resource keys instead of
     * the UML ones.
     */
    @Override
    protected String getTopicToModelLabel() {
        return localize("ui.mindmap_topic_er_convert_dialog.button.topic_to_model.label");
    }
    
    /**
     * 変換モデルを生成する。
     * @param list トピックのリスト。
     */
    @Override
    protected void createConvertModel(List list) {
        // Runs from the parent constructor before buildContent, which sizes this model and places
        // it in the dialog.
        setConvertModel(new ErConvertModel(list));
    }
}
