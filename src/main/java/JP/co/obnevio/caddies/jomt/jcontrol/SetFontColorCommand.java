/*
 * Sets the font color of diagram elements: names, sub-items such as attributes and operations, and
 * requirement text and id. setArgumentString runs before execute and sets the mode flags, a single
 * feature target, or a preset color from its argument. execute collects its targets, asks for a
 * color in a dialog when none is preset, and may bind the chosen color to the button that fired
 * the command. It then colors every target in one transaction, choosing how to do so from the
 * target's type. The fields fontColor, singleTarget, featurePresentation and the mode flags carry
 * state from setArgumentString into execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ComponentUtil;
import unnamed.ColorFactory;
import unnamed.ColorValue;
import unnamed.ElementView;
import unnamed.FontColorListener;

/**
 * Sets the font color of the selected presentations.
 */
public class SetFontColorCommand extends unnamed.AbstractCommand {

	/**
	 * Set at the start of each execute and used for the transaction around all color changes.
	 */
	protected EntityStore entityStore;

    /**
     * Target to apply color.
     */
    protected Object singleTarget = null;

    /**
     * Features presentation.
     */
    protected IUPresentation featurePresentation = null;

    /**
     * Read once when the command is created; when true, whole-element coloring changes only the
     * name or title and leaves sub-items unchanged.
     */
    private boolean titleOnlyWhenSelected = AppContext.ConfigSettings.getBoolean("basic.set_font_color_for_title_only_when_the_frame_is_selected");

    private boolean nameOnly = false;
    private boolean requirementIdOnly = false;
    private boolean requirementTextOnly = false;

    private static final Logger logger = LoggerFactory.getLogger(SetFontColorCommand.class);


    protected ColorValue[] colorPresets = DefaultStyles.PRESET_COLORS;

    /**
     * set argument string.
     *
     */
    @Override
    public void setArgumentString(String args){
        // The keywords are tested first, then a feature index, then a color; the flags are only
        // ever set here and never reset.
        if(args != null){
            if (args.equals("name")) {
                nameOnly = true;
            }else if (args.equals("requirement_id")) {
                requirementIdOnly = true;
            }else if (args.equals("requirement_text")) {
                requirementTextOnly = true;
            }else if(!selectFeatureFromModels(args)){
                setColorFromArgument(args);
            }

        }
    }

