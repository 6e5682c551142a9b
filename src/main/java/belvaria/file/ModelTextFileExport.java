package belvaria.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * ModelTextFileExport to write a text file
 */
public class ModelTextFileExport implements TextFileExport {

	private String filename;
	private String endLineStr;
	private String comFirstStr;
	private String tabStr;
	private String header;

	protected String code = "";

	/** constructor with parameters
	 * setFileName(fname);
	 * set end line, comment and tab strings to their defaults;
	 * build the header with version and current date
	 */
	public ModelTextFileExport(String fname) {
		setFileName(fname);
		endLineStr = DEFAULT_END_LINE_STRING;
		comFirstStr = DEFAULT_FIRST_COMMENT_STRING;
		tabStr = DEFAULT_TAB_STRING;
		// The header is built once, when the object is created. Changing the comment string later
		// does not change it.
		header = comFirstStr+"Generated with Image2PCE version : "+"0.1.91"+"\n";
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy H:mm:ss");
		Date date = new Date();
		String sDate = sdf.format(date);
		header += comFirstStr+sDate+"\n";
	}

	/** set the filename **/
	@Override
	public void setFileName(String fname) {
		filename = fname;
	}

	/** return the filename **/
	@Override
	public String getFileName() {
		return filename;
	}

	/** Set the string to use for end line **/
	@Override
	public void setEndLineString(String car) {
		endLineStr = car;
	}

	/** Return the string to use for end line **/
	@Override
	public String getEndLineString() {
		return endLineStr;
	}

	/** set the string to use to write comment for example '; **/
	@Override
	public void setCommentFirstString(String car) {
		comFirstStr = car;
	}

	/** return the comment first string **/
	@Override
	public String getCommentFirstString() {
		return comFirstStr;
	}

	@Override
	public void setTabString(String car) {
		tabStr = car;
	}

	@Override
	public String getTabString() {
		return tabStr;
	}

	@Override
	public String getHeaderString() {
		return header;
	}

	@Override
	public String getCodeString() {
		return code;
	}

	@Override
	public void save() {
		BufferedWriter writer = null;
		String textCode = getCodeString();
		try
		{
			// ".asm" is always added, so callers pass a name without an extension. The platform
			// default charset is used.
			writer = new BufferedWriter( new FileWriter(new File(getFileName()+".asm")));
			writer.write(textCode);
		}
		catch ( IOException e){
		}
		finally
		{
			// Any write or close failure is ignored, so the caller cannot tell that a save failed.
			try
			{
				if ( writer != null)
				writer.close( );
			}
			catch ( IOException e){}
		}
	}

}
