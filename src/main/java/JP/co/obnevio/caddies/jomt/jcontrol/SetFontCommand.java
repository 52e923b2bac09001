/*
 * Applies a font either to selected diagram presentations or, when the document flag is set, to
 * the whole project. execute first gathers targets: every presentation of every diagram (only text
 * presentations on mind maps), or else the current view's selection. It keeps those that support
 * the "font" style key and, if no font was injected through setFont, asks for one in a font dialog
 * prefilled from the first target or the project model. Inside an optional transaction it writes
 * document style entries, sets or resizes each presentation, and resizes swimlane activity
 * diagrams to the widest relabelled lane. The presentations and font fields keep their values
 * after a run, so a later execute on the same instance reuses them and skips the dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.view.swing.FontSettings;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.FontUtil;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.FontChooser;

/**
 * Style command for the "font" key; the inherited useTransaction flag decides whether execute
 * opens and closes its own transaction on the store.
 */
public class SetFontCommand extends SetStyleValueCommand {

    /**
     * Targets of the command. When null at execute, they are filled from the whole document or the
     * current selection. They are then replaced by the filtered array, which is null when no
     * presentation supports fonts.
     */
    protected UPresentation[] presentations;

    /**
     * When true, execute targets every diagram, stores the font as the project's document font and
     * caps the dialog's size range at 18.
     */
    private boolean applyToDocument = false;

    /**
     * Font to apply; null makes execute open the font dialog, and a confirmed choice stays here
     * for later runs.
     */
    private JFont font = null;

    /**
     * Store to edit; when null at execute, the current project's document is used and kept in this
     * field.
     */
    private EntityStore entityStore = null;

    public void setPresentations(UPresentation[] presentations) {
        this.presentations = presentations;
    }

    /**
     * コマンドの引数文字列をセットします。
     * @param arg 引数文字列
     */
    @Override
    public void setArgumentString(String arg) {
        // Boolean.valueOf yields true only for "true" in any letter case, so every other argument,
        // including null, clears the document flag.
        if (Boolean.valueOf(arg) != null) {
            setApplyToDocument(Boolean.valueOf(arg).booleanValue());
        }
    }

    /**
     *ドキュメント適用フラグをセットします。
     *@param applyToDocument ドキュメント適用フラグ
     */
    public void setApplyToDocument(boolean applyToDocument) {
        this.applyToDocument = applyToDocument;
    }

    /**
     * Entityストアをセットします。
     * @param store Entityストア
     */
    public void setEntityStore(EntityStore store) {
        this.entityStore = store;
    }