    /**
     * execute command.
     */
    @Override
    public void execute() {
        entityStore = AppContext.ProjectHolder.getCurrentProject().doc;

        try {
            List selArray = collectTargets();

            // An empty target list, for example on a traceability map, only refreshes the view.
            if (selArray.size() == 0) {
                AppContext.Notifier.refresh(false);
                return;
            }

            // A null fontColor means no usable color came from the argument, so the user is asked
            // for one.
            if (fontColor == null) {
                ComponentUtil.setOwner(AppContext.application.getMainPanel().getComponent());

                Color defaultColor = null;

                // The dialog is preset with the current color only when exactly one presentation
                // element is targeted; otherwise it opens with null.
                if(selArray.size() == 1 &&
                		selArray.get(0) instanceof PresentationElement){
                	Object model = selArray.get(0);
                	PresentationHolder holder = (PresentationHolder)
                		((ElementView)model).getHolder();
                	IUPresentation presentation = holder.getPresentation();
                	UElement element = holder.getElement();
                	IUPresentation parent =
						((IJomtPresentation)holder.getPresentation()).getCompositeParent();
					// A composite parent takes the place of the presentation, so the style is read
					// from, and later written to, the parent.
					if(parent != null){
						presentation = parent;
					}
					// For a sub-item, an attribute link is replaced by its attribute, because the
					// color is stored per feature element.
					if(checkSubItem(holder)){
                		if(element instanceof UAttributeLink){
                			element = ((UAttributeLink)element).getAttribute();
                		}
                		if(presentation.isSupportedStyleKey("font.color.subitem")){
	                		ColorValue c1 =
	                			ContainmentUtil.getFontColor(presentation, element);
	                		// pickColor keeps the previous default when the stored color is null.
	                		defaultColor = pickColor(defaultColor, c1);
                		}
                	}else if(presentation.isSupportedStyleKey("font.color")){
                		ColorValue c1  =
                			ContainmentUtil.getFontColor(presentation);
                		defaultColor = pickColor(defaultColor, c1);
                	}
                }


                ComponentUtil dlg = ComponentUtil.createDialog(
                		defaultColor,
                		ResourceManager.getInstance(),
                		AppContext.ConfigSettings);

                dlg.showDialog();
                // Any result other than 1 counts as a cancel and leaves everything unchanged.
                if (1 != dlg.getResult()) {
                    return;
                }
                fontColor = dlg.getSelectedColor();
                // The color is turned into a string code; the first FontColorListener on the
                // button is bound to it and given the command "SetFontColor%" followed by that
                // code.
                if(fontColor != null &&
                		event.getSource() instanceof AbstractButton){
                	AbstractButton button = (AbstractButton)event.getSource();
                	for(int i=0; i < button.getActionListeners().length; i++){
                		if(button.getActionListeners()[i] instanceof FontColorListener){
                			FontColorListener listener =
                				(FontColorListener)button.getActionListeners()[i];
                			String code = ColorParser.toColorString(fontColor);
                			listener.bindSource(code, button);
                			listener.setCommand("SetFontColor%" + code);
                			break;
                		}
                	}
                }
            }

            // The dialog can confirm without a color, in which case nothing is applied.
            if (fontColor == null) {
                return;
            }

            try {
                // All targets share one transaction, so a failure on any of them aborts the
                // changes to all of them.
                entityStore.beginTransaction();

                for (int i = 0; i < selArray.size(); i++) {
                	Object model = selArray.get(i);
                	if(model instanceof PresentationElement){
	                	Object layerElement = ((PresentationElement)model)
	                	.getHolder();

	                	UElement element = ((PresentationHolder)layerElement).getElement();
	                	IUPresentation presentation = ((PresentationHolder)layerElement).getPresentation();
						IUPresentation parent =
								((IJomtPresentation)((PresentationHolder)layerElement).getPresentation()).getCompositeParent();
						if(parent != null){
							presentation = parent;
						}
	                	if(checkSubItem((PresentationHolder)layerElement)){
							// A sub-item with no element gets a tagged value created under its
							// part name, which then serves as the key for the color.
							if(element == null){
								element = ensureTaggedValueElement((PresentationHolder)layerElement);
							}
	                		if(element instanceof UAttributeLink){
	                			element = ((UAttributeLink)element).getAttribute();
	                		}
	                		else if (element instanceof ERSubtypeRelationship){
	                		    element = ((ERSubtypeRelationship)element).getDiscriminatorAttribute();
	                		}
	                		presentation.setSubItemFontColor(element,
	                				fontColor);
	                	}else{
	                		presentation.setNameFontColor(fontColor);
	                	}
                	}else if(model instanceof UAttribute ||
                			model instanceof UOperation ||
                			model instanceof UAssociationEnd){
                		applySubItemColor((UElement) model);
                	}else if(model instanceof ElementView){
                		applyFontColor(
                			((PresentationHolder)
                			((ElementView)model).getHolder()).getPresentation()
                		);
                	}
                }

                entityStore.endTransaction();

                AppContext.Notifier.refresh(false);

            } catch (BadTransactionException e) {
            	MessageDialogs.showError(e);
                entityStore.abortTransaction();
            } catch (Exception e) {
                entityStore.abortTransaction();
                throw e;
            }

        } catch (Exception e) {
        	MessageDialogs.showError(e);
        }
    }

    /**
     * Apply font color.
     * @param presentation
     */
    protected void applyFontColor(IUPresentation presentation){
    	// Requirements follow their own flag rules; any other presentation gets the name color,
    	// plus all sub-items unless titleOnlyWhenSelected or nameOnly is set.
    	if (presentation instanceof IRequirementPresentation) {
            applyRequirementColor(presentation);
        } else {
            presentation.setNameFontColor(fontColor);
            if (!titleOnlyWhenSelected && !nameOnly){
            	presentation.setSubItemFontColor(fontColor);
            }
        }
    }

    /**
     * Apply font color for sub item.
     * @param model
     */
    protected void applySubItemColor(UElement model){
    	// featurePresentation must already be set by selectFeatureFromModels, which also sets the
    	// singleTarget that leads here.
    	featurePresentation.setSubItemFontColor(model,
    			fontColor);
    }

    /**
     * check subitem
     * @param holder
     * @return
     */
    private boolean checkSubItem(PresentationHolder holder){
    	// The checking class is created by reflection and its isSubItem result is compared as text
    	// with "true". Any reflection failure is logged and returns false, so the holder is then
    	// colored as a name.
    	try{
    		// the checking class is looked up by name from the property store
    		Class utilClass = Class.forName(ResourceManager.getInstance().
    				getString("jude.jomt_utilities_isSubItem_class"));
    		Method method = utilClass.getMethod("isSubItem", new Class[]{PresentationHolder.class});
			Object utilObj = utilClass.newInstance();

			Object result = method.invoke(utilObj, new Object[]{holder});

			return result.toString().equals("true");

    	}catch (IllegalArgumentException e) {
    		logger.error("error has occurred.", e);
		} catch (ClassNotFoundException e) {
			logger.error("error has occurred.", e);
		} catch (SecurityException e) {
			logger.error("error has occurred.", e);
		} catch (NoSuchMethodException e) {
			logger.error("error has occurred.", e);
		} catch (IllegalAccessException e) {
			logger.error("error has occurred.", e);
		} catch (InvocationTargetException e) {
			logger.error("error has occurred.", e);
		} catch (InstantiationException e) {
			logger.error("error has occurred.", e);
		}
		return false;
    }

