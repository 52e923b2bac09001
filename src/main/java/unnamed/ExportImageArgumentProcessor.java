/*
 * Builds one image-export command from parsed command-line options: an output directory, the
 * format from -t, the diagram kinds from -image, an optional -id filter, the dpi and label
 * adjustment. Edition checks run before anything is built: community refuses emf, swf and svg, and
 * SysML or GSN refuse kind lists that have no SysML kind. Diagrams are collected per kind through
 * getDiagrams, deduplicated, sorted with diagramComparator, and the command is configured and
 * appended to the inherited commands list only when at least one diagram was found.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportThumbnailCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToEmfCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToJpegCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToPngCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToSvgCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToSwfCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class ExportImageArgumentProcessor extends CommandLineCommand {

	public ExportImageArgumentProcessor() {
		super();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List parse(Options opts, String[] args)
			throws ParseException, NumberFormatException,
			InvalidUsingException {

		super.parse(opts, args);
		// Null when no -image option was given; that case later defaults to "all".
		String[] images = commandLine.getOptionValues("image");
		String output = commandLine.getOptionValue("o");
		String type = commandLine.getOptionValue("t");
		String imageWidth = commandLine.getOptionValue("w");
		// An empty width makes the thumbnail size parse fail, so the command keeps its own default
		// maximum size.
		if (imageWidth == null)
			imageWidth = "";
		String dpi = commandLine.getOptionValue("dpi");
		// True whenever -id is present; it also makes the command use diagram ids as file names.
		boolean setid = commandLine.hasOption("id");
		String[] ids = commandLine.getOptionValues("id");
		
		// Ids map to themselves and serve only as a lookup set; the map stays null when no -id
		// values were given.
		Map idMap = null;
		if (ids != null && ids.length > 0) {
			idMap = new HashMap();
		    for (int i = 0; i < ids.length; i++) {
		    	String id = ids[i];
				idMap.put(id, id);
		    }
		}

		boolean resized = commandLine.hasOption("resized");

		// A trailing separator is ensured, e.g. "out" becomes "out/" where the separator is "/".
		output = JomtUtilities.convertForAllOsString(output);
		if (!output.endsWith(File.separator)){
			output += File.separator;
		}

		if (isCommunity() && isRestrictedFormat(type)) {
			throw new InvalidUsingException("illegalUseError",
					"The API is not available in astah* community."); //$NON-NLS-1$
		}
		// In SysML or GSN, a non-empty image list that contains no bbd, ibd or par type is
		// rejected. A missing list is allowed.
		if ((isSysML() || isGSN()) && isNoSysMLTypes(images)) {
			throw new InvalidUsingException("illegalUseError",
					"The API is not available in astah* community."); //$NON-NLS-1$
		}
		
		// Unknown or missing types fall back to PNG. For "thumb", a width that fails to parse
		// (empty or not a number) is ignored and the default size stays.
		JudeToImageCommand command = null;
		if ("emf".equals(type)) {
			command = new JudeToEmfCommand();
		} else if ("jpg".equals(type)) {
			command = new JudeToJpegCommand();
		} else if ("swf".equals(type)) {
			command = new JudeToSwfCommand();
		} else if ("svg".equals(type)) {
			command = new JudeToSvgCommand();
		} else if ("thumb".equals(type)) {
			command = new ExportThumbnailCommand();
			try {
				((ExportThumbnailCommand) command).setMaxSize(Double
						.parseDouble(imageWidth));
			} catch (Exception ex) {
				// do nothing
			}

		} else {
			command = new JudeToPngCommand();
		}

		List diagrams = new ArrayList();
		if (images == null) {
			images = new String[] { "all" };
		}

		// "ignore-ref" acts as a flag rather than a kind: collectDiagrams matches no branch for
		// it, and it makes addDiagrams skip read-only diagrams.
		boolean ignoreRef = Arrays.asList(images).contains("ignore-ref");

		for (int i = 0; i < images.length; i++) {
			collectDiagrams(images[i],idMap, diagrams, ignoreRef);
		}
		
		Collections.sort(diagrams, diagramComparator);

		// With no diagrams, the command is neither configured nor added, so nothing is exported.
		if (!diagrams.isEmpty()) {
			configureCommand(command, output, diagrams, setid, dpi);
		}

		// The command is flagged here even when it was not added to commands.
		if (resized) {
			command.setAdjustLabels(resized);
		}

		return commands;

	}

	/**
	 * A non-numeric dpi throws NumberFormatException out of parse; this method does no range check
	 * on the value.
	 */
	private void configureCommand(JudeToImageCommand command,
			String output, List diagrams, boolean setid, String dpi) throws NumberFormatException {
		command.setSelectedItems(diagrams);
		command.setArgumentString("multi");
		command.setDirectory(output);
		command.setUseIdAsName(setid);
		if (dpi != null) {
			command.setExplicitDpi(Double.valueOf(dpi).doubleValue());
		}
		commands.add(command);
	}

	/**
	 * Maps each short kind key to the name passed to getDiagrams; "all" passes null, and unknown
	 * keys add nothing.
	 */
	private void collectDiagrams(String type, Map ids, List diagrams, boolean ignoreRef) {
		if ("all".equals(type)) {
			List all = getDiagrams(null,ids);
			addDiagrams(all, diagrams, ignoreRef);
		} else if ("cl".equals(type)) {
			List cls = getDiagrams("Class Diagram", ids);
			addDiagrams(cls, diagrams, ignoreRef);
		} else if ("uc".equals(type)) {
			List ucs = getDiagrams("UseCase Diagram", ids);
			addDiagrams(ucs, diagrams, ignoreRef);
		} else if ("sc".equals(type)) {
			List scs = getDiagrams("StateChart Diagram", ids);
			addDiagrams(scs, diagrams, ignoreRef);
		} else if ("act".equals(type)) {
			List acts = getDiagrams("Activity Diagram", ids);
			addDiagrams(acts, diagrams, ignoreRef);
		} else if ("seq".equals(type)) {
			List seqs = getDiagrams("Sequence Diagram", ids);
			addDiagrams(seqs, diagrams, ignoreRef);
		} else if ("com".equals(type)) {
			List coms = getDiagrams("Collaboration Diagram", ids);
			addDiagrams(coms, diagrams, ignoreRef);
		} else if ("cmp".equals(type)) {
			List cmps = getDiagrams("Component Diagram", ids);
			addDiagrams(cmps, diagrams, ignoreRef);
		} else if ("dep".equals(type)) {
			List deps = getDiagrams("Deployment Diagram", ids);
			addDiagrams(deps, diagrams, ignoreRef);
		} else if ("cs".equals(type)) {
			List css = getDiagrams("CompositeStructure Diagram", ids);
			addDiagrams(css, diagrams, ignoreRef);
		} else if ("fc".equals(type)) {
			List fcs = getDiagrams("FlowChart Diagram", ids);
			addDiagrams(fcs, diagrams, ignoreRef);
		} else if ("dfd".equals(type)) {
			List dfds = getDiagrams("DataFlow Diagram", ids);
			addDiagrams(dfds, diagrams, ignoreRef);
		} else if ("er".equals(type)) {
			List ers = getDiagrams("ER Diagram", ids);
			addDiagrams(ers, diagrams, ignoreRef);
		} else if ("mm".equals(type)) {
			List mms = getDiagrams("MindMap", ids);
			addDiagrams(mms, diagrams, ignoreRef);
		} else if ("crud".equals(type)) {
			List mertixes = getDiagrams("Matrix", ids);
			addDiagrams(mertixes, diagrams, ignoreRef);
		} else if ("ucd".equals(type)) {
			List ucds = getDiagrams("create_description", ids);
			addDiagrams(ucds, diagrams, ignoreRef);
		} else if ("rqd".equals(type)) {
			List rqds = getDiagrams("Requirement Diagram", ids);
			addDiagrams(rqds, diagrams, ignoreRef);
		} else if ("rqt".equals(type)) {
			List rqts = getDiagrams("Requirement Table", ids);
			addDiagrams(rqts, diagrams, ignoreRef);
		} else if ("tm".equals(type)) {
			List tm = getDiagrams("Traceability Map", ids);
			addDiagrams(tm, diagrams, ignoreRef);
		} else if ("bbd".equals(type)) {
			List tm = getDiagrams("BlockDefinition Diagram", ids);
			addDiagrams(tm, diagrams, ignoreRef);
		} else if ("ibd".equals(type)) {
			List tm = getDiagrams("InternalBlock Diagram", ids);
			addDiagrams(tm, diagrams, ignoreRef);
		} else if ("par".equals(type)) {
			List tm = getDiagrams("Parametric Diagram", ids);
			addDiagrams(tm, diagrams, ignoreRef);
		}
	}

	/**
	 * Duplicates are found with contains, so an element requested by two kinds (e.g. "all" and
	 * "cl") is added only once. Read-only diagrams are skipped only when ignoreRef is set;
	 * non-diagram elements are always kept.
	 */
	private void addDiagrams(List newDiagrams, List diagrams, boolean ignoreRef) {
		if (newDiagrams == null) {
			return;
		}
		if (diagrams == null) {
			diagrams = new ArrayList();
		}

		for (Iterator i = newDiagrams.iterator(); i.hasNext();) {
			UModelElement model = (UModelElement) i.next();

			if (diagrams.contains(model)) {
				continue;
			}

			if (model instanceof UDiagram) {
				UDiagram diagram = (UDiagram) model;
				if (ignoreRef && diagram.isReadOnly()){
					continue;
				}
				diagrams.add(diagram);

			} else {
				diagrams.add(model);
			}

		}
	}

	/**
	 * Formats that the community edition may not export.
	 */
	private boolean isRestrictedFormat(final String format) {
		boolean answer = "emf".equals(format) || "swf".equals(format)
				|| "svg".equals(format);
		return answer;
	}
	/**
	 * For example, {"cl"} gives true (rejected) and {"cl","bbd"} gives false; a null or empty list
	 * gives false.
	 */
	private boolean isNoSysMLTypes(String[] images){
		if (images == null || images.length == 0){
			return false;
		}
		for (int i = 0; i < images.length; i++) {
			if("bbd".equals(images[i]) || "ibd".equals(images[i]) || "par".equals(images[i])){
				return false;
			}
		}
		return true;
	}

}