    /**
     * 実行します。
     */
    @Override
    public void execute() {

        // Falls back to the open project's document; the assignment persists for later runs of
        // this instance.
        if (entityStore == null) {
            entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
        }

        // When this command manages its own transaction and one is already open on the store, it
        // does nothing rather than nest.
        if (entityStore.isInTransaction() && useTransaction) {
            return;
        }

        // The store is registered with SimpleUmlUtil before any model edit below.
        SimpleUmlUtil.setEntityStore(entityStore);

        try {

            if (applyToDocument) { // ドキュメントに適用する場合
                // In document mode every presentation of ordinary diagrams is collected, but only
                // text presentations of mind maps, so other mind-map shapes are never touched.
                List diagrams = ModelAccess.getDiagrams(entityStore);
                List list = new ArrayList();
                for (UDiagram diagram : (List<UDiagram>)diagrams) {
                    if (! (diagram instanceof UMindMapDiagram)) {
                        list.addAll(diagram.getPresentations());
                    }
                    else {
                        for (UPresentation presen : (List<UPresentation>)diagram.getPresentations()) {
                            if (presen instanceof ITextPresentation) {
                                list.add(presen);
                            }
                        }
                    }
                }

                // The array is sized first so toArray fills it; this replaces any presentations
                // set earlier.
                presentations = new UPresentation[list.size()];
                presentations = (UPresentation[]) list.toArray(presentations);
            }
            // Without document mode or explicit targets, the current diagram's selection is used;
            // with no application or view, presentations stays null.
            if (presentations == null && AppContext.application != null) {
                    DiagramView diagramView = AppContext.application.getCurrentDiagramView();

                if (diagramView != null) {
                    presentations = diagramView.getSelectedPresentations();
                }
            }
            // After filtering, the result is null rather than empty when no presentation supports
            // fonts.
            presentations = filterFontSupported(presentations);
            // Outside document mode, having nothing to change only refreshes the views. Document
            // mode continues with no presentations, so the project font can still be set.
            if (! applyToDocument &&
                (presentations == null || presentations.length == 0)) {
                AppContext.Notifier.refresh(false);
                return;
            }

            // The three auto flags stay false unless the dialog is shown and confirmed, so with an
            // injected font they are written as false in document mode.
            boolean nameAuto  = false;
            boolean styleAuto = false;
            boolean sizeAuto  = false;

            // フォントの設定を取得します。
            if (font == null) {
                FontChooser.initialize(
                    AppContext.application.getCurrentPane().getComponent());
                FontChooser chooser = FontChooser.getInstance();

                // The dialog takes its initial values from the project model in document mode,
                // otherwise from the first filtered presentation. That element exists because an
                // empty selection already returned above.
                JP.co.obnevio.caddies.uml.util.IExObservable tmpPresentation = null;
                if (applyToDocument) {
                    tmpPresentation = ModelAccess.getProjectModel();
                }
                else if (presentations != null) {
                    tmpPresentation = presentations[0];
                }

                chooser.setStyleEditable(false);
                chooser.setSizeEditable(false);
                FontSettings fontSettings = chooser.getFontSettings();
                // The sample text becomes the source's label when it is a text presentation with a
                // non-empty label.
                setLabelText(tmpPresentation, fontSettings);
                // When found, the source's current font preselects the font, underline and
                // strike-through. applyFontSettings then overrides name, style and size from the
                // style entries and sets the auto flags.
                JFont tmpFont = ContainmentUtil.getFont(tmpPresentation);

                if (tmpFont != null) {
                    fontSettings.setFont(FontConverter.toSwingFont(tmpFont));
                    fontSettings.setUnderlined(tmpFont.isUnderlined());
                    fontSettings.setStruckthrough(tmpFont.isStruckthrough());
                }
                applyFontSettings(tmpPresentation, fontSettings);
                // Selectable sizes run from 6 to 18 for the document font, or from 6 to 96 for
                // selected presentations.
                chooser.setSizeRange(6, (applyToDocument) ? 18 : 96);

                if (font == null) {
                    int result = chooser.showFontDialog(ResourceManager.getInstance()
                        .getString("tell_font_size_error.message"));
                    // Cancelling or closing the dialog leaves everything unchanged; otherwise the
                    // chosen font and the three auto flags from the settings are taken.
                    if (result == chooser.getCancelOption()
                        || result == chooser.getClosedOption()) {
                        return;
                    }
                    else {
                        font = FontUtil.getSelectedFont(chooser);
                        nameAuto  = fontSettings.isNameAuto();
                        styleAuto = fontSettings.isStyleAuto();
                        sizeAuto  = fontSettings.isSizeAuto();
                    }
                }
            }

            // キャンセルボタン
            if (font == null) {
                return;
            }
            // The document font before the change serves as the same-font shortcut in document
            // mode and as the old font when swimlane label widths are recomputed.
            JFont oldFont = FontUtil.getDocumentFont(entityStore);

            // ドキュメントに適用する場合、現在適用されているフォントと同じなら何もしない
            if (applyToDocument && font.equals(oldFont)) {
                return;
            }

            try {
                // A transaction is opened only when this command owns it; otherwise the caller's
                // transaction carries these edits.
                if (useTransaction) {
                    entityStore.beginTransaction();
                }

                if (applyToDocument) {
                    // In document mode, name, style, size and the three auto flags are recorded as
                    // string style entries on the project model, and the open project's Swing font
                    // is replaced.
                    SimpleModel sModel = new SimpleModel(entityStore,
                        ModelAccess.getProjectModel(entityStore));
                    sModel.addStyleMap("font.name", font.getFontName());
                    sModel.addStyleMap("font.style", font.getFontStyle());
                    sModel.addStyleMap("font.size", String.valueOf(font.getFontSize()));
                    sModel.addStyleMap("font.name.auto",
                        String.valueOf(nameAuto));
                    sModel.addStyleMap("font.style.auto",
                        String.valueOf(styleAuto));
                    sModel.addStyleMap("font.size.auto",
                        String.valueOf(sizeAuto));
                    AppContext.ProjectHolder.getCurrentProject().projectFont = FontConverter.toSwingFont(font);
                }

                // Holds the widest recomputed swimlane label width. It stays 0 when no swimlane is
                // among the targets, which skips lane resizing below.
                double maxName = 0;
                if (presentations != null) {
                    for (int i = 0; i < presentations.length; i++) {
                        if (presentations[i].isSupportedStyleKey("font")) {
                            UPresentation each = presentations[i];
                            ((IUPresentation)each).setChanged();

                            // Selected text presentations take the font directly. In document mode
                            // they are resized instead, except mind-map topics, which are left as
                            // they are.
                            if (each instanceof ITextPresentation) {
                                if (! applyToDocument) {
                                    ContainmentUtil.setFont(each, font);
                                }
                                else if (each instanceof IMMTopicPresentation) {
                                }
                                else {
                                    ((ITextPresentation)each).resize();
                                }
                            }
                            else if (each instanceof INotePresentation) {
                                // Notes follow the same split: the font is set for a selection,
                                // and only a resize is done in document mode.
                                if (! applyToDocument) {
                                    ContainmentUtil.setFont(each, font);
                                }
                                else {
                                    ((INotePresentation)each).resize();
                                }
                            }
                            else {
                                // Other shapes get the font in both modes, except mind-map
                                // presentations in document mode, which also skip the swimlane
                                // measuring.
                                if (applyToDocument &&
                                    presentations[i].getDiagram() instanceof UMindMapDiagram) {
                                    continue;
                                }
                                ContainmentUtil.setFont(each, font);
                            }
                            // The widest swimlane label width is kept; that value sizes every
                            // swimlane diagram below.
                            if (presentations[i] instanceof ISwimlanePresentation) {
                                ISwimlanePresentation slPresen = (ISwimlanePresentation)presentations[i];
                                // The label's width is recomputed from the old document font to
                                // the new font, and the largest is kept; for example, lanes
                                // measuring 80 and 120 leave maxName at 120.
                                maxName = Math.max(maxName, FontUtil.calculateLabelWidth(
                                        FontConverter.toSwingFont(oldFont), FontConverter.toSwingFont(font),
                                        slPresen.getLabel()));
                            }
                        }
                    }
                }
                // Each distinct diagram holding a target swimlane is visited once;
                // getSwimlaneDiagrams rescans presentations on each call.
                if (! getSwimlaneDiagrams().isEmpty()) {
                    for (UDiagram diagram : (List<UDiagram>)getSwimlaneDiagrams()) {
                        if (diagram instanceof UActivityDiagram) {
                            UActivityDiagram actDiagram = (UActivityDiagram)diagram;
                            if (maxName != 0) {
                                // Lane lengths are level counts times the widest label. For
                                // example, a horizontal max level of 2 with maxName 120 gives a
                                // width of 3 × 120 = 360, and the height uses the vertical count
                                // the same way. The partitions are then laid out again.
                                int verticalMax = actDiagram.getVerticalMaxLevel() + 1;
                                double maxWidth = (actDiagram.getHorizontalMaxLevel() + 1) * maxName;
                                double maxHeight = verticalMax * maxName;
                                PartitionUtil.adjustLaneLengths(actDiagram, maxWidth, true);
                                PartitionUtil.adjustLaneLengths(actDiagram, maxHeight, false);
                                PartitionUtil.layoutPartitions(actDiagram);
                            }
                        }
                    }
                }

                if (applyToDocument) {
                    // The model font is set after the per-presentation updates, inside the same
                    // transaction.
                    ContainmentUtil.setModelFont(ModelAccess.getProjectModel(), font);
                }

                // The commit comes before the refresh, so views redraw the finished state.
                if (useTransaction) {
                    entityStore.endTransaction();
                }

                AppContext.Notifier.refresh(false);
            }
            catch (BadTransactionException e) {
                // A failed transaction is reported and rolled back; other exceptions are rolled
                // back and rethrown to the outer handler.
                MessageDialogs.showException(e);
                if (useTransaction) {
                    entityStore.abortTransaction();
                }
            }
            catch (Exception ex) {
                if (useTransaction) {
                    entityStore.abortTransaction();
                }
                throw ex;
            }
        } catch (Exception ex) {
            // Every failure, including one rethrown above, ends as an error dialog instead of
            // propagating out of execute.
            MessageDialogs.showException(ex);
        }
    }

