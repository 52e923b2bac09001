package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.AbstractCommand;

/**
 * {@.ja マインドマップ図面に対してテンプレートを適用するコマンド}
 * {@.en Apply template to MindMap diagram}
 */
public abstract class ApplyMindmapTemplateCommand extends AbstractCommand {

    /** {@.ja 適用するマインドマップ図面} {@.en Target MindMap diagram } */
    private UMindMapDiagram diagram;

    /**
     * Index into MindmapStyleTemplate.getAllTemplates(). The index is not range-checked until
     * getTemplateKey runs.
     */
    private int templateIndex = 0;

    private static final Logger logger
            = LoggerFactory.getLogger(ApplyMindmapTemplateCommand.class);
    
    @Override
    public void setArgumentString(String arg) {
        // A non-numeric argument throws NumberFormatException here.
        templateIndex = Integer.parseInt(arg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        try {
            EntityStore entityStore
                = ProjectHolder.getCurrentProject().doc;
            // A diagram set through setDiagram takes priority. Otherwise the subclass lookup
            // result is stored in the field and reused on later runs.
            if (diagram == null) {
                diagram = getDiagram();
            }
            if (diagram == null) {
                return;
            }

            // The inner catch aborts the transaction and rethrows, so the outer catch shows a
            // single dialog. BadTransactionException is shown and aborted without rethrowing.
            try {
                if (useTransaction) {
                    entityStore.beginTransaction();
                }

                applyTemplate(diagram);

                if (useTransaction) {
                    entityStore.endTransaction();
                }

            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    entityStore.abortTransaction();
                }
            } catch (Exception e) {
                if (useTransaction) {
                    entityStore.abortTransaction();
                }
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * {@.ja 図面を取得します}
     * {@.en Get target diagram}
     *
     * @return {@.ja マインドマップ図面}
     *         {@.en mind map diagram}
     */
    abstract protected UMindMapDiagram getDiagram();

    /**
     * {@.ja テンプレートタイプごとの処理をそれぞれ実装します.}
     * {@.en  Apply selected template.}
     *
     * @param targetDiagram {@.ja マインドマップ図面} {@.en mind map diagram}
     */
    private void applyTemplate(UMindMapDiagram targetDiagram) {
        // The diagram is marked modified before any style changes.
        EntityStore.markModified(targetDiagram);
        String[] templateTypeList =
        		ConfigSettings.getStringArray("mindmap_style.built_in.template");
        
        String key = getTemplateKey();
        // When the template does not use custom colour, edge style maps are cleared first so the
        // template values take over.
        if (!usesCustomColor(key)) {
            // {@.ja カスタム色を使わない場合は事前に線のスタイルをリセットする}
            // {@.en If current template does not use custom color, kill current edge's custom color}
            for (Object object : targetDiagram.getPresentations()) {
                if (object instanceof IMMEdgePresentation) {
                    ((IMMEdgePresentation) object).clearStyleMap();
                }
            }
        }

        // Each template item is read from the setting key + "." + item; for example key "k" and
        // item "w" read "k.w".
        for (int index = 0; index < templateTypeList.length; index++) {
            // {@.ja 入れるテンプレートの情報を取得}
            // {@.en Getting template information that want to put}
            String templateValue = ConfigSettings.getString(
                    key + "." + templateTypeList[index]);

            List vertices = DiagramFilter.getTopics(
                    targetDiagram, templateTypeList[index]);
            List edges = DiagramFilter.getEdges(
                    targetDiagram, templateTypeList[index]);

            // {@.ja 頂点に適用}
            // {@.en It applies to vertices}
            if (!vertices.isEmpty()) {
                // {@.ja 以前適用されていた情報を取得}
                // {@.en Getting formerly applied information}
                String previousStyle = targetDiagram.getStyleMapFromKey(
                        templateTypeList[index]);
                // The previous line width defaults to 0.0 when no style was stored or it fails to
                // parse.
                double previouslinewidth = 0.0;
                if (previousStyle != null) {
                    try {
                        previouslinewidth = Double.parseDouble(previousStyle);
                    } catch (Exception e) {
                        logger.error("error has occurred.", e);
                    }
                }

                // {@.ja マインドマップの情報に適用したいテンプレート情報をセット}
                // {@.en To information of mind map, template information that wants to apply is set}
                targetDiagram.addStyleMap(
                        templateTypeList[index], templateValue);
                String currentStyle = targetDiagram.getStyleMapFromKey(
                        templateTypeList[index]);
                double currentlinewidth = 0.0;
                try {
                    // A non-numeric template value is logged and treated as width 0.0.
                    currentlinewidth = Double.parseDouble(currentStyle);
                } catch (Exception e) {
                    logger.error("error has occurred.", e);
                }

                // {@.ja 適用}
                // {@.en Applied}
                DiagramFilter.applyLineWidth(
                        vertices, previouslinewidth, currentlinewidth);
            } else {
                // {@.ja 辺に適用}
                // {@.en It applies to edges}
                if (!edges.isEmpty()) {
                    // {@.ja 以前適用されていた情報を取得}
                    // {@.en Getting formerly applied information}
                    String style = targetDiagram.getStyleMapFromKey(
                            templateTypeList[index]);
                    // {@.ja マインドマップの情報に適用したいテンプレート情報をセット}
                    // {@.en To information of mind map, template information that wants to apply is set}
                    targetDiagram.addStyleMap(
                            templateTypeList[index], templateValue);
                    String currentStyle = targetDiagram.getStyleMapFromKey(
                            templateTypeList[index]);
                    // {@.ja 適用}
                    // {@.en Applied}
                    DiagramFilter.applyEdgeStyle(edges, templateTypeList[index],
                            style, currentStyle);
                } else {
                    // {@.ja マインドマップの情報に適用したいテンプレート情報をセット}
                    // {@.en To information of mind map, template information that wants to apply is set}
                    MindMapUtilities.applyStyle(
                            targetDiagram, templateTypeList[index], templateValue);
                }
            }
        }

        // {@.en Reset Position}
        resetTopicPositions(targetDiagram.getRoot());
        // Floating topics are separate roots and need their own reset. Only descendants are reset,
        // never the roots themselves.
        List floatingList = targetDiagram.getFloatingTopics();
        for (Iterator i = floatingList.iterator(); i.hasNext(); ) {
            resetTopicPositions((IMMTopicPresentation) i.next());
        }

        // Layout runs last, after every fixed horizontal position has been cleared.
        targetDiagram.startLayout();
    }

    /**
     * {@.ja テンプレートのカスタム色使用定義値を返します。}
     * {@.en Return custom color definition of template.}
     *
     * @param templateId
     *            {@.ja テンプレートキー}
     *            {@.en Template key}
     * @return
     *            {@.ja テンプレートのカスタム色使用定義値}
     *            {@.en Use custom color definition of template}
     */
    private boolean usesCustomColor(String templateId) {
        String value = ConfigSettings.getString(
                templateId + ".use_custom_color");
        // Boolean.valueOf is true only for "true", ignoring case; null or any other text gives
        // false.
        return Boolean.valueOf(value);
    }

    /**
     * {@.ja 現在のテンプレートキーを取得します。}
     * {@.en Get current template key.}
     *
     * @return
     *            {@.ja テンプレートキー}
     *            {@.en Template key}
     */
    private String getTemplateKey() {
        List<MindmapStyleTemplate> templates
            = MindmapStyleTemplate.getAllTemplates();
        // An index beyond the list throws here. Because this runs inside applyTemplate, the
        // transaction is aborted.
        String key = templates.get(templateIndex).getKey();
        return key;
    }

    /**
     * {@.ja テンプレート適用時にうける水平位置補正の情報を削除します。}
     * {@.en Reset presentation's fixed horizontal position information.}
     *
     * @param parentPres
     *            {@.ja プレゼンテーションツリーのルート}
     *            {@.en Presentation tree root}
     */
    private void resetTopicPositions(IMMTopicPresentation parentPres) {
        // Recursion depth equals tree depth. The node passed in is not changed itself.
        List children = parentPres.getChildren();
        for (int i = 0; i < children.size(); i++) {
            IMMTopicPresentation childPres
                    = (IMMTopicPresentation) children.get(i);
            childPres.setFixHorizontalPosition(false);
            resetTopicPositions(childPres);
        }
    }

    /**
     * {@.ja 適用する図面を設定します}
     * {@.en Set target diagram}
     *
     * @param targetDiagram {@.ja マインドマップ図面} {@.en mind map diagram}
     */
    public void setDiagram(UMindMapDiagram targetDiagram) {
        this.diagram = targetDiagram;
    }
}
