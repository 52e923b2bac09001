/*
 * Exports the model elements found in packages the user picks as a CSV file with three quoted
 * columns per element: display name, element key and definition string. execute drives the whole
 * flow: a package chooser, a save dialog, overwrite handling with a .bak backup, building all rows
 * in memory, then one write in the selected charset. Subclasses decide which elements are exported
 * through collectElements and what the text starts with through createBuilder, and may turn on
 * visibility words through usesVisibilityPrefix. Every row is built by appendElementRows, which
 * uses quoteCsvField and the operation describers below.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FeatureKinds;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.AbstractProjectDialog;
import JP.co.obnevio.caddies.jomt.jview.CheckInDialog;
import JP.co.obnevio.caddies.jomt.jview.ElementKeyFormatter;
import JP.co.obnevio.caddies.jomt.jview.ElementPresenter;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.FileChooserDialog;
import unnamed.FrameProvider;

/**
 * CSVで要素リストをエキスポートするコマンドの抽象クラス。
 *
 */
public abstract class ExportElementListInCSVCommand
											extends
												AbstractCommand {
	/**
	 * LOGGER
	 */
	private static final Logger logger = LoggerFactory.getLogger(ExportElementListInCSVCommand.class);

	/**
	 * コマンドの実行。
	 *
	 */
	@Override
	public void execute() {
		try {
			// The main window's component is cast to FrameProvider and its inner component to
			// JFrame; a ClassCastException here ends in the outer catch and is shown to the user.
			JFrame parent = (JFrame) ((FrameProvider) AppContext.application.getMainWindow().getComponent()).getComponent();
			// The cast requires any override of createElementChooser to keep returning a
			// CheckInDialog; isApproved is read as soon as setVisible returns.
			CheckInDialog elementChooser = (CheckInDialog) createElementChooser(parent, null);
			elementChooser.setTitle(ResourceManager.getInstance().getString("ui.package_chooser_dialog.title"));
			elementChooser.setSize(400, 300);
			elementChooser.setLocationRelativeTo(parent);
			elementChooser.setVisible(true);
			if (!elementChooser.isApproved()) {
				return;
			}

			// 選択された文字コードセットを保存する。
			AppContext.ConfigSettings.setString("file.export_java_char_set.selected", elementChooser.getSelectedCharset());

			String dir = AppContext.getCurrentDirectory();
			FileChooserDialog d = AppContext.ExternalTools.createFileChooser(dir, "Save Dialog");
			d.addFilter("csv", "CSV Files");
			if (!d.showDialog()) {
				return;
			}
			File cf = d.getSelectedFile();
			if (!JomtUtilities.isLegalFileName(cf.getName())) {
				// ファイル名の値が正しくありません。
				MessageDialogs.showWarning("app", "tell_save_fail_illegal_file_name.message");
				return;
			}
			// The chosen folder becomes the current directory before the extension check, so the
			// next chooser opens there even if the export stops later.
			dir = cf.getParent();
			AppContext.setCurrentDirectory(dir);

			String fname = cf.getAbsolutePath();
			// The extension test ignores case: "list.CSV" is kept as is, while "list" becomes
			// "list.csv".
			String sfname = fname.toLowerCase();
			if (!sfname.endsWith(".csv")) {
				fname = fname + ".csv";
			}
			logger.info("file: {}", fname);
			File result = new File(fname);

			//同名のファイルをチェック
			if (result.exists()) {
				// A result of 0 from the confirm dialog is taken as consent; the existing file is
				// then moved to its name plus ".bak", replacing any older backup, before the new
				// file is written.
				if (MessageDialogs.showConfirm("app", "ask_overwrite_file.message")
						== 0) {
					// 既に同じ名前のファイルが存在しています。 
					// 上書きしますか？
					String cFname = result + ".bak";
					File backupFile = new File(cFname);
					if (backupFile.exists()) {
						backupFile.delete();
					}
					result.renameTo(backupFile);
				} else {
					// Declining leaves the existing file untouched and ends the command.
					AppContext.application.endWaitCursor();
					return;
				}
			}

			// The package list is read only after the overwrite step, so an empty selection
			// returns here after any backup rename has already been done.
			List packages = elementChooser.getSelectedPackages();
			if (packages.isEmpty()) {
				return;
			}

			// From here on the wait cursor is cleared by the endWaitCursor call at the end of
			// execute, which also runs after a caught exception.
			AppContext.application.startWaitCursor();

			// All rows are built in memory first, so the file is opened only once the whole CSV
			// text is ready.
			StringBuilder expr = createBuilder();
			appendElementRows(collectElements(packages), expr);

			// 出力
			FileOutputStream fos = null;
			Writer cWriter = null;
			try {
				// Reads back the charset saved after the package dialog; null or "<Default>"
				// selects FileWriter with the platform default encoding, any other name goes to
				// OutputStreamWriter, and an unsupported name raises an IOException that is
				// reported by the save-failure dialog.
				String encoding = AppContext.ConfigSettings.getString("file.export_java_char_set.selected");
				if (encoding != null) {
					if (encoding.equals("<Default>")) {
						cWriter = new BufferedWriter(new FileWriter(result));
					} else {
						fos = new FileOutputStream(result);
						cWriter =
							new BufferedWriter(new OutputStreamWriter(fos, encoding));
					}
				} else {
					cWriter = new BufferedWriter(new FileWriter(result));
				}
				writeCsv(cWriter, expr);
				// 正常に終了しました。
				MessageDialogs.showInfo("app", "tell_exported.message");
			} catch (IOException e) {
				MessageDialogs.showError("app", "tell_save_fail.message");
			} finally {
				// Closing the BufferedWriter flushes the buffered text into the file; an
				// IOException thrown while closing escapes to the outer catch and is shown as an
				// exception.
				if (null != cWriter) {
					cWriter.close();
				}
				if (null != fos) {
					fos.close();
				}
			}
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
		AppContext.application.endWaitCursor();
	}
	
	/**
	 * CSVデータを出力する。
	 * @param cWriter
	 * @param csv
	 */
	private void writeCsv(Writer cWriter, StringBuilder csv) throws IOException {
		// The writer is neither flushed nor closed here; the finally block in execute does both.
		cWriter.write(csv.toString());
	}
	
	/**
	 * CSVへのデータを溜めるStringBuilderを生成する。
	 * 
	 * @return
	 */
	protected abstract StringBuilder createBuilder();
	
	/**
	 * エクスポートする要素を<code>packages</code>から取得する。
	 * パッケージを指定しているのでリストになっている。
	 * @param packages
	 * @return
	 */
	protected abstract List collectElements(List packages);

	/**
	 * <code>elements</code>からエクスポートに必要なデータを取得して
	 * 1行ごとにCSVの行を保持している<code>expr</code>に追加する。
	 * 
	 * @param elements
	 * @param expr
	 */
	// 要素の情報を抽出する．
	private void appendElementRows(List elements, StringBuilder expr) {
			// Each element yields one line "name,key,definition" ending in "\n"; a null key or
			// definition leaves its column empty but keeps both commas.
			Iterator iter = elements.iterator();
			while (iter.hasNext()) {
				UModelElement elem = (UModelElement) iter.next();

				// if elem is UOperation of a special feature kind, compose signature string appropriately.

				String dispName = "";

				// Indexers are shown as "this[...]" and extension methods as a static method whose
				// first parameter carries "this"; other operations use the presenter's display
				// name.
				if (elem instanceof UOperation) {
					UOperation operation = (UOperation) elem;
					
					if (FeatureKinds.isIndexer(operation)) {
						dispName = describeIndexerOperation(operation);
					} else if (FeatureKinds.isExtensionMethod(operation)) {
						dispName = describeStaticOperation(operation);
					} else {
						dispName = ElementPresenter.getDisplayName(elem, false);
					}					
				} else if (elem instanceof UClassifier) {
					UClassifier classifier = (UClassifier) elem;
					// Classifiers owned by a template parameter produce no row at all.
					if (classifier.getOwningParameter() != null) {
						// テンプレート引数は除外されている。
						continue;
					} else if (ClassifierTypes.isAnonymousBound(classifier)) {
						// テンプレートの匿名の束縛された要素の場合は、テンプレートの種類を表示するようにする。
						dispName = JomtUtilities.getAnonymousBoundClassName(classifier).toString();
					} else {
						dispName = ElementPresenter.getDisplayName(elem, false);

						// 名前の後ろにテンプレート引数を表示するようにする。
						UTemplateSignature templateSignature = classifier.getOwnedTemplateSignature();
						// Appends the template parameters' full names in angle brackets, e.g. a
						// class "Pair" with parameters K and V becomes "Pair<K,V>"; an empty
						// parameter list adds nothing.
						if (templateSignature != null) {
							List parameters = templateSignature.getOwnedParameters();
							if (!parameters.isEmpty()) {
								dispName += "<";
							}
							Iterator itr = parameters.iterator();
							while (itr.hasNext()) {
								UClassifierTemplateParameter classifierTemplateParameter =
									(UClassifierTemplateParameter) itr.next();
								String parameterName = ClassifierPresentation.getTemplateParameterFullName(classifierTemplateParameter);
								dispName += parameterName;
								if (itr.hasNext()) {
									dispName += ",";
								}
							}
							if (!parameters.isEmpty()) {
								dispName += ">";
							}
						}
					}
				} else {
					dispName = ElementPresenter.getDisplayName(elem, false);
				}

				// The name is quoted first, so with prefixes enabled the leading quote is cut,
				// then the symbol and the character after it, and the quote is put back: "\"+
				// getName() : String\"" becomes "\"public getName() : String\"".
				String feature = quoteCsvField(dispName);
				if (usesVisibilityPrefix()) {
					feature = feature.substring(1);
					if (feature.startsWith("+")) {
						feature = "\"public" + " " + feature.substring(2);
					} else if (feature.startsWith("-")) {
						feature = "\"private" + " " + feature.substring(2);
					} else if (feature.startsWith("#")) {
						feature = "\"protected" + " " + feature.substring(2);
					} else if (feature.startsWith("~")) {
						// The "~" symbol is dropped without adding a word; names with no known
						// symbol just get their quote back.
						feature = "\"" + feature.substring(2);
					} else {
						feature = "\"" + feature;
					}
				}
				expr.append(feature);

				expr.append(",");

				// ElementKeyFormatter supplies the second column.
				String specification = ElementKeyFormatter.format(elem);

				if (specification != null) {
					specification = quoteCsvField(specification);
					expr.append(specification);
				}

				expr.append(",");

				String constraints = elem.getDefinitionString();

				if (constraints != null) {
					constraints = quoteCsvField(constraints);
					expr.append(constraints);
				}

				expr.append("\n");
			}
}

	/**
	 * 可視性のプレフィックスをコロンの前に使うか？
	 * @return
	 */
	protected boolean usesVisibilityPrefix() {
		// Returning true turns the leading +, -, # or ~ of each name into a visibility word in
		// appendElementRows; the default keeps names as presented.
		return false;
	}


	// CSVフォーマットに適した形で文字列を出力するのに使用する．
	private final String quoteCsvField(String f) {
		// Doubles embedded quotes and wraps the text in quotes, e.g. a"b becomes "a""b"; null
		// gives an empty string, so the field is left empty and unquoted.
		if (f != null) {
			f = f.replaceAll("\"", "\"\"");
			return "\"" + f + "\"";
		} else {
			return "";
		}
	}


	/**
	 * エクスポートするパッケージを選択するダイアログを作成する。
	 * 
	 * @param frame
	 * @param filter
	 * @return
	 */
	public AbstractProjectDialog createElementChooser(
			JFrame frame, List filter) {
		// Subclasses may override this to pass a filter, but execute casts the result to
		// CheckInDialog, so it must still return one.
		return new CheckInDialog(
			frame, filter, false, false);
	}

	/**
	 * Writes visibility, " static ", the name, "(this " and the parameter list, then ")" and " : "
	 * with the return type; "this" is written once, so only the first parameter carries it.
	 */
	private final String describeStaticOperation(UOperation op) {
		StringBuilder s = new StringBuilder();
		s.append(FeatureKinds.getVisibilityString(op.getVisibility()));
		s.append(" static ");
		s.append(op.getNameString());
		s.append("(this ");
		s.append(describeOperationParameters(op));
		s.append(")");
		s.append(" : ");
		s.append(FeatureKinds.getReturnTypeString(op));
		return s.toString();
	}

	/**
	 * Writes visibility followed by " this[params] : returnType"; the operation's own name is not
	 * used.
	 */
	private final String describeIndexerOperation(UOperation op) {
		StringBuilder s = new StringBuilder();
		s.append(FeatureKinds.getVisibilityString(op.getVisibility()));
		s.append(" this[");
		s.append(describeOperationParameters(op));
		s.append("]");
		s.append(" : ");
		s.append(FeatureKinds.getReturnTypeString(op));
		return s.toString();
	}

	// メソッドの引数フィールドを生成。
	private final String describeOperationParameters(UOperation op) {
		// Return-kind parameters are left out through the SimpleOperation view, and each remaining
		// one must be a JUParameter; output looks like "a : int, b : String", with types from
		// TypeExpression including modifier and multiplicity, and no parameters gives an empty
		// string.
		StringBuilder s = new StringBuilder();
		Iterator ite = ((SimpleOperation)
			SimpleUmlUtil.getSimpleUml(op)).getParametersWithoutReturnKind().iterator();
		while (ite.hasNext()) {
			JUParameter param = (JUParameter) ite.next();
			s.append(param.getNameString());
			s.append(" : ");
			s.append(TypeExpression.getExpression(
				param.getType(),
				param.getTypeModifier(),
				param.getMultiplicity()));
			if (ite.hasNext()) {
				s.append(", ");
			}
		}
		return s.toString();
	}
}
