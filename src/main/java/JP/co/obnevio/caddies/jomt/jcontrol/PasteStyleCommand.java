/*
 * Pastes the styles held in the style clipboard onto the presentations selected in the current
 * diagram, all inside one entity store transaction. execute checks for an active view and for
 * copied styles, gathers the selection and hands it to applyStyles. There, PresentationElement
 * items take only the font color, merged into the style map they already have. ElementView items
 * take a filtered copy of the whole clipboard map from buildStyles, which decides by kind of shape
 * which keys to drop or fix. A mind map diagram is laid out again afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.ModelSettings;
import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.judebiz.model.BizModelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;
import unnamed.ColorFactory;
import unnamed.ElementView;

/**
 * スタイルを貼り付けるコマンド。
 */
public class PasteStyleCommand extends AbstractCommand{
    
    /**
     * Reassigned from the current project at the start of every execute, so it always refers to
     * the store of the project being edited.
     */
    protected EntityStore entityStore;
    /**
     * Read once when the command is constructed. When true, the ElementView path skips adding
     * requirement tags and ContainmentUtil.completeStyles.
     */
    private boolean fontColorTitleOnlyWhenSelected
        = AppContext.ConfigSettings.getBoolean(
                "basic.set_font_color_for_title_only_when_the_frame_is_selected");
    
    /** 
     * コンストラクタ。 
     */
    public PasteStyleCommand() {
    }

