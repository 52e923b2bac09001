/*
 * Turns objects dropped on a mind map into new topics, either as children of a parent topic or,
 * when no parent is set, as floating topics at one location. Callers set the targets and options
 * through the setters, then call execute, which resolves the store and diagram, asks once whether
 * to use physical names, and creates the topics inside a transaction unless transactional was
 * cleared. Each created topic gets a text, an optional icon and model hyperlinks, and is recorded
 * in presentations and presentationMap. The diagram is then laid out and the view scrolled to the
 * first new topic.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.view.CanvasAutoScroller;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TopicのD&Dのコマンド
 */
public class CreateMMTopicDnDCommand extends AbstractCommand{

    /**
     * 親トピック。nullの場合はフローティングトピックとして作成する。
     */
    private IMMTopicPresentation parentPresentation;

    /**
     * ドロップされたモデル要素またはトピック。
     */
    private Collection targets;

    /**
     * 対象のマインドマップ図。
     */
    private UMindMapDiagram diagram;

    /**
     * 作成したトピック。
     */
    private List presentations = new ArrayList();

    /**
     * 作成したエッジ。
     */
    private List edgePresentations = new ArrayList();

    /**
     * 挿入位置。-1の場合は末尾に追加する。
     */
    private int index = -1;

    /**
     * 配置方向。
     */
    private String position = "";

    /**
     * Document store of the current project, looked up again at the start of each execute and used
     * by every creation step that registers entities.
     */
    private EntityStore store = null;

    /**
     * trueの場合、このコマンド内でトランザクションを開始・終了する。
     */
    private boolean transactional = true;

    /**
     * trueの場合、ルート直下のトピックを左右交互に配置する。
     */
    private boolean alternate = false;

    /**
     * trueの場合、トピックにアイコンを付加する。
     */
    private boolean addIconEnabled = false;

    /**
     * trueの場合、左側から配置を始める。
     */
    private boolean startLeft = false;

    /**
     * 物理名使用の確認結果。-2は未確認、0は物理名を使用する。
     */
    private int nameMode = -2;

    /**
     * 元のオブジェクトと作成したトピックの対応。
     */
    private Map presentationMap = new HashMap();

    /**
     * 親トピックが折り畳まれていた場合true。
     */
    private boolean folded = false;

    /**
     * フローティングトピックの位置。
     */
    private Pnt2d location;

    private static final Logger logger = LoggerFactory.getLogger(JudeToSvgCommand.class);


    /**
     * 元のオブジェクトと作成したトピックの対応を返す。
     * @return 対応表
     */
    public Map getPresentationMap(){
        return presentationMap;
    }

    /**
     * @param b 左側から配置を始める場合true
     */
    public void setStartLeft(boolean b){
        this.startLeft = b;
    }

    /**
     * @param b アイコンを付加する場合true
     */
    public void setAddIconEnabled(boolean b){
        this.addIconEnabled = b;
    }

    /**
     * @param b 左右交互に配置する場合true
     */
    public void setAlternate(boolean b){
        this.alternate = b;
    }

    /**
     * @param transactional このコマンド内でトランザクションを扱う場合true
     */
    public void setTransactional(boolean transactional){
        this.transactional = transactional;
    }

    /**
     * @param parentPresentation 親トピック
     */
    public void setParentPresentation(IMMTopicPresentation parentPresentation){
        this.parentPresentation = parentPresentation;
    }

    /**
     * @param targets ドロップされたオブジェクト
     */
    public void setTargets(Collection targets){
        this.targets = targets;
    }

    /**
     * @param newDiagram 対象のマインドマップ図
     */
    public void setDiagram(UDiagram newDiagram){
        // The cast happens here, so passing a diagram that is not a UMindMapDiagram throws
        // ClassCastException at this call rather than later.
        diagram = (UMindMapDiagram) newDiagram;
    }

    /**
     * @param position 配置方向
     */
    public void setPosition(String position){
        this.position = position;
    }

