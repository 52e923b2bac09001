/*
 * Handles a file or image data dropped onto a diagram, a selected element or a mind-map topic.
 * execute finds the diagram from the diagram view, or else from a matrix view. chooseAction then
 * builds a list of option keys from the diagram's state, the image data, the target and a config
 * switch, and asks the user through ChoiceDialog when more than one applies. executeAction maps
 * the chosen key to one helper, which builds a sub-command (link, text, topic, image or project
 * open) and runs it with callCommand. The setters must supply a location and a file or image data
 * before execute runs, or it does nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DropSupport;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.ChoiceDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.AppWindow;
import unnamed.DiagramIcon;

/**
 * D&D先がダイアグラム、選択要素、トピックの場合にファイルまたは画像ファイルを
 * D&Dした場合の制御クラス
 */
public class DnDFileCommand extends AbstractCommand {
    
    /**
     * Drop point. execute stops if it is null, and any text or image presentation that gets
     * created is placed here.
     */
    private Pnt2d location;
    
    /**
     * Dropped file. It may be null when imageSource carries the image, but every link, text and
     * topic action reads its name or path.
     */
    private File file;
    
    /**
     * Presentation under the drop point, or null for empty diagram space; its type decides between
     * topic options and element options.
     */
    private IRectPresentation target;
    
    /**
     * Image data from the drop. When it is non-null on an editable diagram, chooseAction offers a
     * single image option and file may be absent.
     */
    private DiagramIcon imageSource;
    
    /**
     * Chosen option key; the first execute sets it and any later execute reuses it without asking
     * again.
     */
    private String selectedAction;
    
    /**
     * ドロップされたファイルに応じた処理を実行します。
     */
    @Override
    public void execute() {
        // A diagram view takes priority. Any active view other than a matrix view leaves diagram
        // null, so the command ends without effect.
        DiagramView dView = AppContext.application.getDiagramView();
        UDiagram diagram = null;
        if (dView != null) {
            diagram = dView.getDiagram();
        } else {
            ActiveView aView = AppContext.application.getActiveView();
            if (aView instanceof MatrixView) {
                diagram = ((MatrixView) aView).getDiagram();
            }
        }
        if (diagram == null) {
            return;
        }
        // There is nothing to act on without a location and some payload, either a file or image
        // data.
        if (location == null || (file == null && imageSource == null)) {
            return;
        }
        if (selectedAction == null) {
            selectedAction = chooseAction(diagram);
            // Null here means no option applied or the user cancelled the dialog.
            if (selectedAction == null) {
                return;
            }
        }
        executeAction(diagram, selectedAction);
    }
    
    /**
     * The extension is tested after lower-casing the absolute path, so photo.PNG counts as an
     * image, while photo.bmp and a null file do not.
     */
    private boolean isImageFile() {
        if (file == null) {
            return false;
        }
        String path = file.getAbsolutePath().toLowerCase();
        if (path.endsWith(".jpg") || path.endsWith(".jpeg") || //
                path.endsWith(".gif") || path.endsWith(".png")) {
            return true;
        }
        return false;
    }
    