    /**
     * ラベルテキストを設定します。
     * @param fontSettings フォント設定
     * @param presen プレゼンテーションオブジェクト
     */
    private void setLabelText(JP.co.obnevio.caddies.uml.util.IExObservable presen, FontSettings fontSettings) {
        // A null source, a non-text source, or a null or empty label leaves the chooser's sample
        // text unchanged.
        String label = "";
        if (presen == null) {
            // do nothing
        }
        else if (presen instanceof ITextPresentation) {
            label = ((ITextPresentation)presen).getLabel();
        }

        if (label == null || label.equals("")) {
        }
        else {
            fontSettings.setSampleText(label);
        }
    }

    /**
     * フォント設定を適用します。
     * @param presen プレゼンテーションオブジェクト
     * @param fontSettings フォント設定
     */
    private void applyFontSettings(JP.co.obnevio.caddies.uml.util.IExObservable presen, FontSettings fontSettings) {
        // Name, style and size are each handled the same way. The effective style value is pushed
        // into the settings. Its auto flag is cleared when the resulting font differs, set when
        // the object has no local value, and otherwise taken from the local ".auto" entry if one
        // exists.
        String fontName = ContainmentUtil.getStyle(presen, "font.name");
        fontSettings.setFontName(fontName);
        if (! (fontSettings.getFont().getFontName().equals(fontName))) {
            fontSettings.setNameAuto(false);
        }
        else {
            String fontNameAuto = ContainmentUtil.getLocalStyleValue(presen, "font.name");
            // No local name value means the name comes from an inherited style, so it counts as
            // auto.
            if (fontNameAuto == null) {
                fontSettings.setNameAuto(true);
            }
            else {
                fontNameAuto = ContainmentUtil.getLocalStyleValue(presen, "font.name.auto");
                if (fontNameAuto != null) {
                    fontSettings.setNameAuto((Boolean.valueOf(ContainmentUtil.getLocalStyleValue(
                        presen, "font.name.auto")).booleanValue()));
                }
            }
        }

        String fontStyle = ContainmentUtil.getStyle(presen, "font.style");
        fontSettings.setFontStyle(fontStyle);
        if (! (FontConverter.toJFont(fontSettings.getFont()).getFontStyle().equals(fontStyle))) {
            fontSettings.setStyleAuto(false);
        }
        else {
            String fontStyleAuto = ContainmentUtil.getLocalStyleValue(presen, "font.style");
            if (fontStyleAuto == null) {
                fontSettings.setStyleAuto(true);
            }
            else {
                fontStyleAuto = ContainmentUtil.getLocalStyleValue(presen, "font.style.auto");
                if (fontStyleAuto != null) {
                    fontSettings.setStyleAuto((Boolean.valueOf(ContainmentUtil.getLocalStyleValue(
                        presen, "font.style.auto")).booleanValue()));
                }
            }
        }

        String fontSize = ContainmentUtil.getStyle(presen, "font.size");
        // The size style must parse as an integer; a non-numeric value throws
        // NumberFormatException, which execute's outer handler shows as an error.
        fontSettings.setFontSize((Integer.parseInt(fontSize)));
        if (! (FontConverter.toJFont(fontSettings.getFont()).getFontSize() == (Integer.parseInt(fontSize)))) {
            fontSettings.setSizeAuto(false);
        }
        else {
            int fontSizeAuto = ContainmentUtil.getFontSizeValue(presen, "font.size");
            // For size, a result of -1 from getFontSizeValue stands where name and style test for
            // a null local value.
            if (fontSizeAuto == -1) {
                fontSettings.setSizeAuto(true);
            }
            else {
                String fontSizeAutoStr = ContainmentUtil.getLocalStyleValue(presen, "font.size.auto");
                if (fontSizeAutoStr != null) {
                    fontSettings.setSizeAuto((Boolean.valueOf(ContainmentUtil.getLocalStyleValue(
                        presen, "font.size.auto")).booleanValue()));
                }
            }
        }
    }

