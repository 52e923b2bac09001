/*
 * Exports diagrams, matrices, model element tables and use case views to image files, and leaves
 * the format-specific steps to subclasses: format name, image and graphics creation, writing,
 * output path and file filter. execute() first resolves the DPI and scale. In multi mode it then
 * walks a list of selected items, building a temporary view for each and writing it under a chosen
 * directory; otherwise it exports the current or given view, or a pair of diagrams, after asking
 * the user for a file. Diagram export measures the bounds of the exportable presentations, hides
 * selection outlines, the grid and some icons while painting, and resets them afterwards. Batch
 * file names come from the owner namespace chain and are made unique through a name cache that is
 * shared for one run. Failures are recorded in flags and in lastOutputPath, which callers read
 * after execute().
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.golf.util.ImageFooter;
import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.ClipboardGuard;
import JP.co.obnevio.caddies.jomt.jutil.FileFilterSpec;
import JP.co.obnevio.caddies.jomt.jutil.ImageFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.LabelScale;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.FileChooserFactory;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.RowHeaderTablePeer;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.AbstractProjectDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.jomt.jview.TableViewPeer;
import JP.co.obnevio.caddies.jomt.jview.UseCasePrintView;
import JP.co.obnevio.caddies.jomt.jview.HeaderTablePeer;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingTableViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingUseCasePrintViewPeer;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.CanvasAdapter;
import unnamed.CoordinateConverter;
import unnamed.DesktopHolder;
import unnamed.DrawingContext;
import unnamed.ElementRenderer;
import unnamed.ElementView;
import unnamed.GraphicsCanvas;
import unnamed.FrameProvider;
import unnamed.GraphicsCanvas;
import unnamed.IconAdapter;
import unnamed.MatrixViewHolder;
import unnamed.PresentationHandle;
import unnamed.SelectableItem;
import unnamed.TranslatedGraphics2D;
import unnamed.ViewContext;

/**
 * 複数のダイアグラムをイメージに保存が出来るようにするためのクラス。
 */
public abstract class JudeToImageCommand extends AbstractCommand {

    /** 複数のダイアグラムを一括して出力するか否か。 */
    protected boolean multiMode = false;

    /** 出力対象のアイテムリスト。 */
    protected List selectedItems;

    /** 出力先のディレクトリ */
    protected String directory;

    /** プロジェクト名をその配下のディレクトリ名に含めるか否か */
    private boolean includeRoot = true;

    /** パッケージ以外の所有者もディレクトリとして使うか否か */
    private boolean nestedDirectories = true;

    /** 出力ファイル名と要素の対応 */
    private Map nameCache = new HashMap();

    /** 出力対象のビュー */
    private ActiveView[] views = null;

    /** dpi。 */
    protected double dpi = 72;

    /** 縮尺。 */
    protected double scale = dpi / 72;

    /** ファイル名をID値にするか否か */
    private boolean useIdAsName = false;

    /** ファイルIO処理などでエラーを出すかどうか */
    private boolean showErrors = true;

    /** ファイルオープンに失敗したかどうか */
    private boolean fileOpenFailed = false;

    /** 出力処理に失敗したかどうか */
    private boolean imageFailed = false;

    /** メモリ不足かどうか */
    private boolean outOfMemory = false;

    /** DPIの設定 */
    private double dpiSetting = -1;

    /** 個別のDPI設定（0以下の場合は未指定） */
    private double explicitDpi = -1;

    /** 最後に出力されたファイルパス */
    private String lastOutputPath;
    
    /** 一括出力の前にラベルのサイズを調整するか否か */
    private boolean adjustLabels = false;
    
    /**
     * Shared by all instances; the static closeStream also logs through it.
     */
    private static final Logger logger = LoggerFactory.getLogger(JudeToImageCommand.class);

    /**
     * ビューをセットする。
     * 
     * @param views ビュー
     */
    public void setViews(ActiveView[] views) {
        // execute() reads only the first two entries. A single entry is exported alone, while two
        // or more export views[0] and views[1] side by side, and both must then be DiagramView
        // instances for the casts to hold.
        this.views = views;
    }

    /**
     * 出力対象のアイテムリストを設定する。
     * 
     * @param val 出力対象となる選択アイテムのリスト
     */
    public void setSelectedItems(List val) {
        // When this is left null in multi mode, execute() fills it from the chooser dialog, and an
        // empty list makes execute() return with no output. Items that are not a matrix, table,
        // use case or diagram are skipped.
        selectedItems = val;
    }

    /**
     * 出力するディレクトリを設定する。
     * 
     * @param val 上位出力ディレクトリ
     */
    public void setDirectory(String val) {
        // Used as a plain string prefix: the export methods build paths as dir + relative name, so
        // the value needs a trailing separator, as chooseDirectory supplies. A null or empty value
        // makes execute() ask the user.
        directory = val;
    }

    /**
     * コマンドの引数を設定する。"multi" の場合は一括出力を行う。
     * 
     * @param arg コマンドの引数の文字列表現
     */
    @Override
    public void setArgumentString(String arg) {
        // A null argument leaves multiMode as it was.
        if (arg == null) {
            return;
        }

        // The match ignores case. Any other text leaves multiMode unchanged, so a value set
        // earlier is not cleared.
        if (arg.equalsIgnoreCase("multi")) {
            multiMode = true;
        }
    }

    /**
     * When false, exportDiagram, exportDiagramPair and the out-of-memory handler skip their
     * dialogs but still set the failure flags; the dialogs in exportView and getOutputName do not
     * consult it.
     */
    public void setShowErrors(boolean b) {
        this.showErrors = b;
    }

    /**
     * 実行する。
     */
    @Override
    public void execute() {
        // DPIを設定ファイルから取得する。
        applyDpi();

        // Error reporting is switched off and the clipboard is guarded for the whole export. The
        // finally block turns both back on whichever path is taken, including the early returns
        // below.
        ErrorUtil.reportEnabled = false;
        try {
            ClipboardGuard.setGuarded(true);
            // サポートされていない形式の場合は何もしない
            if (!isSupportedFormat()) {
                // The check against the ImageIO writer names comes before any dialog opens, so an
                // unsupported format does nothing at all, in either mode.
                return;
            }
            // 複数のダイアグラムを一括して出力する場合
            if (multiMode) {
                // Clearing the cache on each run means names are unique only within one batch; a
                // later execute() on the same instance may reuse a name from an earlier one.
                nameCache.clear();
                // 出力対象が未指定の場合はダイアログで選択させる
                if (selectedItems == null) {
                    // The main window component is expected to wrap a JFrame; the cast fails
                    // otherwise.
                    JFrame frame = (JFrame) ((FrameProvider) AppContext.application.getMainWindow()
                            .getComponent()).getComponent();
                    // ダイアログを生成
                    AbstractProjectDialog dialog = createChooserDialog(frame);
                    // Fixed 600x500 size, centred over the main frame before it is shown.
                    dialog.setSize(600, 500);
                    dialog.setLocationRelativeTo(frame);
                    // 出力ダイアグラムの選択
                    dialog.setVisible(true);
                    // A cancelled dialog ends the run. selectedItems stays null, so the next
                    // multi-mode run on this instance asks again.
                    if (!dialog.isConfirmed()) {
                        return;
                    }
                    // Stored in the field, so later runs on the same instance reuse this choice
                    // without asking again.
                    selectedItems = dialog.getSelectedDiagrams();
                }
                // 出力先のリストが空である場合
                if (selectedItems.isEmpty()) {
                    // Reached with a list from the dialog or from setSelectedItems; an empty list
                    // ends the run before any directory is asked for.
                    return;
                }
                // 出力先のディレクトリが空である場合
                if (directory == null || directory.equals("")) {
                    // chooseDirectory returns an empty string when the user cancels.
                    directory = chooseDirectory();
                }
                // キャンセルされた場合
                if (directory.equals("")) {
                    // Only the cancel path of chooseDirectory gives an empty string here; a
                    // directory already set through setDirectory is non-empty by this point.
                    return;
                }
                
                // Label adjustment runs once for the whole batch, before any view is built.
                if (isAdjustLabels()) {
                    adjustLabels();
                }
                
                // Records the use case views built in this run, so only those are removed
                // afterwards; views the user already had open are exported and left in place.
                Set createdUseCaseViews = new HashSet(); // 今回生成したユースケースのビュー
                Iterator itr = selectedItems.iterator();
                while (itr.hasNext()) {
                    Object o = itr.next();
                    GraphicsCanvas.reset();
                    // The matrix and table checks come before the UDiagram branch, so an item that
                    // matches more than one type takes the earlier branch.
                    if (o instanceof UMatrixDiagram) {
                        // Each temporary view is built, exported and removed in turn before the
                        // next item is handled.
                        MatrixView view = createMatrixView((UMatrixDiagram)o);
                        exportView(view, directory);
                        view.remove();
                    } else if (o instanceof UModelElementTable) {
                        ModelElementTableView view = createTableView((UModelElementTable)o);
                        exportView(view, directory);
                        view.remove();
                    } else if (o instanceof UUseCase) {
                        // Reuses an open view for the same use case when one exists, and otherwise
                        // builds one and adds it to createdUseCaseViews.
                        UseCasePrintView view = findOrCreateUseCaseView((UUseCase)o, createdUseCaseViews);
                        exportView(view, directory);
                        // Membership in the set is what separates a view built here from one the
                        // user opened.
                        if (createdUseCaseViews.contains(view)) {
                            view.remove();
                        }
                    } else if (o instanceof UDiagram) {
                        // Diagrams go through exportDiagram, which adds the footer and handles
                        // outlines, grid and icons; the other item types use exportView.
                        DiagramView view = createDiagramView((UDiagram)o);
                        exportDiagram(view, directory);
                        view.remove();
                    }
                }
            } else {
                // ビューが未指定の場合は現在のビューを出力する
                if (views == null) {
                    // With no views given, the current view is exported. The array is stored in
                    // the field, so later runs on this instance reuse it even if the current view
                    // changes.
                    views = new ActiveView[1];
                    views[0] = AppContext.application.getCurrentView();
                }
                // 出力ダイアグラムが選択されていない場合
                if (views[0] == null) {
                    // A null current view means there is nothing to export.
                    return;
                }
                // 選択ダイアグラムが単一の場合
                if (views.length == 1) {
                    // ダイアグラムの場合
                    if (views[0] instanceof DiagramView) {
                        // The directory is null because, outside multi mode, getOutputName returns
                        // a full path chosen in a dialog.
                        exportDiagram((DiagramView)views[0], (String)null);
                    } else {
                        // Non-diagram views go through the table path, and exportView returns
                        // silently for peers it does not recognise.
                        exportView(views[0], null);
                    }
                } else {
                    // 複数のダイアグラムの場合
                    exportDiagramPair((DiagramView)views[0],
                            (DiagramView)views[1], null);
                }
            }
        } catch (OutOfMemoryError ex) {
            // Catches OutOfMemoryError from any step of the run. The flag lets callers tell this
            // case apart from file or image failures.
            if (showErrors) {
                MessageDialogs.showMessage("app", "out_of_memory.message");
            }
            outOfMemory = true;
        } finally {
            // Runs after every path through execute(), including the early returns and the
            // out-of-memory case.
            ErrorUtil.reportEnabled = true;
            ClipboardGuard.setGuarded(false);
        }
    }