    /**
     * Read-only and traceability-map diagrams allow only opening a project file, so any other file
     * there yields an empty list and null. Image data is checked before the config switch. With
     * exactly one option it is returned without a dialog; with several, ChoiceDialog asks, and
     * index -1 gives null.
     */
    private String chooseAction(UDiagram diagram) {
        List<String> options = new ArrayList<String>();
        // 読み取り専用の場合、写像化マップの場合
        if (diagram.isReadOnly()
                || ClassifierTypes.isTraceabilityMap(diagram)) {
            // JUDEファイルの場合
            if (JomtUtilities.isJudeProjectFile(file)) {
                options.add("projectview.dnd.confirm_dialog.open_jude_file");
            }
        }
        // 画像ファイルデータが有る場合
        else if (imageSource != null) {
            if (target instanceof IMMTopicPresentation) {
                options.add(
                        "projectview.dnd.confirm_dialog.choose_item.edit_topic_image_text");
            } else {
                options.add(
                        "projectview.dnd.confirm_dialog.choose_item.insert_image_text");
            }
        } else if (ConfigSettings.getBoolean("others.show_dnd_file_choice")) {
            // ユーザ選択可の場合
            options = listDiagramOptions(diagram);
        } else {
            // 既定の選択肢の場合
            options = listLinkOptions();
        }
        String selection = null;
        if (!options.isEmpty()) {
            if (options.size() == 1) {
                // 1つの選択肢しかない場合
                selection = options.get(0);
            } else {
                // The owner frame comes from the main pane's component, cast to AppWindow.
                Frame owner = ((AppWindow) AppContext.application.getMainPane()
                        .getComponent()).getFrame();
                ChoiceDialog diag = new ChoiceDialog(owner, options);
                diag.setVisible(true);
                int index = diag.getSelectedIndex();
                if (index != -1) {
                    selection = options.get(index);
                }
            }
        }
        return selection;
    }
    
    /**
     * Default choices when the config switch is off; every path adds exactly one option. An image
     * file inserts an image on empty space, sets the image of an MMTopicPresentation target, or
     * links to any other target. A project file is opened. Any other file becomes new linked text,
     * or a link on the target.
     */
    private List<String> listLinkOptions() {
        List<String> options = new ArrayList<String>();
        // 画像ファイルの場合
        if (isImageFile()) {
            if (target == null) {
                options.add(
                        "projectview.dnd.confirm_dialog.choose_item.insert_image_text");
            } else {
                // IMMTopicの場合
                if (target instanceof MMTopicPresentation) {
                    options.add(
                            "projectview.dnd.confirm_dialog.choose_item.edit_topic_image_text");
                } else {
                    options.add(
                            "projectview.dnd.confirm_dialog.choose_item.covered_elem_link_text");
                }
            }
        } else if (JomtUtilities.isJudeProjectFile(file)) {
            // JUDEファイルの場合
            options.add("projectview.dnd.confirm_dialog.open_jude_file");
        } else {
            // 対象要素なし
            if (target == null) {
                options.add(
                        "projectview.dnd.confirm_dialog.choose_item.new_text_link_text");
            } else {
                options.add(
                        "projectview.dnd.confirm_dialog.choose_item.covered_elem_link_text");
            }
        }
        return options;
    }
    
    /**
     * Full choice list when the config switch is on, split by ResourceManager.getEdition().
     * Edition J offers only opening a project file or inserting an image, so other files give an
     * empty list. Otherwise, a topic target gets a link plus, for images, a topic-image option,
     * and any other target gets a link. Empty space gets file-kind, mind-map, diagram-link and
     * new-text options. For example, a PNG dropped on empty non-Matrix mind-map space yields five
     * options and therefore the dialog.
     */
    private List<String> listDiagramOptions(UDiagram diagram) {
        List<String> options = new ArrayList<String>();
        // VJUDE
        if (ResourceManager.getEdition().equals("J")) {
            // JUDEファイルの場合
            if (JomtUtilities.isJudeProjectFile(file)) {
                options.add("projectview.dnd.confirm_dialog.open_jude_file");
            }
            // 画像ファイルの場合
            else if (isImageFile()) {
                options.add(
                        "projectview.dnd.confirm_dialog.choose_item.insert_image_text");
            }
        }
        // VProject
        else {
            if (target != null) {
                // IMMTopicの場合
                if (target instanceof IMMTopicPresentation) {
                    options.add(
                            "projectview.dnd.confirm_dialog.choose_item.covered_topic_link_text");
                    if (isImageFile()) {
                        options.add(
                                "projectview.dnd.confirm_dialog.choose_item.edit_topic_image_text");
                    }
                } else {
                    options.add(
                            "projectview.dnd.confirm_dialog.choose_item.covered_elem_link_text");
                }
            } else {
                if (diagram != null) {
                    // JUDEファイルの場合
                    if (JomtUtilities.isJudeProjectFile(file)) {
                        options.add(
                                "projectview.dnd.confirm_dialog.open_jude_file");
                    }
                    // 画像ファイルの場合
                    else if (isImageFile()) {
                        options.add(
                                "projectview.dnd.confirm_dialog.choose_item.insert_image_text");
                    }
                    // IMMの場合
                    if (DiagramFilter.isMindMap(diagram)) {
                        // 画像ファイルの場合
                        if (isImageFile()) {
                            options.add(
                                    "projectview.dnd.confirm_dialog.choose_item.new_topic_insert_image_text");
                        }
                        options.add(
                                "projectview.dnd.confirm_dialog.choose_item.new_topic_link_text");
                    }
                    options.add(
                            "projectview.dnd.confirm_dialog.choose_item.diagram_link_text");
                    if (!"Matrix".equals(diagram.getDiagramType())) {
                        options.add(
                                "projectview.dnd.confirm_dialog.choose_item.new_text_link_text");
                    }
                }
            }
        }
        return options;
    }
    