    /**
     * Lists the diagrams of target swimlane presentations in first-seen order, each once thanks to
     * the contains check.
     */
    private List getSwimlaneDiagrams() {
        List swimlaneDiagarms = new ArrayList();
        if (presentations != null) {
            for (int i = 0; i < presentations.length; i++) {
                UPresentation presentation = presentations[i];
                if (presentation instanceof ISwimlanePresentation &&
                        ! swimlaneDiagarms.contains(presentation.getDiagram())) {
                    swimlaneDiagarms.add(presentation.getDiagram());
                }
            }
        }
        return swimlaneDiagarms;
    }

    /**
     * Keeps font-supporting presentations in order. It returns null both for null input and when
     * none qualify, never an empty array. Elements must be non-null.
     */
    protected UPresentation[] filterFontSupported(UPresentation[] orig) {

        if (orig == null) {
            return null;
        }
        List list = new ArrayList();
        for (int i = 0; i < orig.length; i++) {
            UPresentation presen = orig[i];
            if (presen.isSupportedStyleKey("font")) {
                list.add(presen);
            }
        }
        if (list.size() == 0) {
            return null;
        }
        UPresentation[] presentations =
            new UPresentation[list.size()];
        presentations =
            (UPresentation[]) list.toArray(presentations);
        return presentations;
    }