    /**
     * ラベルのサイズを調べて縮尺を決め、ラベルのサイズを再計算する。
     */ 
    protected void adjustLabels() {
        // Runs only in a headless environment; with a display it returns at once and label sizes
        // are left as they are.
        if (!GraphicsEnvironment.isHeadless()) {
            return;
        }
        // Uses the current project's entity store; both passes below run over every entity in it.
        JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        // 縮尺の調査
        double scale = 1;

        // First pass: each label is resized and its width before and after is compared. The local
        // scale shadows the field of the same name, starts at 1 and can only shrink, so the export
        // scale is not touched here.
        Iterator itr = doc.entityIterator();
        doc.beginTransaction();
        while (itr.hasNext()) {
            Object e = itr.next();
            if (e instanceof LabelPresentation) {
                LabelPresentation label = (LabelPresentation)e;
                Rectangle2d r1 = label.getBoundsRect();
                label.resize();
                Rectangle2d r2 = label.getBoundsRect();
                if (!r1.equals(r2)) {
                    // Old width over new width. For example, a label that grows from 80 to 100
                    // gives 0.8. A new width of zero gives infinity, or NaN for 0/0, and neither
                    // is below the current scale, so such labels leave it unchanged.
                    double s = r1.width / r2.width;
                    if (s < scale) {
                        scale = s;
                    }
                }
            }
        }
        // Closing the transaction makes the measuring resizes one undoable step, which the
        // UndoCommand right after reverts, so only the scaled resizes below stay in the model.
        doc.endTransaction();
        
        // Undo（サイズ調査での resize() をキャンセル）
        callCommand(new UndoCommand());
        // Second transaction: it holds the scaled resizes that are kept.
        doc.beginTransaction();
        
        // サイズ調整
        LabelScale.scale = scale;
        // LabelScale.scale is set just before apply() so that the resizes below use the measured
        // ratio.
        LabelScale.apply();
        // Called inside the open transaction, so all these resizes belong to one step.
        resizeLabels(doc);
        doc.endTransaction();
    }

    /**
     * ラベルとマインドマップのトピックのサイズを再計算する。
     * 
     * @param doc モデル
     */
    protected void resizeLabels(JomtEntityStore doc) {
        // Walks every entity once. Labels are resized, and each mind map diagram has its topic
        // tree resized from the root and then relocated, so topic positions follow the new sizes.
        Iterator itr = doc.entityIterator();
        while (itr.hasNext()) {
            Object e = itr.next();
            if (e instanceof LabelPresentation) {
                if(e instanceof LabelPresentation) {
                    LabelPresentation label = (LabelPresentation)e;
                    label.resize();
                }
            }
            if (e instanceof UMindMapDiagram) {
                UMindMapDiagram mindmap = (UMindMapDiagram)e;
                // Starts the depth-first resize at the root topic; the relocate call on the next
                // line only runs after the whole tree is done.
                resizeTopic(mindmap.getRoot());
                mindmap.getRelocater().relocate();
            }
        }
    }
    
    /**
     * マインドマップの子孫トピックのサイズを再計算するときに使用する。
     * 
     * @param topic トピック
     */
    private void resizeTopic(IMMTopicPresentation topic) {
        // Depth-first over the topic tree: each topic is fixed horizontally, has its label font
        // height updated and is resized before its children are visited. The recursion is as deep
        // as the tree.
        topic.setFixHorizontalPosition(true);
        topic.updateLabelFontHeight();
        topic.resize();
        List children = topic.getChildren();
        for (int i = 0; i < children.size(); i++) {
            resizeTopic((IMMTopicPresentation)children.get(i));
        }

    }

    /**
     * DPIを設定ファイルから取得する。
     */
    private void applyDpi() {
        // 個別DPI指定があればそれを使用
        if (explicitDpi > 0) {
            // explicitDpi is used when it is positive, and it still passes through the minimum and
            // maximum clamp below.
            dpi = explicitDpi;
        } else if (dpiSetting != -1) {
            // 外部から指定されたDPIを使用
            dpi = dpiSetting;
            // A value from setDpiSetting returns here, skipping the clamp, so it is used as given:
            // 600 gives a scale of 600/72, about 8.33. Any value other than -1 counts as set,
            // including zero or negatives.
            scale = dpi / 72;
            return;
        } else {
            // The configured export DPI is read as a string.
            String dpiStr = AppContext.ConfigSettings.getString("basic.image_export_dpi");
            try {
                // A value that does not parse as a number falls back to the configured default.
                dpi = Double.valueOf(dpiStr);
            } catch (NumberFormatException e) {
                // 数値として解釈できない場合は既定値を使う
                dpi = Double.valueOf(AppContext.ConfigSettings.getDefaultValue("basic.image_export_dpi"));
            }
        }
        // 最低の値より設定値が小さい場合は、最低の値より補正する
        double minDpi = Double.valueOf(AppContext.ConfigSettings.getDefaultValue("basic.image_export_dpi_minimum"));
        // A value below the configured minimum is raised to that minimum.
        if (dpi < minDpi) {
            dpi = minDpi;
        }
        // 最高の値より設定値が大きい場合は、最高の値より補正する
        double maxDpi = Double.valueOf(AppContext.ConfigSettings.getDefaultValue("basic.image_export_dpi_maximum"));
        // A value above the configured maximum is lowered to that maximum.
        if (dpi > maxDpi) {
            dpi = maxDpi;
        }
        // 72 dpi maps to scale 1, so 144 dpi draws everything at twice the size and 36 dpi at
        // half.
        scale = dpi / 72;
    }

    /**
     * UseCasePrintViewを検索する。無ければ生成して返す。
     * 
     * @param useCase ユースケース
     * @param newViews 今回生成したユースケースの別ダイアグラム表示
     * @return UseCasePrintView
     */
    private UseCasePrintView findOrCreateUseCaseView(UUseCase useCase, Set newViews) {
        // Open views are matched by identity of the use case, so an already open view is returned
        // as it is. Only a newly built view is added to newViews, which tells execute() whether to
        // remove it.
        List allViews = AppContext.application.getViews();
        Iterator itr = allViews.iterator();
        while (itr.hasNext()) {
            Object o = itr.next();
            if (o instanceof UseCasePrintView) {
                if (((UseCasePrintView)o).getUseCase() == useCase) {
                    return (UseCasePrintView)o;
                }
            }
        }
        UseCasePrintView view = createUseCaseView(useCase);
        newViews.add(view);
        return view;
    }