    /**
     * Dispatches on exact key matches, and a key with no branch does nothing, so a key added in a
     * list method needs a branch here. Both covered-link keys attach the link to the target. The
     * mind-map and topic branches cast diagram or target; the list methods offer those keys only
     * after a mind-map or topic check.
     */
    private void executeAction(UDiagram diagram, String option) {
        if (option.equals(
                "projectview.dnd.confirm_dialog.choose_item.new_text_link_text")) {
            createTextWithHyperlink(diagram);
        } else if (option.equals(
                "projectview.dnd.confirm_dialog.choose_item.diagram_link_text")) {
            addHyperlink((IExObservable) diagram);
        } else if (option.equals(
                "projectview.dnd.confirm_dialog.choose_item.covered_elem_link_text")
                || option.equals(
                        "projectview.dnd.confirm_dialog.choose_item.covered_topic_link_text")) {
            addHyperlink((IExObservable) target);
        } else if (option.equals(
                "projectview.dnd.confirm_dialog.choose_item.new_topic_link_text")) {
            createTopicWithHyperlink(diagram);
        } else if (option.equals(
                "projectview.dnd.confirm_dialog.choose_item.insert_image_text")) {
            insertImage(diagram);
        } else if (option.equals(
                "projectview.dnd.confirm_dialog.choose_item.new_topic_insert_image_text")) {
            createTopicWithImage((UMindMapDiagram) diagram);
        } else if (option.equals(
                "projectview.dnd.confirm_dialog.choose_item.edit_topic_image_text")) {
            editTopicImage();
        } else if (option.equals("projectview.dnd.confirm_dialog.open_jude_file")) {
            DropSupport.openProjectFile(file);
        }
    }
    
    /**
     * Both the file and the image data are passed because either one may be the source. The topic
     * is wrapped as a one-element presentation array.
     */
    private void editTopicImage() {
        MMTopicPresentation topic = (MMTopicPresentation) target;
        EditMMImageCommand command = new EditMMImageCommand();
        command.setImageFile(file);
        command.setPresentations(new UPresentation[] {
            topic
        });
        command.setImage(imageSource);
        callCommand(command);
    }
    
    /**
     * The new image topic goes under the mind map's root topic.
     */
    private void createTopicWithImage(UMindMapDiagram diagram) {
        CreateTopicWithImageCommand command = new CreateTopicWithImageCommand();
        command.setMindMapDiagram(diagram);
        command.setTopic(diagram.getRoot());
        command.setImageFile(file);
        callCommand(command);
    }
    