    @Override
    public boolean isSupportedStyleKey2(UPresentation presen, String value) {
        // Font styling is offered only for label presentations outside traceability-map diagrams,
        // in addition to the inherited checks.
        return super.isSupportedStyleKey2(presen, value) &&
            presen instanceof ILabelPresentation &&
            ! ClassifierTypes.isTraceabilityMap(((ILabelPresentation)presen).getDiagram());
    }

    @Override
    protected String getDefaultValue() {
        // The default value is the default font in its encoded string form.
        return FontUtil.getDefaultFont().encode();
    }

    @Override
    public boolean isValidValue(String value) {
        // Any non-empty string passes; its content is not checked here.
        return value != null && !value.equals("");
    }

    @Override
    protected boolean isStyleValueEqual(
        UPresentation presen, String key, String value) {

        // Compares one part of the presentation's current font with a string. Name and style must
        // match exactly, size is compared as a parsed integer, and strike-through and underline
        // are compared with "true" or "false". A null value or an unknown key gives false.
        JFont f = ContainmentUtil.getFont(presen);
        if (key.equals("font.name")) {
            String name = f.getFontName();
            if (value != null && value.equals(name)) {
                return true;
            }
            else {
                return false;
            }
        }
        if (key.equals("font.style")) {
            String style = f.getFontStyle();
            if (value != null && value.equals(style)) {
                return true;
            }
            else {
                return false;
            }
        }
        if (key.equals("font.size")) {
            int size = f.getFontSize();
            if (value != null) {
                int intValue = 0;
                try {
                    // An unparsable size leaves 0, so it matches only a zero-size font; "12"
                    // matches a 12-point font, "big" does not.
                    intValue = Integer.parseInt(value);
                }
                catch (NumberFormatException e) {
                }
                if (intValue == size) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        if (key.equals("font.struckthrough")) {
            boolean ss = f.isStruckthrough();
            if (value != null) {
                // The comparison is case-sensitive, so "TRUE" never matches.
                if (value.equals(Boolean.toString(ss))) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        if (key.equals("font.underlined")) {
            boolean util = f.isUnderlined();
            if (value != null) {
                if (value.equals(Boolean.toString(util))) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        return false;
    }

    /**
     * スタイルキーを取得します。
     * @return スタイルキー
     */
    @Override
    protected String getStyleKey() {
        return "font";
    }

    /**
     * An injected font makes execute skip the dialog, and the auto flags then stay false.
     */
    public void setFont(JFont font) {
        this.font = font;
    }

}
