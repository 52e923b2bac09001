/*
 * Applies a fill or line color to diagram presentations. The color comes from setArgumentString,
 * from setColor, or, when neither set one, from a color dialog. Targets come from setTargets, or
 * else from the current diagram's selected presentations unless that diagram is a traceability
 * map. removeNonColorTargets and JomtUtilities.setAssociationClassAnchor reshape the target array
 * before each target is colored according to its type and lineMode. The changes run inside a store
 * transaction when useTransaction is set, and the notifier and drawing pane refresh afterwards.
 * After a dialog choice, the invoking button's listener is rewritten so it re-issues that color.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.ComponentUtil;
import unnamed.ColorFactory;
import unnamed.CommandActionListener;
import unnamed.ColorValue;

/**
 * 色を設定するコマンドです。
 *
 */
public class SetColorCommand extends AbstractCommand {
	/** 動作対象 */
	protected IUPresentation[] targets;
	/** 色値 */
	protected ColorValue color;
	/** デフォルト色 */
	protected ColorValue[] defaultColors = DefaultStyles.DEFAULT_COLORS;
        /** 線色変更モード */
        protected boolean lineMode = false;

        /**
         * 引数文字列から色を設定します。
         *
         * @param dyeArgument argument
         */
        @Override
        public void setArgumentString(String dyeArgument) {
                // A null argument leaves both color and lineMode unchanged.
                if (dyeArgument != null) {
                    int i = -1;
                    String colorText = null;
                    // An argument containing "|" turns on line mode and parses only the text after
                    // the first "|"; for example, "line|X" parses "X".
                    if ((i = dyeArgument.indexOf("|")) != -1) {
                        lineMode = true;
                        colorText = dyeArgument.substring(i + 1);
                    } else {
                        colorText = dyeArgument;
                    }
                    Color col = ColorParser.parseColor(colorText);
                    // Unparsable text leaves color as it was, so execute falls back to the dialog
                    // if no color was set earlier.
                    if (col != null) {
                            color = ColorFactory.getInstance().wrapColor(col);
                    }
            }
	}

	/**
	 * 動作対象をセットします。
	 *
	 * @param targets 動作対象配列
	 */
	public void setTargets(IUPresentation[] targets) {
		this.targets = targets;
	}

	/**
	 * 色値をセットします。
	 *
	 * @param color 色値
	 */
	public void setColor(ColorValue color) {
		this.color = color;
	}