    @Override
    public void execute(){
        // The icon option is on when either the setter enabled it or the application setting is
        // true; the setting cannot turn off an icon option the setter enabled.
        addIconEnabled = addIconEnabled || AppContext.ConfigSettings.getBoolean("mindmap.add_icon_for_mindmap_topic_when_uml_model_and_diagram_is_dragdroped");
        try{
            store = AppContext.ProjectHolder.getCurrentProject().doc;

            DiagramView view = AppContext.application.getCurrentDiagramView();

            // With no store, no open view or nothing dropped, the command ends before any dialog
            // or transaction.
            if(store == null || view == null || targets.isEmpty()){
                return;
            }

            // When no diagram was set, the one in the current view is used, but only if it is a
            // mind map.
            if(diagram == null){
                UDiagram tempDiagram = view.getDiagram();
                //マインドマップ図でなければ何もしない。
                if(!DiagramFilter.isMindMap(tempDiagram)){
                    return;
                }
                diagram = (UMindMapDiagram) tempDiagram;
            }


            if(!AppContext.application.isViewActive()){
                view.getCanvas().activate();
            }

            //物理名をトピック名に使うか確認する。
            nameMode = checkNameMode();
            // checkNameMode returns the dialog result or -2; a result of 2 or -1 ends the command
            // before any topic is created.
            if(nameMode == 2 || nameMode == -1){
                return;
            }

            // The folded state is read before children are added, because adding children does not
            // by itself expand the parent.
            folded = false;
            if(parentPresentation != null){
                if(parentPresentation.isFolded()){
                    folded = true;
                }
            }

            // Every failure aborts the transaction only when transactional is true and this
            // command began it. The last catch rethrows to the outer handler, which shows
            // the exception.
            try{
                if(transactional){
                    store.beginTransaction();
                }

                // A parent topic selects the child path; a null parent selects the floating path,
                // which uses location.
                if(parentPresentation != null){
                    createChildTopics();
                    EntityStore.markModified(parentPresentation);
                    //折り畳まれていた親トピックを展開する。
                    if(folded){
                        // The expand command runs with noTransaction set so it works inside the
                        // transaction opened above instead of starting its own.
                        OpenCloseMMTopicCommand oc = new OpenCloseMMTopicCommand();
                        oc.setTopicPresentation(parentPresentation);
                        oc.setNoTransaction(true);
                        oc.execute();
                    }
                }else{
                    createFloatingTopics();
                }

                // A final layout pass uses the side of the first created topic, after each topic
                // already triggered its own layout while being created.
                if(!presentations.isEmpty()){
                    String value = ((IMMTopicPresentation)presentations.get(0)).getPosition();
                    diagram.startLayout(value);
                }

                if(transactional){
                    store.endTransaction();
                }

                // Scrolling happens only after the transaction has ended, so the view works with
                // the finished topic positions.
                centerView();
            }catch(UMLSemanticsException e){
                // Semantic errors are shown as a plain message under the "uml" key rather than as
                // an exception dialog.
                MessageDialogs.showError("uml", e.getMessage());
                if(transactional){
                    store.abortTransaction();
                }
            }catch(BadTransactionException ex){
                MessageDialogs.showException(ex);
                if(transactional){
                    store.abortTransaction();
                }
            }catch(IllegalModelTypeException ex){
                MessageDialogs.showException(ex);
                if(transactional){
                    store.abortTransaction();
                }
            }catch(Exception ex){
                if(transactional){
                    store.abortTransaction();
                }
                throw ex;
            }
        }catch(Exception ex){
            // Also catches failures from before the inner try, such as the store or view lookup;
            // those have no transaction to abort.
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Each target becomes its own floating topic with position "center"; all of them are placed at
     * the same location point.
     */
    private void createFloatingTopics() throws IllegalModelTypeException{

        for(Object umlObject: targets){

                IMMTopicPresentation newTopic = new MMTopicPresentation();
                newTopic.setPosition("center");
                newTopic.setText(getTopicText(umlObject));
                newTopic.setLocation(location);
                // The diagram is marked modified before the floating topic is attached to it.
                EntityStore.markModified(diagram);
                this.diagram.addFloatingTopic(newTopic);

                applyIcon(umlObject, newTopic);

                linkHyperlinks(umlObject, newTopic);

                // The topic is registered with the store first and then added to the diagram with
                // no model element of its own.
                store.addEntity(newTopic);

                new SimpleDiagram(this.store, this.diagram).addPresentation(newTopic, null);

                diagram.startLayout(newTopic.getPosition());
                newTopic.resize();

                presentations.add(newTopic);
                // Keyed by the dropped object, so if two equal objects are dropped the later topic
                // replaces the earlier entry.
                presentationMap.put(umlObject, newTopic);
        }
    }


    /**
     * Adds an icon only when the option is on and the dropped object is not itself a topic.
     */
    private void applyIcon(Object umlObject, IMMTopicPresentation pre){
        if(addIconEnabled){
            if(!(umlObject instanceof IMMTopicPresentation)){
                PropertyCallback loader = ResourceManager.getInstance();
                try {
                    if(loader != null){
                        //設定されたユーティリティクラスからアイコンのキーを取得する。
                        Class clazz = Class.forName(loader.getString("jude.mm_utilities"));
                        Method method = clazz.getMethod("getIconKey", new Class[]{ Object.class });
                        String key = (String) method.invoke(clazz.newInstance(), new Object[]{ umlObject });
                        if(key != null){
                            pre.addIcon(key);
                        }

                    }
                } catch (Exception ex) {
                    // Any failure in the reflective lookup is only logged, so a missing icon never
                    // stops topic creation.
                    logger.error("error has occurred.", ex);
                }
            }
        }
    }

    /**
     * Returns the topic label for a dropped object; objects that are neither model elements nor
     * topics give an empty string.
     */
    private String getTopicText(Object umlObject){
        String text = "";
        if(umlObject instanceof UModelElement){
            UModelElement model = (UModelElement) umlObject;
            SimpleModelElement simpleModel = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(model);
            // The physical name is used only when it is non-empty and the user chose mode 0;
            // otherwise the ordinary name is used.
            if(!"".equals(simpleModel.getAlias3()) && nameMode == 0){
                //物理名を使用する。
                text = simpleModel.getAlias3();
            }else{
                text = model.getNameString();

                //名前が空の場合は既定の名前を使う。
                if("".equals(text) && model instanceof UClassifier){
                    text = JomtUtilities.getAnonymousBoundClassName((UClassifier) model).toString();
                }else if("".equals(text) && model instanceof UActionState){
                    Project project = AppContext.ProjectHolder.getCurrentProject();
                    // Each unnamed action state consumes the next project counter value, so
                    // dropping two gives two consecutive numbers.
                    text = ResourceManager.getInstance().getString("uml.action_state.label") + (project.actionStateNum++);
                }
            }

        }else if(umlObject instanceof IMMTopicPresentation){
            text = ((IMMTopicPresentation)umlObject).getLabel();
        }
        return text;
    }

    /**
     * Creates one child topic and one connecting edge per target, places each under the parent by
     * index and side, and registers both with the store and the diagram.
     */
    private void createChildTopics() throws IllegalModelTypeException{
        int count = 0;
        for(Object umlObject: targets){

                IMMTopicPresentation newTopic = new MMTopicPresentation();
                IMMEdgePresentation edgePresentation = new MMEdgePresentation();

                // An index of -1 appends; otherwise a root parent with a non-null position inserts
                // at index on that side, a root parent with a null position appends, and a
                // non-root parent inserts at index.
                if(index==-1){
                    parentPresentation.addChildren(newTopic);
                }else{
                    if(parentPresentation.isTop()){
                        if(position != null){
                            parentPresentation.addChildren(newTopic, index, position);
                        }else{
                            parentPresentation.addChildren(newTopic);
                        }
                    }else{
                        parentPresentation.addChildren(newTopic, index);
                    }
                }

                edgePresentation.setDiagram(diagram);
                edgePresentation.setParentTopic(parentPresentation);
                newTopic.setParent(parentPresentation);
                newTopic.setText(getTopicText(umlObject));
                newTopic.setDiagram(diagram);
                newTopic.setEdge(edgePresentation);

                applyIcon(umlObject, newTopic);

                //ルート直下の場合は左右に振り分ける。
                if(parentPresentation.isTop()){
                    // A non-empty position puts every child on that side; otherwise count picks
                    // the side. Example with alternate on and startLeft off: counts 0, 1, 2 give
                    // right, left, right.
                    if(position != null && !position.equals("")){
                        newTopic.setPosition(position);
                    }else if(startLeft){
                        if(count % 2 == 0){
                            newTopic.setPosition("left");
                        }else{
                            newTopic.setPosition("right");
                        }

                    }else{
                        if(count % 2 == 0){
                            newTopic.setPosition("right");
                        }else{
                            newTopic.setPosition("left");
                        }
                    }
                }else{
                    // Below the root a child always takes its parent's side.
                    newTopic.setPosition(parentPresentation.getPosition());
                }

                linkHyperlinks(umlObject, newTopic);

                // Topic and edge are each registered with the store before being added to the
                // diagram, with no model element attached.
                SimpleDiagram simpleDiagram = new SimpleDiagram(this.store, this.diagram);
                store.addEntity(newTopic);
                simpleDiagram.addPresentation(newTopic, null);
                store.addEntity(edgePresentation);
                simpleDiagram.addPresentation(edgePresentation, null);

                String value = newTopic.getPosition();
                this.diagram.startLayout(value);

                // The depth passed is the parent's value as read from getDepth.
                newTopic.setDepth(parentPresentation.getDepth());

                presentations.add(newTopic);
                edgePresentations.add(edgePresentation);
                newTopic.resize();

                presentationMap.put(umlObject, newTopic);

                // Without alternate the count stays 0, so every root child lands on the same side.
                if(alternate){
                    count ++;
                }
        }
    }

    /**
     * Gives the new topic a hyperlink of type "model" named by the id of the dropped object. A
     * model element also gets a link back naming the topic's id; a presentation gets only the
     * forward link.
     */
    private void linkHyperlinks(Object umlObject, IMMTopicPresentation newTopic){
        Hyperlink newHyperlink = HyperlinkUtil.createHyperlink(newTopic);
        newHyperlink.setType("model");
        if(umlObject instanceof UModelElement){
              //モデル側からトピックへのリンクも作成する。
              newHyperlink.setName(((UModelElement)umlObject).getId());
              Hyperlink newHyperlink2 = new Hyperlink();
              newHyperlink2.setOwner((UModelElement)umlObject);
              newHyperlink2.setType("model");
              newHyperlink2.setName(newTopic.getId());
              HyperlinkUtil.addHyperlink(newHyperlink2);
        }else if(umlObject instanceof IUPresentation){
              newHyperlink.setName(((IUPresentation)umlObject).getId());
        }
    }

    /**
     * Converts the first new topic's centre into view coordinates and scrolls the canvas so that
     * point is shown; nothing happens if no topic was created or no view is open.
     */
    private void centerView(){
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if(!presentations.isEmpty() && view != null){
            IMMTopicPresentation drawn = (IMMTopicPresentation) presentations.get(0);
            double centerX = view.getCoordinateConverter().toViewX(drawn.getCenterX());
            double centerY = view.getCoordinateConverter().toViewY(drawn.getCenterY());
            CanvasAutoScroller autoScroller = new CanvasAutoScroller(view);
            autoScroller.scrollToRectsAt(new IUPresentation[]{drawn}, centerX, centerY);
        }
    }

    /**
     * Asks the yes/no/cancel question at most once, at the first dropped model element with a
     * non-empty physical name, and returns the dialog's answer.
     */
    private int checkNameMode(){
        for(Object umlObject: targets){
            if(umlObject instanceof UModelElement){
                UModelElement model = (UModelElement) umlObject;
                SimpleModelElement simpleModel = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(model);
                if(!"".equals(simpleModel.getAlias3())){
                    return MessageDialogs.showYesNoCancel(
                        "er", "er_use_physical_name_for_topic_name.message");
                }
            }
        }
        // -2 means no dropped element has a physical name, so no question was asked and ordinary
        // names are used.
        return -2;
    }

    /**
     * An index of -1, the default, appends children at the end.
     */
    public void setIndex(int i) {
        index = i;
    }

    /**
     * The point is used only for floating topics, that is, when no parent topic is set.
     */
    public void setLocation(Pnt2d pnt2d) {
        location = pnt2d;
    }

}