    /**
     * サポートされているイメージかをチェック。
     * 
     * @return サポートされているイメージか
     */
    protected boolean isSupportedFormat() {
        boolean supported = false;
        // The comparison with ImageIO.getWriterFormatNames() is exact and case-sensitive, so
        // getFormatName() must return a name in the form ImageIO lists. A null name matches
        // nothing.
        String fname = getFormatName();
        String[] formats = ImageIO.getWriterFormatNames();
        for (int i = 0; i < formats.length; ++i) {
            if (formats[i].equals(fname)) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    /**
     * チューザーダイアログからディレクトリを選択する。
     * 
     * @return チューザーダイアログで選択したディレクトリ
     */
    protected String chooseDirectory() {
        // The chooser starts in the last saved image.path, or in the application home directory.
        JFileChooser chooser = FileChooserFactory.create(getDefaultDirectory());

        // ディレクトリのみ選択可能にする
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setApproveButtonToolTipText(ResourceManager.getInstance().getString(
                "ui.dialog.select_directory.tooltip"));

        // ダイアログを表示
        if (chooser.showDialog(((FrameProvider) AppContext.application.getMainWindow()
                .getComponent()).getComponent(),
                ResourceManager.getInstance().getString("ui.button.select.label")) != JFileChooser.APPROVE_OPTION) {
            // An empty string is the cancel signal that execute() checks for.
            return "";
        }
        // 選択したディレクトリを返す
        File file = chooser.getSelectedFile();
        // The trailing separator lets callers append relative file names directly.
        String dir = file.getAbsolutePath() + File.separator;
        // コンフィグレーション設定
        AppContext.ConfigSettings.setString("image.path", file.getAbsolutePath());
        // The chosen directory is also saved as image.path, so the next chooser and
        // getDefaultDirectory start there.
        return dir;
    }

    /**
     * ブラウザーでダイアグラムを選択するダイアログを生成する。
     * 
     * @param frame 親フレーム
     * @return ChooserDialog
     */
    protected AbstractProjectDialog createChooserDialog(JFrame frame) {
        // Whether use case descriptions are supported is read from configuration and passed to the
        // dialog.
        boolean showDescription = AppContext.ConfigSettings.getBoolean("jude.usecaseDescritpion.support");
        AbstractProjectDialog dialog = new DiagramChooserDialog(frame, true,
                showDescription, true);
        // The title is localized, and a missing resource shows as its key.
        dialog.setTitle(localize("ui.dialog.multi_image_diagram_chooser.title"));
        return dialog;
    }

    /**
     * 文字列をリソースパックから取得する。
     * 
     * @param key キー
     * @return 文字列
     */
    protected String localize(String key) {
        // Falls back to the key itself when the resource bundle has no entry, so missing text
        // shows as its key instead of null.
        String ret = ResourceManager.getInstance().getString(key);
        return (ret == null ? key : ret);
    }

    /**
     * UDiagramを保持するDiagramViewを生成する。
     * 
     * @param diagram 対象ダイアグラム
     * @return DiagramView
     */
    public DiagramView createDiagramView(UDiagram diagram) {
        // The new view is built on a fresh CoordinateConverter and the main window's view context.
        // Callers own the returned view; execute() removes it once it is exported.
        DiagramViewInfo info = new DiagramViewInfo(diagram,
                new CoordinateConverter());
        ViewContext context = AppContext.application.getMainWindow().getViewContext();
        DiagramView view = new DiagramView(info, context, false);
        return view;
    }

    /**
     * Needs no extra preparation; exportView reads the matrix table straight from the view's peer.
     */
    protected MatrixView createMatrixView(UMatrixDiagram diagram) {
        ViewContext context = AppContext.application.getMainWindow().getViewContext();
        MatrixView view = new MatrixView(diagram, context);
        return view;
    }

    /**
     * Unlike the matrix view, the table view is initialized and its Swing peer's table is prepared
     * before it is returned, because exportView reads the JTable from that peer.
     */
    private ModelElementTableView createTableView(UModelElementTable diagram) {
        ViewContext context = AppContext.application.getMainWindow().getViewContext();
        ModelElementTableView view = new ModelElementTableView(diagram, context);
        // UIの初期化
        view.initialize();
        // The cast expects the Swing peer; another peer type would fail here.
        SwingTableViewPeer peer = (SwingTableViewPeer)view.getUiViewPeer();
        // SWINGペアの初期化
        peer.prepareTable();
        return view;
    }

    protected UseCasePrintView createUseCaseView(UUseCase useCase) {
        // The new view gets its own DesktopHolder that wraps the main desktop pane. initialize()
        // and prepareView() make its Swing peer ready before export.
        DesktopHolder holder = ((DesktopHolder) AppContext.application.getMainWindow()
                .getViewContext());
        JDesktopPane desktop = (JDesktopPane)holder.getComponent();
        UseCasePrintView view = new UseCasePrintView(useCase,
                new DesktopHolder(desktop));
        view.initialize();
        SwingUseCasePrintViewPeer peer = (SwingUseCasePrintViewPeer) view
                .getUiViewPeer();
        peer.prepareView();
        return view;
    }

    /**
     * 指定のビューをイメージに出力する。
     * 
     * @param view ビュー
     * @param dir イメージを出力するディレクトリ
     */
    protected void exportView(ActiveView view, String dir) {
        // The peer type chooses how the image region is measured and later how the table is
        // painted. Any other peer ends the method with no file and no message.
        UIViewPeer uiViewPeer = view.getUiViewPeer();
        JTable table = null;
        Rectangle2D imageRegion = null;
        // マトリックスクロスの場合
        if (uiViewPeer instanceof RowHeaderTablePeer) {
            // Matrix with a row header: the width adds the row header's preferred width to the
            // table bounds, and the height adds the column header's preferred height. The fallback
            // below applies only when both widths are zero, and it takes the header's preferred
            // width.
            table = (JTable)((MatrixViewHolder) ((RowHeaderTablePeer) uiViewPeer)
                    .getTableHolder()).getComponent();
            imageRegion = table.getBounds();
            double width = imageRegion.getWidth() + ((RowHeaderTablePeer) uiViewPeer)
                    .getRowHeaderHolder().getComponent().getPreferredSize().width;
            double height = imageRegion.getHeight() + table.getTableHeader().getPreferredSize().getHeight();
            if (width == 0) {
                width = table.getTableHeader().getPreferredSize().getWidth();
            }
            imageRegion.setRect(imageRegion.getX(), imageRegion.getY(), width,
                    height);

        } else if (uiViewPeer instanceof TableViewPeer) {
            // モデル要素一覧
            table = (JTable)((MatrixViewHolder) ((TableViewPeer)uiViewPeer)
                    .getTableHolder()).getComponent();
            // Table bounds plus the header's actual height, not its preferred height.
            imageRegion = table.getBounds();
            imageRegion.setRect(imageRegion.getX(), imageRegion.getY(), imageRegion.getWidth(),
                    imageRegion.getHeight() + table.getTableHeader().getBounds().getHeight());

        } else if (uiViewPeer instanceof HeaderTablePeer) {
            // マトリックス
            table = (JTable)((MatrixViewHolder) ((HeaderTablePeer)uiViewPeer)
                    .getTableHolder()).getComponent();
            // Same measurement as the model element table: the table bounds grow by the header's
            // current height.
            imageRegion = table.getBounds();
            imageRegion.setRect(imageRegion.getX(), imageRegion.getY(), imageRegion.getWidth(),
                    imageRegion.getHeight() + table.getTableHeader().getBounds().getHeight());

        } else {
            return;
        }

        // Subclasses can change the region through adjustBounds; the size is then truncated to
        // whole pixels.
        imageRegion = adjustBounds(imageRegion);
        int width = (int)imageRegion.getWidth();
        int height = (int)imageRegion.getHeight();
        // 出力ファイル名を決定する
        String fname = getOutputName(view);
        if (fname == null) {
            return;
        }
        // Set before the directory prefix is added, so in multi mode it holds the relative name,
        // and outside it the full chosen path.
        lastOutputPath = fname;
        if (multiMode) {
            fname = dir + fname;
            // dir is joined by string concatenation, so it must end in a separator. Missing parent
            // directories are created; a parent that exists as a file ends the export with
            // lastOutputPath cleared.
            File parent = (new File(fname)).getParentFile();
            // 出力先のディレクトリが存在しない場合は生成する
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // 出力先のディレクトリがファイルである場合は無視する
            if (parent.exists() && parent.isFile()) {
                lastOutputPath = null;
                return;
            }
        }
        FileOutputStream out = null;
        try {
            File outputFile = new File(fname);
            // Tests only the last path component; the directory parts were already made legal when
            // the name was built.
            if (!JomtUtilities.isLegalFileName(outputFile.getName())) {
                MessageDialogs.showMessage("app",
                        "tell_save_fail_illegal_file_name.message");
                lastOutputPath = null;
                return;
            }
            // 読み込み専用ファイルチェック
            if (outputFile.exists() && !outputFile.canWrite()) {
                // 読み込み専用ファイルは保存できません。
                MessageDialogs.showError("app", "read_only.message");
                lastOutputPath = null;
                return;
            }
            if (outputFile.exists() && isBackupEnabled()) {
                // With backups enabled, an existing file is first renamed to the same name plus
                // .bak, so diagram.png becomes diagram.png.bak.
                outputFile.renameTo(new File(fname + ".bak"));
            }
            logger.info("file: {}", fname);
            // 指定ディレクトリに出力ファイルの生成
            try {
                // Opening the stream creates the file or truncates it.
                out = new FileOutputStream(fname);
            } catch (FileNotFoundException ex) {
                lastOutputPath = null;
                MessageDialogs.showError("app", "tell_save_fail.message");
            } catch (Error err) {
                lastOutputPath = null;
                MessageDialogs.showError("app", "save_image_failure.message");
            }
            // 選択状態を解除する
            table.setRowSelectionAllowed(false);
            // マトリックスクロスの場合はカラム選択も解除する
            if (uiViewPeer instanceof RowHeaderTablePeer) {
                // Matrices with a row header also lose column selection, so no highlighted cells
                // are painted into the image.
                table.setColumnSelectionAllowed(false);
            }
            // The subclass sizes the image from the unscaled width and height and the scale.
            BufferedImage image = createImage(width, height, scale);
            // For tables the same region is passed as both the image region and the presentation
            // region.
            Graphics2D g2 = createGraphics(imageRegion, imageRegion, image, out);
            // 背景を処理する（白背景の形式では白で塗りつぶす）。
            fillBackground(null, g2, width, height, scale);
            // Each table kind is first painted at its own size into an RGB image, which drawImage
            // then draws through g2 at the current scale.
            if (uiViewPeer instanceof RowHeaderTablePeer) {
                // マトリックス出力
                image = paintTablesSideBySide(table, (JTable) ((MatrixViewHolder)
                        ((RowHeaderTablePeer) uiViewPeer).getRowHeaderHolder()).getComponent());
                // The row header table is fetched from its holder and painted to the left of the
                // main table.
                drawImage(image, g2, getScale());

            } else if (uiViewPeer instanceof TableViewPeer) {
                // モデル要素一覧
                image = paintTableWithHeaderFit(table);
                drawImage(image, g2, getScale());

            } else if (uiViewPeer instanceof HeaderTablePeer) {
                // マトリックス
                image = paintTableWithHeader(table);
                drawImage(image, g2, getScale());
            }
            // イメージを書き出す
            try {
                // out is closed here and again by closeStream in finally; closing a
                // FileOutputStream twice has no further effect.
                writeImage(image, g2, out);
                out.close();
            } catch (FileNotFoundException ex) {
                lastOutputPath = null;
                MessageDialogs.showError("app", "tell_save_fail.message");
            } catch (IOException ex) {
                lastOutputPath = null;
                logger.error("error has occurred.", ex);
            } catch (Error err) {
                lastOutputPath = null;
                MessageDialogs.showError("app", "save_image_failure.message");
            }
        } catch (Exception ex) {
            // Any other exception clears the path and is only logged, with no dialog.
            lastOutputPath = null;
            logger.error("error has occurred.", ex);
        } finally {
            // Selection is switched back on after success and after failure alike, so the live
            // table is usable again.
            table.setRowSelectionAllowed(true);
            if (uiViewPeer instanceof RowHeaderTablePeer) {
                table.setColumnSelectionAllowed(true);
            }
            // Closes the stream if it was opened, whichever way the try ended.
            closeStream(out);
        }
    }

    /**
     * 指定された Swing コンポーネントを Image にして返す。
     * 
     * @param component Swing コンポーネント
     * @return 指定されたコンポーネントの Image
     */
    private Image paintComponent(JComponent component) {
        // Paints the component at its current bounds into an RGB image. A zero width or height is
        // raised to 1 because BufferedImage rejects zero sizes.
        int currentImageWidth = component.getBounds().width;
        int currentImageHeight = component.getBounds().height;
        // 0はいけない。
        if (currentImageWidth == 0) {
            currentImageWidth = 1;
        }
        if (currentImageHeight == 0) {
            currentImageHeight = 1;
        }
        Image image = new BufferedImage(currentImageWidth, currentImageHeight,
                BufferedImage.TYPE_INT_RGB);
        // The image's own graphics are handed to the component's paint method, so the result is
        // what the component draws at its present layout.
        component.paint(image.getGraphics());
        return image;
    }

    /**
     * テーブルのヘッダー付きでイメージに変換する。
     * 
     * @param table テーブル
     * @return ヘッダーとテーブルを保持するイメージ
     */
    private BufferedImage paintTableWithHeader(JTable table) {
        // The header is drawn at the top and the table directly below it on a white image as wide
        // as the header's preferred width. A 24-high header and a 200-high table give a 224-high
        // image.
        int headerHeight = table.getTableHeader().getBounds().height;
        int currentImageWidth = (int) table.getTableHeader().getPreferredSize().getWidth();
        int currentImageHeight = headerHeight
                + table.getBounds().height;
        BufferedImage scaledImage = new BufferedImage(currentImageWidth,
                currentImageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = scaledImage.getGraphics();
        graphics.setColor(Color.WHITE);
        // 背景を真白にする。
        graphics.fillRect(0, 0, scaledImage.getWidth(null),
                scaledImage.getHeight(null));
        // The header goes at the origin and the table is offset by the header's current height, so
        // the two do not overlap.
        graphics.drawImage(paintComponent(table.getTableHeader()), 0, 0, null);
        graphics.drawImage(paintComponent(table), 0, headerHeight, null);
        if (graphics instanceof Graphics2D) {
            // applyGraphicsScale draws the ImageFooter over the finished image at its full width
            // and height.
            applyGraphicsScale((Graphics2D)graphics, currentImageWidth, currentImageHeight);
        }
        return scaledImage;
    }

    /**
     * テーブルのヘッダー付きでイメージに変換する。
     * 
     * @param table テーブル
     * @param rowTable ヘッダーテーブル
     * @return ヘッダーとテーブルを保持するイメージ
     */
    private BufferedImage paintTablesSideBySide(JTable table,
            JTable rowTable) {
        // The row header table sits on the left and the column header above the body, both
        // starting at x = rowTableWidth. A 100-wide row header and a 300-wide column header give a
        // 400-wide image, with the body drawn at (100, headerHeight).
        int rowTableWidth = rowTable.getPreferredSize().width;
        int headerHeight = table.getTableHeader().getPreferredSize().height;
        // 横並びに生成するため，行ヘッダの幅も含める。
        int currentImageWidth = rowTableWidth + (int) table.getTableHeader().getPreferredSize().getWidth();
        int currentImageHeight = headerHeight
                + rowTable.getPreferredSize().height;
        // Only the width is raised to at least 1; the height comes from the header and row table
        // preferred heights.
        currentImageWidth = Math.max(1, currentImageWidth);// 0はいけない。
        // Only when headless: the table's grandparent container is given a peer, sized to the
        // whole image and validated, so a layout exists before the tables are painted.
        if (GraphicsEnvironment.isHeadless()) {
            Container scrollPane = table.getParent().getParent();
            scrollPane.addNotify();
            scrollPane.setSize(new Dimension(currentImageWidth, currentImageHeight));
            scrollPane.validate();
        }
        BufferedImage scaledImage = new BufferedImage(currentImageWidth,
                currentImageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = scaledImage.getGraphics();
        graphics.setColor(Color.WHITE);
        // 背景を真白にする。
        graphics.fillRect(0, 0, scaledImage.getWidth(null),
                scaledImage.getHeight(null));
        // Three parts: the column header top right, the row header table bottom left and the body
        // bottom right, leaving the top-left corner white.
        graphics.drawImage(paintComponent(table.getTableHeader()), rowTableWidth, 0, null);
        graphics.drawImage(paintComponent(rowTable), 0, headerHeight, null);
        graphics.drawImage(paintComponent(table), rowTableWidth, headerHeight, null);
        if (graphics instanceof Graphics2D) {
            applyGraphicsScale((Graphics2D)graphics, currentImageWidth, currentImageHeight);
        }
        return scaledImage;
    }

    /**
     * テーブルのヘッダー付きで、幅がテーブルのそれと一致するイメージに変換する。
     * 
     * @param table テーブル
     * @return ヘッダーとテーブルを保持するイメージ
     */
    private BufferedImage paintTableWithHeaderFit(JTable table) {
        // The width comes from the table's preferred width rather than the header's, so the image
        // is as wide as the body; the height is the header plus the table's preferred height.
        int headerHeight = table.getTableHeader().getPreferredSize().height;
        // 幅がテーブルと同じであること。
        int currentImageWidth = table.getPreferredSize().width;
        int currentImageHeight = headerHeight
                + table.getPreferredSize().height;
        // Same headless layout step as for the side-by-side tables, sized to this image.
        if (GraphicsEnvironment.isHeadless()) {
            Container scrollPane = table.getParent().getParent();
            scrollPane.addNotify();
            scrollPane.setSize(new Dimension(currentImageWidth, currentImageHeight));
            scrollPane.validate();
        }
        BufferedImage scaledImage = new BufferedImage(currentImageWidth,
                currentImageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = scaledImage.getGraphics();
        graphics.setColor(Color.WHITE);
        // 背景を真白にする。
        graphics.fillRect(0, 0, scaledImage.getWidth(null),
                scaledImage.getHeight(null));
        graphics.drawImage(paintComponent(table.getTableHeader()), 0, 0, null);
        graphics.drawImage(paintComponent(table), 0, headerHeight, null);
        if (graphics instanceof Graphics2D) {
            applyGraphicsScale((Graphics2D)graphics, currentImageWidth, currentImageHeight);
        }
        return scaledImage;
    }

    /**
     * 指定のダイアグラムをイメージに出力する。
     * 
     * @param view ダイアグラムビュー
     * @param dir イメージを出力するディレクトリ
     */
    protected void exportDiagram(DiagramView view, String dir) {
        // The view's canvas component is expected to be a DiagramCanvas.
        DiagramCanvas canvas = (DiagramCanvas)view
                .getCanvasAdapter().getComponent();
        // The bounds cover only exportable presentations, after the adjustBounds hook.
        Rectangle2D region = adjustBounds(DiagramImageUtil.getBounds(getExportablePresentations(view, canvas)));
        double sx = DiagramImageUtil.getX(region);
        double sy = DiagramImageUtil.getY(region);
        // The width is at least the footer's minimum width, and the height gains the footer's
        // height. With a 200 minimum and a 20-high footer, a 150x100 region becomes 200x120.
        int width = Math.max(DiagramImageUtil.getWidth(region), ImageFooter.getMinimumWidth());
        int height = DiagramImageUtil.getHeight(region) + ImageFooter.getHeight();
        // The image region keeps the region's origin but uses the widened, footer-padded size.
        Rectangle2d imageRegion = new Rectangle2d(sx, sy, width, height);
        // 出力ファイル名を決定する
        String fname = getOutputName(view);
        if (fname == null) {
            return;
        }
        // Relative name in multi mode and full path otherwise, as in exportView.
        lastOutputPath = fname;
        if (multiMode) {
            fname = dir + fname;
            // Same directory preparation as in exportView: missing parents are made, and a parent
            // that is a file stops the export.
            File parent = (new File(fname)).getParentFile();
            // 出力先のディレクトリが存在しない場合は生成する
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // 出力先のディレクトリがファイルである場合は無視する
            if (parent.exists() && parent.isFile()) {
                lastOutputPath = null;
                return;
            }
        }
        // 選択されているアイテムの枠の色を戻すすためのリスト
        List items = collectOutlinedItems(canvas);
        // Outlined items are collected before the try so the finally can turn their outlines back
        // on. The early returns for a bad name or a read-only file come before any outline is
        // cleared, so turning them on there changes nothing.
        FileOutputStream out = null;
        try {
            File outputFile = new File(fname);
            if (!JomtUtilities.isLegalFileName(outputFile.getName())) {
                MessageDialogs.showMessage("app",
                        "tell_save_fail_illegal_file_name.message");
                lastOutputPath = null;
                return;
            }
            // 読み込み専用ファイルチェック
            if (outputFile.exists() && !outputFile.canWrite()) {
                // 読み込み専用ファイルは保存できません。
                MessageDialogs.showError("app", "read_only.message");
                lastOutputPath = null;
                return;
            }
            // the image is made before the file is touched: an empty diagram has none
            BufferedImage image = createImage(width, height, scale);
            if (outputFile.exists() && isBackupEnabled()) {
                outputFile.renameTo(new File(fname + ".bak"));

            }
            logger.info("file: {}", fname);
            // 指定ディレクトリに出力ファイルの生成
            try {
                // A failure here clears the path, may show a dialog depending on showErrors, and
                // sets fileOpenFailed or imageFailed.
                out = new FileOutputStream(fname);
            } catch (FileNotFoundException ex) {
                lastOutputPath = null;
                if (showErrors) {
                    MessageDialogs.showError("app", "tell_save_fail.message");
                }
                fileOpenFailed = true;
            } catch (Error err) {
                lastOutputPath = null;
                if (showErrors) {
                    MessageDialogs.showError("app", "save_image_failure.message");
                }
                imageFailed = true;
            }
            // The graphics get both the footer-padded image region and the unpadded presentation
            // region.
            Graphics2D g2 = createGraphics(imageRegion, region, image, out);
            // 出力中は選択枠を表示しない
            for (Iterator i = items.iterator(); i.hasNext();) {
                SelectableItem item = (SelectableItem) i.next();
                // Turning outlines off keeps selection frames out of the image.
                item.setOutlined(false);
            }
            // グリッドの表示を出力用に設定する
            applyGridVisibilityExport(view);
            // ハイパーリンクアイコンの表示を出力用に設定する
            hideHyperlinkIconsForExport(view);
            // ミニアイコンの表示を出力用に設定する
            hideMiniIconsForExport(view);
            // fillBackground makes this frame handle transparent for formats without a white
            // background, and the apply...Visibility calls below make it opaque again.
            PresentationHandle handle = (PresentationHandle)view.getDiagramViewElement()
                    .getFrameElement();
            // 背景を処理する（白背景の形式では白で塗りつぶす）。
            fillBackground(handle, g2, width, height, scale);
            if (image != null) {
                // The footer is drawn at the image's pixel size before the diagram is painted.
                applyGraphicsScale(g2, image.getWidth(), image.getHeight());
            }
            // ダイアグラムを描画する。
            paintDiagram(view, sx, sy, width, height, imageRegion, g2);

            // ハイパーリンクアイコンの表示を戻す
            applyHyperlinkIconVisibility(view, handle);

            // ミニアイコンの表示を戻す
            applyMiniIconVisibility(view, handle);

            // グリッドの表示を戻す
            applyGridVisibility(view);

            // イメージを書き出す
            try {
                // Subclasses write in their own format; any stream failure above reaches this call
                // with whatever out holds.
                writeImage(image, g2, out);
                out.close();
            } catch (FileNotFoundException ex) {
                lastOutputPath = null;
                if (showErrors) {
                    MessageDialogs.showError("app", "tell_save_fail.message");
                }
                fileOpenFailed = true;
            } catch (IOException ex) {
                lastOutputPath = null;
                logger.error("error has occurred.", ex);
            } catch (Error err) {
                lastOutputPath = null;
                if (showErrors) {
                    MessageDialogs.showError("app", "save_image_failure.message");
                }
                imageFailed = true;
            }
        } catch (Exception ex) {
            lastOutputPath = null;
            // Any other exception also counts as an image failure and is logged.
            imageFailed = true;
            logger.error("error has occurred.", ex);
        } finally {
            // 選択されているアイテムの枠の色を戻す。
            for (Iterator i = items.iterator(); i
                    .hasNext();) {
                SelectableItem item = (SelectableItem) i.next();
                // Outlines hidden for export are switched back on whether or not writing
                // succeeded.
                item.setOutlined(true);
            }
            closeStream(out);
        }
        // Runs when the method reaches its end, whether or not writing succeeded; the early
        // returns above skip it.
        onCanvasReady(canvas);
    }

    /**
     * 表示されていて枠線が付いているアイテムを集める。
     * 
     * @param canvas キャンバス。
     * @return 選択されているアイテムを保持するリスト
     */
    private List collectOutlinedItems(DiagramCanvas canvas) {
        // Only visible items whose outline is showing are kept, so the restore step turns on
        // exactly the outlines that were visible before.
        List items = new ArrayList();
        for (Iterator i = canvas.getFigures().iterator(); i.hasNext();) {
            Object presentation = i.next();
            if (presentation instanceof SelectableItem) {
                SelectableItem item = (SelectableItem) presentation;
                if (item.isVisible() && item.isOutlined()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * ダイアグラムを描く。
     * 
     * @param view ダイアグラムビュー
     * @param sx 描画位置
     * @param sy 描画位置
     * @param width 幅
     * @param height 高さ
     * @param imageRegion イメージ枠
     * @param g2 グラフィック
     */
    protected void paintDiagram(DiagramView view, double sx, double sy, int width, int height, Rectangle2d imageRegion, Graphics2D g2) {
        ((DiagramCanvas) view.getCanvasAdapter().getComponent())
                .paintTo(new GraphicsCanvas(g2), createConverter(sx, sy, width, height, scale), imageRegion);
    }

    /**
     * イメージの大きさに合わせてグラフィックスを設定する。
     * 
     * @param g2d グラフィックス
     * @param imageWidth イメージ幅
     * @param imageHeight イメージ高さ
     */
    private void applyGraphicsScale(Graphics2D g2d, int imageWidth, int imageHeight) {
        // Only draws the ImageFooter sized to the given image; the transform of g2d is left as it
        // is.
        ImageFooter.draw(g2d, imageWidth, imageHeight);
    }

    /**
     * 2つの指定のダイアグラムをイメージに出力する。
     * 
     * @param leftView 出力するダイアグラム（左側）
     * @param rightView 出力するダイアグラム（右側）
     * @param dir イメージを出力するディレクトリ
     */
    protected void exportDiagramPair(DiagramView leftView, DiagramView rightView, String dir) {
        // ２つのダイアグラムの間隔
        int margin = 20;
        // Each side's bounds cover all its presentations, not only the exportable ones. The union
        // is as wide as both plus the margin and as tall as the taller one: 300x200 and 250x400
        // with a margin of 20 give 570x400.
        Rectangle2D leftRect = getPresentationBounds(leftView);
        Rectangle2D rightRect = getPresentationBounds(rightView);
        Rectangle2D diagramRect = adjustBounds(unionBounds(leftRect, rightRect, margin));
        int width = DiagramImageUtil.getWidth(diagramRect);
        int height = DiagramImageUtil.getHeight(diagramRect);
        // 出力ファイル名を決定する
        String fname = getOutputName(leftView);
        if (fname == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            File outputFile = new File(fname);
            if (!JomtUtilities.isLegalFileName(outputFile.getName())) {
                MessageDialogs.showMessage("app",
                        "tell_save_fail_illegal_file_name.message");
                return;
            }
            // 読み込み専用ファイルチェック
            if (outputFile.exists() && !outputFile.canWrite()) {
                // 読み込み専用ファイルは保存できません。
                MessageDialogs.showError("app", "read_only.message");
                return;
            }
            if (outputFile.exists() && isBackupEnabled()) {
                outputFile.renameTo(new File(fname + ".bak"));
            }
            logger.info("file: {}", fname);
            // 指定ディレクトリに出力ファイルの生成
            try {
                out = new FileOutputStream(fname);
            } catch (FileNotFoundException ex) {
                if (showErrors) {
                    MessageDialogs.showError("app", "tell_save_fail.message");
                }
                fileOpenFailed = true;
            } catch (Error err) {
                if (showErrors) {
                    MessageDialogs.showError("app", "save_image_failure.message");
                }
                imageFailed = true;
            }
            // The image is sized from the combined region and the scale; no footer space is added
            // here.
            BufferedImage image = createImage(width, height, scale);
            // The combined region serves as both the image region and the presentation region.
            Graphics2D g2 = createGraphics(diagramRect, diagramRect, image, out);
            // 背景を処理する（白背景の形式では白で塗りつぶす）。
            fillBackground(null, g2, width, height, scale);
            // グリッドの表示を出力用に設定する
            applyGridVisibilityExport(leftView);
            applyGridVisibilityExport(rightView);
            // ハイパーリンクアイコンの表示を出力用に設定する
            hideHyperlinkIconsForExport(leftView);
            hideHyperlinkIconsForExport(rightView);
            // ミニアイコンの表示を出力用に設定する
            hideMiniIconsForExport(leftView);
            hideMiniIconsForExport(rightView);
            // The left diagram is painted with a converter built from its own rectangle.
            paintRegion(leftView, leftRect, g2, scale);
            // The right diagram is shifted by (left width + margin) * scale device units: 300
            // wide, margin 20 and scale 2 give 640. A TranslatedGraphics2D takes the shift as an
            // offset, and other graphics take it through translate().
            if (g2 instanceof TranslatedGraphics2D) {
                ((TranslatedGraphics2D)g2).setOffset(scaledWidth(leftRect, margin), 0.0);
                g2.setPaintMode();
            } else {
                g2.translate(scaledWidth(leftRect, margin), 0.0);
            }
            // Painted with a converter built from its own rectangle, so it starts at the shifted
            // origin.
            paintRegion(rightView, rightRect, g2, scale);

            // ハイパーリンクアイコンの表示を戻す
            applyHyperlinkIconVisibility(leftView, null);
            // The handles are null because fillBackground was given null here, so there is no
            // frame opacity to restore.
            applyHyperlinkIconVisibility(rightView, null);

            // ミニアイコンの表示を戻す
            applyMiniIconVisibility(leftView, null);
            applyMiniIconVisibility(rightView, null);

            // グリッドの表示を戻す
            applyGridVisibility(leftView);
            applyGridVisibility(rightView);
            // イメージを書き出す
            try {
                // Written through the subclass, as in the single-diagram case.
                writeImage(image, g2, out);
                out.close();
            } catch (FileNotFoundException ex) {
                if (showErrors) {
                    MessageDialogs.showError("app", "tell_save_fail.message");
                }
                fileOpenFailed = true;
            } catch (IOException ex) {
                logger.error("error has occurred.", ex);
            } catch (Error err) {
                if (showErrors) {
                    MessageDialogs.showError("app", "save_image_failure.message");
                }
                imageFailed = true;
            }
        } catch (Exception ex) {
            logger.error("error has occurred.", ex);
        } finally {
            closeStream(out);
        }
    }

    /**
     * Null-safe close used in the finally blocks. A stream already closed after writing closes
     * again with no effect, and a close failure is only logged.
     */
    private static void closeStream(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ex) {
                logger.error("error has occurred.", ex);
            }
        }
    }

    /**
     * Device-space shift for the right diagram: the left width plus the margin, times the export
     * scale.
     */
    private double scaledWidth(Rectangle2D r, int margin) {
        return (r.getWidth() + margin) * scale;
    }

    private Rectangle2D unionBounds(Rectangle2D rect1, Rectangle2D rect2,
            int margin) {
        Rectangle2D newRect = new Rectangle2d();
        // The width is the sum of both widths plus the margin, the height is the larger of the
        // two, and the origin takes the left x and the smaller y.
        double width = rect1.getWidth() + rect2.getWidth() + margin;
        double height = rect1.getHeight() > rect2.getHeight() ? rect1
                .getHeight() : rect2.getHeight();
        newRect.setRect(rect1.getX(),
                rect1.getY() < rect2.getY() ? rect1.getY() : rect2.getY(),
                width, height);
        return newRect;
    }

    private void paintRegion(DiagramView view, Rectangle2D region, Graphics2D g2,
            double scale) {
        ((DiagramCanvas)view
                .getCanvasAdapter().getComponent()).paintTo(new GraphicsCanvas(g2),
                createConverter(region.getX(), region.getY(), region.getWidth(), region
                        .getHeight(), scale), (Rectangle2d)region);
    }

    /**
     * ダイアグラムの全プレゼンテーションを囲む矩形を返す。
     * 
     * @param view ダイアグラムのビュー。
     * @return ダイアグラムを囲む矩形。
     */
    private Rectangle2D getPresentationBounds(DiagramView view) {
        // Takes every presentation of the diagram, with no visibility filter.
        return DiagramImageUtil.getBounds((UPresentation[]) view.getDiagram()
                .getPresentations().toArray(new UPresentation[0]));
    }

    protected void drawImage(BufferedImage image, Graphics2D graphics2D,
            double scale) {
        // The table image is wrapped as an icon element and rendered in the export style.
        ElementRenderer renderer = new ElementRenderer(new IconAdapter(new ImageIcon(image)));
        DrawingContext context = new DrawingContext(new GraphicsCanvas(graphics2D));
        context.setStyle(DefaultStyles.EXPORT_STYLE);
        // Clears the image size times the scale to white first: a 400x300 table image at scale 2
        // clears 800x600.
        graphics2D.setColor(Color.WHITE);
        graphics2D.fillRect(0, 0, (int)(image.getWidth() * scale),
                (int)(image.getHeight() * scale));
        renderer.render(context);
    }

    /**
     * 座標変換オブジェクトを生成する。
     * 
     * @param xOffset xOffset
     * @param yOffset yOffset
     * @param imageWidth イメージ幅
     * @param imageHeight イメージ高さ
     * @param scale 縮尺
     * @return CoordinateConverter
     */
    protected CoordinateConverter createConverter(double xOffset, double yOffset, double imageWidth,
            double imageHeight, double scale) {
        // Delegates to DiagramCanvas's static factory; subclasses can override it to change how
        // diagram coordinates map to the image.
        return DiagramCanvas.createConverter(xOffset, yOffset, imageWidth, imageHeight, scale);
    }

    /**
     * ダイアグラムの枠を調整する。サブクラスで上書きできる。既定ではそのまま返す。
     * 
     * @param imageRegion ダイアグラムの枠
     */
    protected Rectangle2D adjustBounds(Rectangle2D imageRegion) {
        return imageRegion;
    }

    /**
     * ダイアグラムエディタのGridを表示設定する。
     * 
     * @param view ビュー
     */
    protected void applyGridVisibility(DiagramView view) {
        // Restores the grid from grid.diagram_visibility, both as the controller's mode and on the
        // grid element, which undoes applyGridVisibilityExport.
        boolean vis = AppContext.ConfigSettings.getBoolean("grid.diagram_visibility");
        view.getGridController().setGridMode(vis);
        view.getDiagramViewElement().getGridElement().setVisible(vis);

    }

    /**
     * エクスポート時のGridの設定を適用する。
     * 
     * @param view 対象のビュー
     */
    protected void applyGridVisibilityExport(DiagramView view) {
        // ダイアグラムでグリッドを表示する設定の場合
        if (AppContext.ConfigSettings.getBoolean("grid.diagram_visibility")) {
            // 出力時のグリッド表示設定
            boolean currentGridMode = AppContext.ConfigSettings
                    .getBoolean("grid.export.image_visibility");
            // When the editor grid is off, nothing changes and the export shows no grid, whatever
            // grid.export.image_visibility says.
            view.getGridController().setGridMode(currentGridMode);
            view.getDiagramViewElement().getGridElement().setVisible(currentGridMode);
        }
    }

    /**
     * 白背景の形式では背景を白で塗りつぶし、そうでなければ透明にする。
     * 
     * @param handle 対象のPresentationHandle
     * @param graphics 対象のGraphics
     * @param imageWidth イメージ幅
     * @param imageHeight イメージ高さ
     * @param scale スケール値
     */
    protected void fillBackground(PresentationHandle handle, Graphics2D graphics, int imageWidth, int imageHeight,
            double scale) {
        // For formats without a white background, a given handle is made transparent; a null
        // handle is skipped. The white fill covers the scaled size: a 300x200 region at
        // scale 2.0 gets 600x400 filled.
        if (!isWhiteBackground()) {
            if (handle != null) {
                handle.setOpacity(0.0f);
            }
        } else {
            // 背景を白で塗りつぶし。
            graphics.setColor(Color.white);
            graphics.fillRect(0, 0, (int)(imageWidth * scale),
                    (int)(imageHeight * scale));
        }
    }

    protected void hideHyperlinkIconsForExport(DiagramView view) {
        // Icons are hidden only when the image setting is false; when it is true, their on-screen
        // state carries into the export.
        if (!AppContext.ConfigSettings.getBoolean("hyperlink.diagram_icon_image_visibility")) {
            // ハイパーリンクアイコンを非表示にする
            setHyperlinkIconVisible(view, false);

        }
    }


    protected void applyHyperlinkIconVisibility(DiagramView view, PresentationHandle handle) {
        // ハイパーリンクアイコンの表示を設定に戻す
        setHyperlinkIconVisible(view, AppContext.ConfigSettings.getBoolean("hyperlink.diagram_icon_visibility"));
        // 背景を白以外にする場合の出力対応
        if (!isWhiteBackground() && handle != null){
            handle.setOpacity(1.0f);
        }
    }

    protected void hideMiniIconsForExport(DiagramView view) {
        // Mini icons are hidden only when the image setting is false; otherwise they keep their
        // current visibility.
        if (!AppContext.ConfigSettings.getBoolean("mini_icon.diagram_icon_image_visibility")) {
            // ミニアイコンを非表示にする
            setMiniIconVisible(view, false);
        }
    }

    protected void applyMiniIconVisibility(DiagramView view, PresentationHandle handle) {
        //  ミニアイコン表示
        setMiniIconVisible(view, AppContext.ConfigSettings.getBoolean("mini_icon.diagram_icon_visibility"));
        // 背景を白以外にする場合の出力対応
        if (!isWhiteBackground() && handle != null){
            handle.setOpacity(1.0f);
        }
    }

    /**
     * イメージファイルのバックアップを作成するか否か。
     * 
     * @return バックアップを作成する場合 true
     */
    private boolean isBackupEnabled() {
        // Read on each export, so a configuration change applies to the next file.
        return AppContext.ConfigSettings.getBoolean("file.create_backup_file_image_file");
    }

    private String getDefaultDirectory() {
        // The last saved image.path, or the application home directory when it is unset or empty.
        String dir = AppContext.ConfigSettings.getString("image.path");
        if (dir == null || dir.equals("")) {
            dir = AppContext.application.getHomeDirectory();
        }
        return dir;
    }

    /**
     * 出力ファイル名を決定する。
     * 
     * @param view　ビュー
     * @return 出力ファイル名
     */
    protected String getOutputName(ActiveView view) {
        // Multi mode takes the name from the model element behind the view, with no dialog. The
        // final branch expects a DiagramView.
        if (multiMode) {
            if (view instanceof UseCasePrintView) {
                return getOutputName((UModelElement) ((UseCasePrintView)view).getUseCase());
            } else if (view instanceof MatrixView) {
                return getOutputName(((MatrixView)view).getMatrixDiagram());
            } else if (view instanceof ModelElementTableView) {
                return getOutputName(((ModelElementTableView)view).getTable());
            } else {
                return getOutputName((UModelElement) ((DiagramView)view)
                        .getDiagram());
            }
        } else {
            // The interactive path: a save dialog is shown, image.path is updated, and overwriting
            // needs confirmation.
            String dir = getDefaultDirectory();
            String fname = null;
            String vname = "";
            String defaultName = "";
            if (view instanceof MatrixView) {
                vname = ((MatrixView)view).getTitle();
            } else if (view instanceof ModelElementTableView) {
                vname = ((ModelElementTableView)view).getTitle();
            } else if (view instanceof UseCasePrintView) {
                vname = ((UseCasePrintView)view).getTitle();
            } else if (view != null) {
                // Views that are not a matrix, table or use case view are cast to DiagramView for
                // the diagram name; a null view leaves the name empty.
                vname = ((DiagramView)view).getDiagram().getNameString();
            }
            // The suggested name is made legal before it is offered in either dialog.
            defaultName = JomtUtilities.getLegalFileName(vname);
            // Nativeのファイルダイアログを使用する場合
            File f = null;
            // The native AWT dialog and the Swing chooser differ in their start directory and in
            // how the filter is set.
            if (ResourceManager.useNativeFileDialog()) {
                Frame frame = (Frame) ((FrameProvider) AppContext.application.getMainWindow()
                        .getComponent()).getComponent();
                FileDialog fileDialog = new FileDialog(frame);
                fileDialog.setMode(FileDialog.SAVE);
                ImageFileFilter filter = new ImageFileFilter();
                String formatName = getFormatName();
                // The filter enables only the current format, and a format other than png, jpg or
                // emf leaves all of them off.
                if (formatName.equals("png")) {
                    filter.setPngEnabled(true);
                } else if (formatName.equals("jpg")) {
                    filter.setJpgEnabled(true);
                } else if (formatName.equals("emf")) {
                    filter.setEmfEnabled(true);
                }
                fileDialog.setFilenameFilter(filter);
                // The native dialog starts in AppContext.getCurrentDirectory(), not in image.path.
                fileDialog.setDirectory(AppContext.getCurrentDirectory());
                fileDialog.setFile(defaultName);
                fileDialog.setVisible(true);
                // A null file means the dialog was cancelled.
                if (fileDialog.getFile() == null) {
                    return null;
                }
                f = new File(fileDialog.getDirectory() + fileDialog.getFile());
                fname = fileDialog.getDirectory() + fileDialog.getFile();
            } else {
                // The Swing chooser starts in the default directory, with the subclass's filter
                // added and selected.
                JFileChooser chooser = FileChooserFactory.create(dir);
                FileFilterSpec filter = createFileFilter();
                chooser.addChoosableFileFilter(filter);
                chooser.setFileFilter(filter);
                // A file is preselected only when the suggested name is not empty.
                if (!"".equals(defaultName)) {
                    chooser.setSelectedFile(new File(dir + File.separator
                            + defaultName));
                }
                // ダイアログの表示
                if (chooser.showSaveDialog(((FrameProvider) AppContext.application
                        .getMainWindow().getComponent()).getComponent()) != JFileChooser.APPROVE_OPTION) {
                    return null;
                }
                f = chooser.getSelectedFile();
                fname = f.getAbsolutePath();

            }
            // コンフィグレーション設定
            AppContext.ConfigSettings.setString("image.path", f.getParent());
            // toOutputPath runs after image.path is saved, so subclasses can adjust the chosen
            // path; the legality check below tests the name as chosen, not as adjusted.
            fname = toOutputPath(fname);
            if (!JomtUtilities.isLegalFileName(f.getName())) {
                // 出力に失敗しました。ファイル名に使用できない文字が含まれています。
                MessageDialogs.showError("app",
                        "tell_save_fail_illegal_file_name.message");
                return null;
            }
            // 上書き確認
            if (new File(fname).exists()) {
                // Overwriting is confirmed for the adjusted path, and any answer other than 0
                // cancels.
                if (MessageDialogs.showConfirm("app",
                        "ask_overwrite_file.message") != 0) {
                    return null;
                }
            }
            // Newlines are replaced only at the end, after the existence check.
            return removeNewlines(fname);
        }
    }

    private String removeNewlines(String fileName) {
        // Each line feed becomes an underscore, so a name split over two lines, a and b, becomes
        // a_b; carriage returns are kept.
        return fileName.replaceAll("\n", "_");
    }

    protected String getOutputName(UModelElement element) {
        // With useIdAsName the id replaces the name and the directory path is dropped, so every
        // file lands flat in the output directory. Otherwise the owner path comes first: a diagram
        // D in package P2 inside P1 under project R gives R/P1/P2/D, or P1/P2/D when the root is
        // excluded, before toOutputPath.
        String name = element.getNameString();

        if (useIdAsName) {
            name = element.getId();
        }
        name = removeNewlines(JomtUtilities.getLegalFileName(name));

        String path = "";
        if (element instanceof UDiagram) {
            // Diagrams use their owner from the simple UML view, use cases their namespace, and
            // other elements the namespace chain of the element itself.
            path = diagramPath((UDiagram)element);
        } else if (element instanceof UUseCase) {
            path = useCasePath((UUseCase)element);
        } else {
            path = namespacePath(element);
        }

        // Uniqueness is checked on the name before toOutputPath, so the cache keys are relative
        // names without the subclass's adjustment.
        return toOutputPath(uniqueName((useIdAsName ? name : path + name), element));
    }

    private String uniqueName(String fname, UModelElement element) {
        // If another element already holds the name, "_0" is appended until the name is free: with
        // D and D_0 taken by other elements the result is D_0_0. The same element asking again
        // gets its cached name back.
        Object tmp = nameCache.get(fname);
        int count = 0;

        while (tmp != null && tmp != element) {
            fname = fname + "_" + String.valueOf(count);
            tmp = nameCache.get(fname);
        }

        // The winning name is claimed for this element until execute() clears the cache.
        nameCache.put(fname, element);

        return fname;
    }

    private String diagramPath(UDiagram diagram) {
        // The diagram's owner comes from its simple UML form, which is cast to SimpleDiagram.
        SimpleDiagram sdia = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        UModelElement owner = sdia.getParent();
        return directoryPath(resolveOwner(owner));
    }

    private String useCasePath(UUseCase useCase) {
        // A use case's directory is based on its namespace.
        UModelElement owner = useCase.getNamespace();
        return directoryPath(resolveOwner(owner));
    }

    private String directoryPath(UModelElement owner) {
        // With includeRoot off, an owner that is the project model itself adds no directory.
        if (!includeRoot && owner == ModelAccess.getProjectModel()) {
            return "";
        }
        // The owner's own name becomes the last directory, after its namespace chain.
        String dir = JomtUtilities.getLegalDirectoryName(owner.getNameString());
        return namespacePath(owner) + dir
                + File.separator;

    }

    protected UModelElement resolveOwner(UModelElement owner) {
        if (!nestedDirectories) {
            // With nestedDirectories off, the owner climbs to the nearest package, so a diagram
            // owned by a class lands in that class's package directory. Some ancestor must be a
            // UPackage for this loop to end.
            while (!(owner instanceof UPackage)) {
                owner = owner.getNamespace();
            }
        }
        // デフォルトパッケージをスキップする
        if (owner instanceof UPackage) {
            // A package that is the default schema is replaced by its namespace, one level only.
            SimplePackage sp = (SimplePackage) SimpleUmlUtil
                    .getSimpleUml(owner);
            if (sp.isDefaultSchema()) {
                owner = owner.getNamespace();
            }
        }
        return owner;
    }

    public void setIncludeRoot(boolean includeRoot) {
        // Read by directoryPath and namespacePath when names are built in multi mode.
        this.includeRoot = includeRoot;
    }

    public void setNestedDirectories(boolean nestedDirectories) {
        // Read by resolveOwner when names are built in multi mode.
        this.nestedDirectories = nestedDirectories;
    }

    public Map getNameCache() {
        // Returns the live map, keyed by relative output name and holding the element that claimed
        // each name.
        return nameCache;
    }

    private String namespacePath(UModelElement owner) {
        // Recursion stops at an element with no namespace, so the topmost element adds no
        // directory of its own.
        if (owner.getNamespace() == null) {
            return "";
        }
        // With includeRoot off, the chain stops below the project model, so the project name does
        // not appear.
        if (!includeRoot && owner.getNamespace() == ModelAccess.getProjectModel()) {
            return "";
        }
        // Each ancestor's name is made legal as a directory, and the ancestors are joined from the
        // top down with File.separator.
        String dir = JomtUtilities.getLegalDirectoryName(owner.getNamespace()
                .getNameString());
        return namespacePath(owner.getNamespace()) + dir
                + File.separator;
    }

    private void setHyperlinkIconVisible(ActiveView _view, boolean isVisible) {
        // Only DiagramView instances are changed; other views are ignored.
        if (_view instanceof DiagramView) {
            DiagramView view = (DiagramView)_view;
            List figureElements = view.getCanvas()
                    .getElementViews();
            Iterator elemIt = figureElements.iterator();
            while (elemIt.hasNext()) {
                ElementView ev = (ElementView) elemIt.next();
                // Only element views whose type code is 512 are toggled.
                if (ev.getType() == 512) {
                    ev.setVisible(isVisible);
                }
            }
        }
    }

    private void setMiniIconVisible(ActiveView _view, boolean isVisible) {
        if (_view instanceof DiagramView) {
            DiagramView view = (DiagramView)_view;
            List figureElements = view.getCanvas()
                    .getElementViews();
            Iterator elemIt = figureElements.iterator();
            while (elemIt.hasNext()) {
                ElementView ev = (ElementView) elemIt.next();
                // Only element views whose type code is 4096 are toggled.
                if (ev.getType() == 4096) {
                    ev.setVisible(isVisible);
                }
            }
        }
    }

    /**
     * ダイアグラムの出力対象のプレゼンテーションを返す。出力指定されていないクラシファイアと使用関係は除く。
     * 
     * @param view　ビュー
     * @param canvas　キャンバス
     * @return UPresentation [] 諸表示。
     */
    protected UPresentation[] getExportablePresentations(DiagramView view,
            DiagramCanvas canvas) {
        List presentations = new ArrayList();
        UDiagram diagram = view.getDiagram();
        List ps = diagram.getPresentations();
        Iterator pit = ps.iterator();
        while (pit.hasNext()) {
            IUPresentation p = (IUPresentation) pit.next();
            // Classifiers and usages marked not for output are dropped, and every other
            // presentation is kept. The final selection is done by DiagramImageUtil.
            if (p instanceof IClassifierPresentation) {
                IClassifierPresentation cp = (IClassifierPresentation) p;
                // 出力指定されているか否か
                if (cp.getVisibility()) {
                    presentations.add(p);
                }
            } else if (p instanceof IUsagePresentation) {
                IUsagePresentation up = (IUsagePresentation) p;
                // 出力指定されているか否か
                if (up.isVisibility()) {
                    presentations.add(p);
                }
            } else {
                presentations.add(p);
            }
        }
        return DiagramImageUtil.getTargetPresentations((UPresentation[]) presentations
                .toArray(new UPresentation[0]));
    }

    /**
     * ImageTypeを返す。
     * 
     * @return ImageType
     */
    protected abstract int getImageType();

    /**
     * Chooses between a white fill and a transparent frame in fillBackground, and decides whether
     * the apply...Visibility methods restore frame opacity.
     */
    protected abstract boolean isWhiteBackground();


    /**
     * 引数のイメージをフォーマットに従い書き出す。
     * 
     * @param image 　イメージ
     * @param g2 　Graphics
     * @param out 　書き出し対象になるOutputStream
     * @throws IOException 　例外
     */
    protected abstract void writeImage(BufferedImage image, Graphics g2, FileOutputStream out) throws IOException;

    /**
     * フォーマット名を返す。
     * 
     * @return フォーマット名。
     */
    protected abstract String getFormatName();

    /**
     * 出力ファイルのパスを返す。
     * 
     * @param fname　ファイル名
     * @return fname　ファイル名
     */
    protected abstract String toOutputPath(String fname);

    /**
     * フォーマットに従いFileFilterSpecを返す。
     * 
     * @return FileFilterSpec
     */
    protected abstract FileFilterSpec createFileFilter();

    /**
     * BufferedImageを生成する。
     * 
     * @param width 幅
     * @param height 高さ
     * @param scale スケール値
     * @return BufferedImage
     */
    protected abstract BufferedImage createImage(int width, int height, double scale);

    /**
     * Graphics2Dを生成する。
     * 
     * @param imageRegion イメージ枠
     * @param presentationRegion プレゼンテーションの枠
     * @param image イメージ
     * @param fos OutputStream
     * @return Graphics2D
     */
    protected abstract Graphics2D createGraphics(Rectangle2D imageRegion,
            Rectangle2D presentationRegion, BufferedImage image, OutputStream fos);

    /**
     * モデル名の代わりにID値でファイルを出力するか否か
     * @param useIdAsFileName ID値を使う場合 true
     */
    public void setUseIdAsName(boolean useIdAsFileName) {
        // When true, multi-mode files are named by id and written without owner directories.
        this.useIdAsName = useIdAsFileName;
    }

    /**
     * DPI設定を外部から指定する
     * @param dpi DPI値
     */
    public void setDpiSetting(double dpi) {
        // -1 is the unset marker; setting -1 again brings back the configuration lookup in
        // applyDpi.
        this.dpiSetting = dpi;
    }

    /**
     * 個別のDPI指定を行う
     * @param dpi 個別DPI値
     */
    public void setExplicitDpi(double dpi) {
        // Values of 0 or below count as unset. A positive value takes priority over setDpiSetting
        // and is still clamped.
        this.explicitDpi = dpi;
    }

    /**
     * 現在のスケール値を取得する
     * @return スケール値
     */
    protected double getScale() {
        // Valid after applyDpi, which execute() calls first; before that it reflects the initial
        // 72 dpi, which is 1.
        return scale;
    }

    /**
     * ダイアグラムの出力後に呼ばれる。
     * @param canvas キャンバス
     */
    protected void onCanvasReady(DiagramCanvas canvas) {
        // デフォルトは何もしない
    }

    /**
     * 最後に出力されたファイルパスを取得する
     * @return 出力ファイルパス（失敗時はnull）
     */
    public String getLastOutputPath() {
        // Relative name in multi mode and full path otherwise. exportView and exportDiagram clear
        // it to null on the failures they catch, and exportDiagramPair does not touch it.
        return lastOutputPath;
    }

    /**
     * ファイルオープンに失敗したかどうか
     * @return ファイルオープンに失敗した場合true
     */
    public boolean isFileOpenFailed() {
        // This class only ever sets it to true, so once set it stays true for later runs on the
        // same instance.
        return fileOpenFailed;
    }

    /**
     * 画像出力に失敗したかどうか
     * @return 画像出力に失敗した場合true
     */
    public boolean isImageFailed() {
        // Like the other failure flags, it is only ever set to true here.
        return imageFailed;
    }

    /**
     * メモリ不足が発生したかどうか
     * @return メモリ不足が発生した場合true
     */
    public boolean isOutOfMemory() {
        // Set only by the OutOfMemoryError handler in execute(), and not reset afterwards.
        return outOfMemory;
    }
    
    /**
     * 一括出力の前にラベルのサイズを調整するか否かを設定する。
     * 
     * @param b 調整する場合は true
     */
    public void setAdjustLabels(boolean b) {
        // Read by execute() in multi mode only, where it triggers adjustLabels before the batch.
        adjustLabels = b;
    }
    
    /**
     * 一括出力の前にラベルのサイズを調整するか否かを取得する。
     * 
     * @return 調整する場合は true
     */
    public boolean isAdjustLabels() {
        // Checked once per multi-mode run, before any view is built.
        return adjustLabels;
    }
}