    /**
     * The new topic is titled with the file name and placed under the root topic; its link is
     * built with a null owner.
     */
    private void createTopicWithHyperlink(UDiagram diagram) {
        Hyperlink link = createFileHyperlink(file, null);
        CreateTopicWithHyperlinkCommand command = new CreateTopicWithHyperlinkCommand();
        command.setTopicText(file.getName());
        command.setHyperlink(link);
        command.setTopic(((UMindMapDiagram) diagram).getRoot());
        command.setMindMapDiagram((UMindMapDiagram) diagram);
        callCommand(command);
    }
    
    private void addHyperlink(IExObservable owner) {
        Hyperlink link = createFileHyperlink(file, owner);
        AddHyperlinkCommand command = new AddHyperlinkCommand();
        command.setHyperlink(link);
        callCommand(command);
    }
    
    /**
     * The text presentation is built first because it becomes the link's owner.
     */
    private void createTextWithHyperlink(UDiagram diagram) {
        ITextPresentation text = createTextPresentation(file, location, diagram);
        Hyperlink link = createFileHyperlink(file, text);
        CreateTextWithHyperlinkCommand command = new CreateTextWithHyperlinkCommand();
        command.setDiagram(diagram);
        command.setTextPresentation(text);
        command.setHyperlink(link);
        callCommand(command);
    }
    
    /**
     * Builds a file-type link with an empty comment, splitting the path at the last platform
     * separator. With separator / the path docs/spec.txt gives name spec.txt and path docs, and a
     * bare spec.txt gives name spec.txt and an empty path.
     */
    private Hyperlink createFileHyperlink(File file, IExObservable element) {
        Hyperlink link = new Hyperlink();
        link.setOwner(resolveOwner(element));
        link.setType("file");
        link.setComment("");
        int index = file.getPath().lastIndexOf(File.separator);
        if (index == -1) {
            link.setName(file.getPath());
            link.setPath("");
        } else {
            link.setName(file.getPath().substring(index + 1));
            link.setPath(file.getPath().substring(0, index));
        }
        return link;
    }
    
    /**
     * A presentation is replaced by its model element when it has one, so the link is stored on
     * the model. Null, and presentations without a model, come back unchanged.
     */
    private IExObservable resolveOwner(IExObservable element) {
        if (element instanceof IUPresentation) {
            UModelElement model = ((UPresentation) element).getModel();
            if (model != null) {
                return model;
            }
        }
        return element;
    }
    
    /**
     * Shows the file name at the drop point, at a depth one less than the diagram's minimum: for
     * example, 2 when the minimum is 3.
     */
    private ITextPresentation createTextPresentation(File file, Pnt2d location,
            UDiagram diagram) {
        ITextPresentation text = new TextPresentation();
        text.setLocation(location);
        text.setText(file.getName());
        text.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        return text;
    }
    
    /**
     * Uses the same depth rule as new text. Both the file and the image data go to
     * CreateImageCommand because either may be the source.
     */
    private void insertImage(UDiagram diagram) {
        ImagePresentation pImg = new ImagePresentation();
        pImg.setLocation(location);
        pImg.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        CreateImageCommand command = new CreateImageCommand();
        command.setPresentation(pImg);
        command.setDiagram(diagram);
        command.setFile(file);
        command.setImageData(imageSource);
        callCommand(command);
    }
    
    /**
     * ファイルを設定します。
     * 
     * @param file ファイル
     */
    public void setFile(File file) {
        this.file = file;
    }
    
    /**
     * 座標を設定します。
     * 
     * @param location 座標
     */
    public void setLocation(Pnt2d location) {
        this.location = location;
    }
    
    /**
     * D&D先を設定します。
     * 
     * @param target
     *            選択要素
     */
    public void setTarget(IRectPresentation target) {
        this.target = target;
    }
    
    /**
     * 画像ファイルデータをセットします。
     * 
     * @param imageSource 選択された画像
     */
    public void setImageSource(DiagramIcon imageSource) {
        this.imageSource = imageSource;
    }
}