    /**
     * The flags take effect in a fixed order: nameOnly, then requirementTextOnly, then
     * requirementIdOnly. With none of them set, the name is colored, plus the text and id tags
     * unless titleOnlyWhenSelected is true.
     */
    private void applyRequirementColor(IUPresentation presentation) {
        if (nameOnly) {
            presentation.setNameFontColor(fontColor);
        }
        else if (requirementTextOnly) {
            applyTaggedValueColor(presentation, "jude.require.text");
        }
        else if (requirementIdOnly) {
            applyTaggedValueColor(presentation, "jude.require.id");
        }
        else {
        	presentation.setNameFontColor(fontColor);
            if (!titleOnlyWhenSelected) {
                applyTaggedValueColor(presentation, "jude.require.text");
                applyTaggedValueColor(presentation, "jude.require.id");
            }

        }
    }

    /**
     * add tagged values
     * @param holder
     * @return UElement a tagged value
     */
    private UElement ensureTaggedValueElement(PresentationHolder holder){
		// The holder's part name is used as the tag key; the tag is set to an empty value and then
		// read back to get its element.
		String type = holder.getPartName().toString();
		IUPresentation pre = holder.getPresentation();
		((SimpleClassifier) SimpleUmlUtil.getSimpleUml(pre.getModel())).setTaggedValue(type, "");
		return pre.getModel().getTaggedValue(type);
    }
    protected void applyTaggedValueColor(IUPresentation presentation, String tag){

    	// A missing tag is created with an empty value so that there is an element to attach the
    	// sub-item color to.
    	UTaggedValue value = presentation.getModel().getTaggedValue(tag);
        if (value == null) {
        	((SimpleClassifier) SimpleUmlUtil.getSimpleUml(presentation.getModel())).setTaggedValue(tag, "");
          	value = presentation.getModel().getTaggedValue(tag);
        }
    	presentation.setSubItemFontColor(value, fontColor);
    }


    /**
     * Returns the color held in nameColor, or the unchanged defaultColor when nameColor is null.
     */
    private Color pickColor(Color defaultColor, ColorValue nameColor) {
		if(nameColor != null){
    		defaultColor = nameColor.getColor();
    	}
		return defaultColor;
	}

	/**
	 * A singleTarget set from the argument replaces the diagram selection entirely.
	 */
	protected List collectTargets() {
        List sels = new ArrayList();
        if (singleTarget != null) {
            sels.add(singleTarget);
            return sels;
        }

        DiagramView view = AppContext.application.getCurrentDiagramView();
        // Traceability maps give no targets, so execute only refreshes the view.
        if (ClassifierTypes.isTraceabilityMap(view.getLayer())) {
            return sels;
        }

        List model =  view.getPresentationHolder().getSelection();
        // Only top-level presentations are kept, as filterTopLevel decides.
        sels = ContainmentUtil.filterTopLevel(model);
        return sels;
    }

    /**
     * Reads only the first selected model, which must be a PresentationHolder. If its element is a
     * classifier, "attribute" is tried before "method", and a match stores that feature and its
     * presentation for execute.
     */
    protected boolean selectFeatureFromModels(String args) {
        Object[] selModels = AppContext.application.getCurrentDiagramView().getSelectedModels();
        if (selModels.length == 0) {
            return false;
        }
        PresentationHolder feature = (PresentationHolder) selModels[0];
        UElement classifier = feature.getElement();
        if (classifier instanceof UClassifier) {
            UClassifier ns = (UClassifier) classifier;
            int index = parseIndexAfter(args, "attribute");
            if (index != -1) {
                singleTarget = ns.getStructuralFeatures().get(index);
                featurePresentation = feature.getPresentation();
                return true;
            }
            index = parseIndexAfter(args, "method");
            if (index != -1) {
                singleTarget = ns.getBehavioralFeatures().get(index);
                featurePresentation = feature.getPresentation();
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the number after the label, for example "attribute3" gives 3 and "method0" gives 0. A
     * missing label gives -1, and a tail that is not a number makes Integer.parseInt throw
     * NumberFormatException.
     */
    protected int parseIndexAfter(String args, String lavel) {
        int index = args.indexOf(lavel);
        if (index != -1) {
            return Integer.parseInt(args.substring(lavel.length()));
        }
        return -1;
    }

    /**
     * An argument ColorParser cannot read leaves fontColor null, so execute then shows the dialog.
     */
    private void setColorFromArgument(String arg) {
        Color c = ColorParser.parseColor(arg);
        if (c != null) {
            fontColor = ColorFactory.getInstance().wrapColor(c);
        }
    }

    /**
     * style: font color.
     */
    protected ColorValue fontColor;

    /**
     * Lets subclasses read the setting loaded when the command was created.
     */
    protected boolean isTitleOnlyWhenSelected() {
        return titleOnlyWhenSelected;
    }
    protected boolean isNameOnly() {
        return nameOnly;
    }
}