    /**
     * 実行します。
     */
    @Override
    public void execute() {
        // Taken before the try block so the transaction below uses the current project's store.
        entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
        
        try{

            //対象のビューを取得
            ActiveView currentView = getCurrentView();
            // With no active view nothing is pasted; the view is not used beyond this check.
            if (currentView == null) {
                return;
            }
            
            // Null means the clipboard is unset or holds no styles, so there is nothing to paste.
            Map styles = getCopiedStyles();
            if (styles == null) {
                return;
            }
            
            //選択部分のElementViewを取ってくるための処理
            List selectedElements = getSelectedPresentations();
            // Either exception type aborts the transaction. BadTransactionException is shown here,
            // and any other exception is rethrown so the outer catch shows it.
            try {
                entityStore.beginTransaction();
                applyStyles(selectedElements, styles);
                entityStore.endTransaction();
            } catch (BadTransactionException btex) {
                MessageDialogs.showError(btex);
                entityStore.abortTransaction();
            } catch (Exception ex) {
                entityStore.abortTransaction();
                throw ex;
            }
        
        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
    }
    
    /**
     * Walks the selection in order and writes styles to each item's presentation. The two item
     * types take different paths, and each presentation's style map is replaced by the one built
     * for it.
     */
    private void applyStyles(List selectedElements, Map styles) {
        for (int i = 0; i < selectedElements.size(); i++) {
            Object obj = selectedElements.get(i);

            if (obj instanceof PresentationElement) {
                // The holder links the view item to its model element and its presentation.
                PresentationHolder presentationHolder =
                    (PresentationHolder)((PresentationElement)obj).getHolder();
                UElement e = presentationHolder.getElement();
                IUPresentation presentation = presentationHolder.getPresentation();
                
                //composite だったら
                IJomtPresentation preComposite = (IJomtPresentation)presentationHolder.getPresentation();
                // A part of a composite takes the style on its composite parent. The element e
                // still refers to the part itself.
                IUPresentation composite = preComposite.getCompositeParent();
                
                if (composite != null) {
                    presentation = composite;
                }
                
                // Starts from the target's present styles, or an empty map, so keys other than the
                // font color survive the clear-and-set below.
                Map presentationStyles = null;
                Map styleMap = presentation.getStyleMap();
                if (styleMap != null) {
                    presentationStyles = ColorParser.copy(styleMap);
                } else {
                    presentationStyles = new HashMap();
                }
                
                // Only the font color is pasted on this path. If the clipboard has no font.color,
                // null is stored under the key.
                String fontString = (String)styles.get("font.color");
                
                // For a sub-item the color goes under a key derived from the sub-item's element,
                // not under font.color.
                if (isSubItem(presentationHolder)) {
                    // 属性orタグ付き値なら
                    if (e == null) {
                        // 属性又はタグ付き値のための新UElement
                        e = createTaggedValue(presentationHolder);
                    }
                    
                    // The key is derived from the underlying attribute: the attribute of an
                    // attribute link, or the discriminator attribute of a subtype relationship.
                    if (e instanceof UAttributeLink) {
                        e = ((UAttributeLink)e).getAttribute();
                    } else if (e instanceof ERSubtypeRelationship) {
                        e = ((ERSubtypeRelationship)e).getDiscriminatorAttribute();
                    }
                    String subStyleKey = ContainmentUtil.getFontColorKey(e);
                    
                    presentationStyles.put(subStyleKey, fontString);
                    
                } else {
                    // 属性orタグ付き値でないなら
                    // mapにFontColorをセット
                    presentationStyles.put("font.color", fontString);
                }
                
                // Clearing first makes presentationStyles the complete style map of the
                // presentation.
                presentation.clearStyleMap();
                presentation.setStyles(presentationStyles);
                
            } else if (obj instanceof ElementView){
                // Whole-shape items receive the full clipboard styles after per-kind filtering.
                PresentationHolder presentationHolder =
                    (PresentationHolder)((ElementView)obj).getHolder();
                
                IUPresentation presentation = presentationHolder.getPresentation();

                // 関連クラスの場合、関連クラスのアンカーにも設定する。
                applyAssociationClassStyles(styles, presentation);
                
                // The anchors above got the unfiltered clipboard styles minus font color. The
                // shape itself gets the output of buildStyles.
                Map copyStyles = buildStyles(presentation, styles);
                
                // フレーム選択時のみタイトルにフォントカラーを設定する設定でなければ
                if(!fontColorTitleOnlyWhenSelected) {
                    // 貼り付け時に Requireタグを追加して ReqID, ReqText が設定されるようにする
                    applyRequirementTags(presentationHolder.getPresentation());
                    // Only reached when the title-only font color setting is off, and after the
                    // requirement tags have been ensured.
                    copyStyles = ContainmentUtil.completeStyles(presentation, copyStyles);
                }
                
                // Unlike the sub-item path, the style map is not cleared first.
                presentation.setStyles(copyStyles);
            }
        }
        
        //マインドマップの図だった場合は、レイアウトを行う
        if(selectedElements.size() > 0) {
            // The diagram is taken from the first selected item, cast to ElementView. Only a mind
            // map diagram is laid out again.
            UDiagram diagram = ((PresentationHolder)(
                (ElementView)selectedElements.get(0)).getHolder()).getPresentation().getDiagram();
            if(DiagramFilter.isMindMap(diagram)) {
                ((UMindMapDiagram)diagram).startLayout();
            }
        }
    }
    
    /**
     * Protected so a subclass can change which holders count as sub-items. The argument must be a
     * PresentationHolder.
     */
    protected boolean isSubItem(Object obj) {
        return JomtUtilities.isSubItem((PresentationHolder)obj);
    }

    /**
     * Only requirement presentations are changed. They get both the id and the text tagged values
     * if missing.
     */
    private void applyRequirementTags(IUPresentation presentation) {
        if (!(presentation instanceof RequirementPresentation)) {
            return;
        }
        ensureTaggedValue(presentation, "jude.require.id");
        ensureTaggedValue(presentation, "jude.require.text");
    }

    /**
     * Leaves an existing tagged value as it is. A missing one is created on the model's
     * SimpleClassifier with an empty value.
     */
    private void ensureTaggedValue(IUPresentation presentation, String name) {
        if (presentation.getModel().getTaggedValue(name) != null) {
            return;
        }
        SimpleClassifier classifier = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(presentation.getModel());
        classifier.setTaggedValue(name, "");
        presentation.getModel().getTaggedValue(name);
    }
    
    /**
     * Creates a tagged value, named by the holder's part name and given an empty value, then reads
     * it back from the model. The element read back is returned, so the caller gets the model's
     * own element.
     */
    private UElement createTaggedValue(PresentationHolder presentationHolder) {
        String taggedName = presentationHolder.getPartName().toString();
        IUPresentation presentation = presentationHolder.getPresentation();
        
        SimpleClassifier classifier = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(presentation.getModel());
        // タグを生成
        classifier.setTaggedValue(taggedName, "");
        UElement modelElement =
            presentation.getModel().getTaggedValue(taggedName);
        return modelElement;
    }

    /**
     * Only association paths are affected. Each association class anchor gets the clipboard styles
     * without font.color.
     */
    private void applyAssociationClassStyles(Map styles, IUPresentation presentation) {
        if (!(presentation instanceof IAssociationPathPresentation)) {
            return;
        }
        Map targetStyles = removeFontColor(styles);
        List pathPresentations = ((IAssociationPathPresentation)presentation)
            .getAssociationClassAnchorPresentations();
        for (int j = 0; j < pathPresentations.size(); j++) {
            ((AssociationClassAnchorPresentation)pathPresentations.get(j))
                .setStyles(targetStyles);
        }
    }

    /**
     * スタイルを設定する対象のPresentationのリストを取得します。本メソッドは
     * 実行時にカレントビューから取り出しています。
     * 
     * @return List 選択ビューのリスト
     */
    private List getSelectedPresentations(){
        // Asks ContainmentUtil to turn the canvas selection into the items to style. Those can be
        // PresentationElement or ElementView objects.
        return ContainmentUtil.getSelectedItems(
                AppContext.application.getDiagramView().getCanvas().getSelectedElements());
    }

    /**
     * このコマンドが対象としているActiveView（現在アクティブなView）を取得します。
     * 
     * @return　このコマンドの対象となるActiveView
     */
    protected ActiveView getCurrentView() {
        // Protected so a subclass can pick another view to check.
        return AppContext.application.getActiveView();
    }

    /**
     * コピーされたスタイルを取得します。
     * 本クラスではシステムにセットされたModelSettingsからスタイル情報を
     * 取得しています。
     * @return スタイルの取得が出来なかった場合はnull、それ以外の場合はスタイルが
     * 返されます。
     */
    protected Map getCopiedStyles() {
        // Returns null both when no clipboard is set and when it holds an empty or null map. The
        // caller treats either case as nothing to paste.
        Map styles;
        ModelSettings mSettings = AppContext.styleClipboard;
        if (mSettings == null) {
            return null;
        }
        
        styles = mSettings.getStyles();
        if (styles == null || styles.isEmpty()) {
            return null;
        }
        return styles ;
    }

    /**
     * Returns a filtered copy of the clipboard styles for presentation t. The branches are tried
     * in order, so a transition matching several takes the first. Example: an activity diagram
     * edge with line.type, line.arrow.type and line.width "12" keeps neither type key, and loses
     * the width too unless its polyline type is highlighter.
     */
    private Map buildStyles(IUPresentation t, Map styles) {
        Map copyStyle = ColorParser.copy(styles);
        if(isActivityTransition(t)) {
            //アクティビティ図のエッジの場合は、
            //線種と矢印種別の指定を除く。
            copyStyle = removeArrowType(removeLineType(copyStyle));
            // Highlighter lines keep any pasted width.
            if(!"highlighter".equals(ContainmentUtil.getPolyLineType(t))) {
                //ハイライターの場合は本処理を実行しない。
                copyStyle = applyLineWidthLimit(copyStyle);
            }
        } else if(isTransitionStyleTarget(t)) {
            //線種の指定を除き、矢印種別はモデルのタグ付き値に設定する。
            Map target = removeLineType(copyStyle);
            // The arrow type is written to the model's tagged value before it is removed from the
            // map.
            applyArrowType(target, t);
            copyStyle = removeArrowType(target);
            if(!"highlighter".equals(ContainmentUtil.getPolyLineType(t))) {
                //ハイライターの場合は本処理を実行しない。
                copyStyle = applyLineWidthLimit(copyStyle);
            }
        } else if(isDfdTransition(t)) {
            //DFDのエッジはCloneしたスタイルの処理をしない。
        } else {
            // Other shapes lose line.type only when it is railway, then the width limit applies.
            Map target = applyRailwayStyle(copyStyle);
            //ハイライターの場合は本処理を実行しない。
            if(!"highlighter".equals(ContainmentUtil.getPolyLineType(t))) {
                target = applyLineWidthLimit(target);
            }
            copyStyle = target;
        }
        // Example: a map with fill.color but no isfilled.color on a shape that supports the flag
        // gets isfilled.color "true". An unsupported shape given isfilled.color "false" gets
        // fill.color set to white instead.
        if (t.isSupportedStyleKey("isfilled.color")) {
            // 塗りつぶしフラグがなく、塗りつぶし色はある→フラグを設定
            if (!copyStyle.containsKey("isfilled.color")) {
                if (copyStyle.containsKey("fill.color")) {
                    copyStyle.put("isfilled.color", String.valueOf(true));
                }
            }
        } else {
            // 塗りつぶし非対応の図形で塗りつぶしなしが指定されている⇒既定の塗りつぶし色を設定
            if (copyStyle.containsKey("isfilled.color")) {
                if (copyStyle.get("isfilled.color")
                    .equals(String.valueOf(false))) {
                    copyStyle.put(
                        "fill.color",
                        ColorFactory.getInstance().whiteColor().toString());
                }
            }
        }
        
        return copyStyle;
    }
    
    /**
     * Does nothing when no arrow type was pasted. Otherwise the model must be a UTransition that
     * already has the jude.dfd.arrow.type tagged value.
     */
    private void applyArrowType(Map map, IUPresentation t) {
        //矢印の形が指定されている場合は、設定。
        String lineArrowType = (String)map.get("line.arrow.type");
        if(lineArrowType == null) {
            return;
        }
        UTransition uml = (UTransition) t.getModel();
        SimpleTransition simple = (SimpleTransition)SimpleUmlUtil.getSimpleUml(uml);
        SimpleTaggedValue arrowTaggedValue = (SimpleTaggedValue)SimpleUmlUtil.getSimpleUml(
                simple.getTaggedValue("jude.dfd.arrow.type"));
        arrowTaggedValue.setValue(lineArrowType);
    }
    
    /**
     * True for transition presentations that ObjectFlowStateUtil reports as object flow
     * presentations.
     */
    private boolean isTransitionStyleTarget(IUPresentation t) {
        //本変換処理を適用する図形の種別。
        // ・ITransitionPresentation
        return (t instanceof ITransitionPresentation && ObjectFlowStateUtil.isObjectFlowPresentation(t));
    }
    
    /**
     * True for transition presentations on an activity diagram that isStyledActivityDiagram
     * accepts.
     */
    private boolean isActivityTransition(IUPresentation t) {
        //本変換処理を適用する図形の種別。
        // ・ITransitionPresentation
        // ・アクティビティ図
        return (t instanceof ITransitionPresentation
                && isStyledActivityDiagram(t.getDiagram()));
    }
    
    /**
     * Excludes business diagrams and diagrams that ObjectFlowStateUtil treats as object flow
     * elements.
     */
    private boolean isStyledActivityDiagram(UDiagram diagram) {
        return (diagram instanceof UActivityDiagram
                && !com.fenralia.judebiz.model.DiagramChecks.isBusinessDiagram(diagram)
                    && !ObjectFlowStateUtil.isObjectFlowElement((UModelElement)diagram));
    }
    
    /**
     * True for transition presentations that BizModelUtil reports as business presentations.
     */
    private boolean isDfdTransition(IUPresentation t) {
        return (t instanceof ITransitionPresentation && BizModelUtil.isBizPresentation(t));
    }
    
    /**
     * Returns the argument itself when the line type is not railway. A railway value is dropped
     * through removeLineType.
     */
    private Map applyRailwayStyle(Map styles) {
        Object lineType = null;
        Map copyStyles = null;
        //ラインタイプの「鉄道」が指定されていた場合、変更。
        lineType = styles.get("line.type");
        if("railway".equals(lineType)) {
            copyStyles = removeLineType(styles);
        } else {
            copyStyles = styles;
        }
        return copyStyles;
    }
    
    /**
     * Widths above 10 are dropped: "12" is removed while "10" is kept. A non-numeric width makes
     * parseInt throw NumberFormatException, which reaches execute's handlers.
     */
    private Map applyLineWidthLimit(Map styles) {
        String lineWidthStr = null;
        Map copyStyles = null;
        
        lineWidthStr = (String)styles.get("line.width");
        if(lineWidthStr != null
                && Integer.parseInt(lineWidthStr) > 10) {
            //上限値（10pt）を超える線幅が指定されていた場合、変更。
            copyStyles = removeLineWidth(styles);
        } else {
            copyStyles = styles;
        }
        return copyStyles;
    }
    
    /**
     * Removes the key from the result of ColorParser.copy, not from the argument.
     */
    private Map removeLineType(Map styles) {
        Map copyStyles = ColorParser.copy(styles);
        copyStyles.remove("line.type");
        return copyStyles;
    }
    
    /**
     * Removes the key from the result of ColorParser.copy, not from the argument.
     */
    private Map removeLineWidth(Map styles) {
        Map copyStyles = ColorParser.copy(styles);
        copyStyles.remove("line.width");
        return copyStyles;
    }
    
    /**
     * Removes the key from the result of ColorParser.copy, not from the argument.
     */
    private Map removeFontColor(Map styles) {
        Map copyStyles = ColorParser.copy(styles);
        copyStyles.remove("font.color");
        return copyStyles;
    }
    
    /**
     * Removes the key from the result of ColorParser.copy, not from the argument.
     */
    private Map removeArrowType(Map styles) {
        Map copyStyles = ColorParser.copy(styles);
        copyStyles.remove("line.arrow.type");
        return copyStyles;
    }

}
