/*
 * Writes either a single mind map or the whole project to an RTF file through RtfWriter, as a
 * modal, cancelable export. Callers set the target with setFile, and optionally setMindMap, before
 * the command runs. execute writes the file, and postOperation may then open it. The converted and
 * failed flags carry the outcome from execute to postOperation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FrameProvider;
import unnamed.RtfWriter;

/**
 * Exports the project, or a single mind map, to an RTF file.
 */
public class RTFConvertCommand extends unnamed.AbstractExportCommand{

	/**
	 * Must be set before execute runs; a null file makes execute fail at once.
	 */
	private File file;
	private boolean converted;
	/**
	 * When null, the whole project is written instead of a mind map.
	 */
	private UMindMapDiagram mindMap;

	public RTFConvertCommand(){
		super();
		this.modal = true;
		// The parent frame is unwrapped from the main frame's component, which is cast to
		// FrameProvider.
		this.parent = (Frame)(((FrameProvider)AppContext.application.getMainFrame().getComponent()).getComponent());
		this.setTitle(getResourceString("ui.dialog.rtf_convert.title"));
	}

	@Override
	protected boolean isCancelable(){
		return true;
	}

	@Override
	public void execute(){
		if( file == null ) {
			output.print("Failed.\n");
			this.failed = true;
			return;
		}
		String f = file.getName();
		// Reject file names containing characters not allowed on common file systems
		Pattern p = Pattern.compile("[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|]");
		Matcher m = p.matcher( f );
		if( m.find() ){
			output.print("Failed.\n");
			this.failed= true;
			MessageDialogs.showErrorMessage("app", "tell_save_fail_illegal_file_name.message" );
			return;
		}
		try{
				RtfWriter writer = new RtfWriter( file );
				writer.setOutput(output);
				if( mindMap != null ) {
					writer.writeMindMap( mindMap );
				} else
				{
					writer.writeProject();
				}
				// Set only when the writer finished without throwing; postOperation relies on it.
				converted = true;

		}catch( FileNotFoundException e ){
			output.print("Failed.\n");
			this.failed= true;
			MessageDialogs.showErrorMessage("app", "tell_save_fail.message" );
		}catch( CancelException e ){
			output.print("Canceled.\n");
			this.failed = true;
		}catch( Exception e ){
			output.print("Failed.\n");
			this.failed = true;
			MessageDialogs.showException(e);
		}
		finally{}

	}

	@Override
	public void postOperation(){
		// The document is opened only after a successful conversion with the open-after-export
		// option on; a malformed URL shows an error message instead.
		boolean open = AppContext.ConfigSettings.getBoolean("ui.export_rtf.group.basic.open_document_after_export");
		if( converted && open && !this.failed ){

			OpenURLCommand command = new OpenURLCommand();
			try {
				command.setUrl( file.toURI().toURL() );
				command.execute();
			} catch (MalformedURLException e) {
				MessageDialogs.showErrorMessage("app", "tell_open_fail.message");
			}
		}
	}


	public void setFile( File file ){
		this.file = file;
	}

	private String getResourceString( String resource){

		String str= ResourceManager.getInstance().getString(resource);
		// Falls back to the key itself when no resource string exists.
		if( str == null ) return resource;
		return str;
	}

	public void setMindMap(UMindMapDiagram mindMap) {
		this.mindMap = mindMap;
	}


	@Override
	public void start(){
		super.start();
		// The export listener is attached only after the base start has run.
		addListener(new ExportListener(this));
	}


}