	/**
	 * 色を設定します。
	 *
	 */
	@Override
	public void execute() {
		EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		try {
			// Targets are only looked up when none were given, and a traceability map yields none.
			if (targets == null) {
				if (AppContext.application != null) {
					DiagramView view = AppContext.application.getCurrentDiagramView();
					if (view != null && !ClassifierTypes.isTraceabilityMap(view.getDiagram())) {
						targets = view.getSelectedPresentations();
					}
				}
			}
			// Even with nothing to color, the notifier is still refreshed before returning.
			if (targets == null || targets.length == 0) {
                                if (AppContext.Notifier != null) {
                                        AppContext.Notifier.refresh(false);
                                }
				return;
			}

			// Runs before the dialog, so its single-target default color is read from the filtered
			// array.
			removeNonColorTargets();

			// 色選択ダイアログを呼び出す
			if (color == null) {
				if (AppContext.application != null) {
					Component parent = AppContext.application.getFrame().getComponent();
					ComponentUtil.setOwner(parent);
                                        Color defColor = null;
                                        // Only a single target preselects its current line or fill
                                        // color in the dialog; with several targets the default
                                        // stays null.
                                        if (targets.length == 1) {
                                            ColorValue colval;
                                            if (this.lineMode) {
                                                colval = ContainmentUtil.getLineColor(targets[0]);
                                            } else {
                                                colval = ContainmentUtil.getFillColor(
                                                (UPresentation) targets[0]);
                                            }
                                            if (colval != null) {
                                                defColor = colval.getColor();
                                            }
                                        }
					ComponentUtil dialog = ComponentUtil.createDialog(defColor, ResourceManager.getInstance(), AppContext.ConfigSettings);
					dialog.showDialog();
					// A dialog result other than 1 ends the command without changes.
					if (dialog.getResult() != 1) {
						return;
					}
					color = dialog.getSelectedColor();
					if (color != null) {
						// The invoking button's first CommandActionListener is updated to show the
						// chosen color. Its command becomes "SetLineColor%line|<color>" in line
						// mode and "SetColor%<color>" otherwise, so pressing it again skips the
						// dialog.
						Object e = event.getSource();
						if (e instanceof javax.swing.AbstractButton) {
							javax.swing.AbstractButton button =
								(javax.swing.AbstractButton) e;
							CommandActionListener cl = null;
							for (int i = 0; i < button.getActionListeners().length; i++) {
								if (button.getActionListeners()[i] instanceof CommandActionListener) {
									cl = (CommandActionListener) button.getActionListeners()[i];
									String command =
                                                                                ColorParser.toColorString(color);
									cl.updateButton(command, button);
                                                                        if (lineMode) {
                                                                            cl.setCommandString("SetLineColor%line|" + command);
                                                                        } else {
                                                                            cl.setCommandString("SetColor%" + command);
                                                                        }
									break;
								}
							}
						}
					}
				}
			}
			// This covers a missing application and a dialog that returned no color.
			if (color == null) {
				return;
			}

			// removeNonColorTargets may have emptied the array, so the anchor adjustment runs only
			// when targets remain.
			if (targets.length > 0) {
				targets =
					JomtUtilities.setAssociationClassAnchor(targets);
			}

			try {
				// Begin, end and abort all check the same useTransaction flag, so they stay paired
				// in either mode.
				if (useTransaction) {
					store.beginTransaction();
				}
				for (int i = 0; i < targets.length; i++) {
					// In fill mode a rect gets the body color, is marked as custom and has the
					// color passed on through ContainmentUtil.applyBodyColor. In line mode, or for
					// message CL presentations, only its line color changes.
					if (targets[i] instanceof RectPresentation) {
						RectPresentation pre =
							(RectPresentation) targets[i];
						// 線色についてはすべてのプレゼンテーションに
						// 同様の処理を行なう
                                                if (!this.lineMode && !(pre instanceof IMessageCLPresentation)) {
                                                    pre.setBodyColor(color);
                                                    ContainmentUtil.setCustomBodyColor(pre, true);
                                                    ContainmentUtil.applyBodyColor((UPresentation) pre, color);
                                                } else {
                                                    ContainmentUtil.setLineColor(pre, color);
                                                }
					} else if (targets[i] instanceof IMMEdgePresentation ||
							   targets[i] instanceof IMMLinkPresentation) {
                                            // When a topic is among the targets, mind-map edges
                                            // and links change only in line mode, so a fill color
                                            // leaves them alone; without a topic they take the
                                            // color as their line color in either mode.
                                            if (containsTopicPresentation()) {
                                                if (this.lineMode) {
                                                    ContainmentUtil.setLineColor(targets[i], color);
                                                }
                                            } else {
                                                // 線色については、すべての線に同様の処理を行う
                                                ContainmentUtil.setLineColor(targets[i], color);
                                            }
					} else if (targets[i] instanceof ILinePresentation) {
						// Lines and binary relations get a line color whatever lineMode is, and
						// targets of any other type are left untouched.
						ContainmentUtil.setLineColor(
							(ILinePresentation) targets[i], color);
					} else if (targets[i] instanceof IBinaryRelationPresentation) {
						ContainmentUtil.setLineColor(
							(IBinaryRelationPresentation) targets[i], color);
					}
				}
                                if (useTransaction) {
                                    store.endTransaction();
                                }
                                // Refreshing runs only after every target was colored without an
                                // exception.
                                if (AppContext.Notifier != null) {
                                    AppContext.Notifier.refresh(false);
                                }
                                if (AppContext.application != null) {
                                    DiagramView view = AppContext.application.getCurrentDiagramView();
                                    if (view != null) {
                                        view.getDrawingPane().refresh();
                                    }
                                }
			} catch (BadTransactionException e) {
				// A transaction failure is shown here and not rethrown, while other exceptions are
				// rethrown to the outer catch.
				MessageDialogs.showError(e);
				if (useTransaction) {
					store.abortTransaction();
				}
			} catch (Exception e) {
				if (useTransaction) {
					store.abortTransaction();
				}
				throw e;
			}
		} catch (Exception e) {
			MessageDialogs.showError(e);
		}
	}

        /**
         * ターゲットにトピックプレゼンテーションを含むか否かを調べます。
         *
         * @return trueは含む、falseは含まない
         */
        private boolean containsTopicPresentation() {
            // Scans the whole array and returns true at the first topic; an empty array gives
            // false.
            for (int i = 0; i < targets.length; i++) {
                if (targets[i] instanceof IMMTopicPresentation) {
                    return true;
                }
            }
            return false;
        }

	/**
	 * 色の変更ができないターゲットを削除します。
	 *
	 */
	protected void removeNonColorTargets() {
		// Arrays.asList is fixed-size, so it is copied into an ArrayList before removal. For
		// example, [rect, path] leaves [rect]. The cast requires every target to be a
		// UPresentation.
		List ts = new ArrayList(Arrays.asList(targets));
		for (int i = 0; i < targets.length; i++) {
			UPresentation pre = (UPresentation) targets[i];
			if (pre instanceof IPathPresentation ||
				pre instanceof ILinePresentation ||
				pre instanceof IGeneralizationGroupPresentation ||
				pre instanceof IMessageCLPresentation) {
				ts.remove(pre);
			}
		}
		// The field now refers to a new array, so an array handed to setTargets is not modified.
		targets = (IUPresentation[]) ts.toArray(new IUPresentation[ts.size()]);
	}

}
