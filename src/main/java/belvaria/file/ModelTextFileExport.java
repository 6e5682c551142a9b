package belvaria.file;

import belvaria.Kernel;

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

	protected String code = "";

	/** constructor with parameters
	 * setFileName(fname);
	 * set end line, comment and tab strings to their defaults
	 */
	public ModelTextFileExport(String fname) {
		setFileName(fname);
		endLineStr = DEFAULT_END_LINE_STRING;
		comFirstStr = DEFAULT_FIRST_COMMENT_STRING;
		tabStr = DEFAULT_TAB_STRING;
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

	/** the header with version and current date, built with the comment string set now **/
	@Override
	public String getHeaderString() {
		String header = comFirstStr+"Generated with Image2PCE version : "+Kernel.VERSION+"\n";
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy H:mm:ss");
		Date date = new Date();
		String sDate = sdf.format(date);
		header += comFirstStr+sDate+"\n";
		return header;
	}

	/**
	 * A labelled block of assembler data: a comment and the label, then the values in hex ($
	 * first) after the directive, perLine values a line, through the tab and end line strings.
	 */
	protected String dataBlock(String label, String directive, int[] values, int digits, int perLine) {
		StringBuilder lines = new StringBuilder();
		lines.append(getCommentFirstString()).append(" ").append(label).append(getEndLineString());
		lines.append(label).append(":").append(getEndLineString());
		for (int i = 0; i < values.length; i += perLine) {
			lines.append(getTabString()).append(directive).append(" ");
			for (int j = i; j < Math.min(i + perLine, values.length); j++) {
				if (j != i) {
					lines.append(",");
				}
				lines.append("$").append(String.format("%0" + digits + "x", values[j]));
			}
			lines.append(getEndLineString());
		}
		return lines.toString();
	}

	@Override
	public String getCodeString() {
		return code;
	}

	@Override
	public void save() throws IOException {
		BufferedWriter writer = null;
		String textCode = getCodeString();
		try
		{
			// ".asm" is always added, so callers pass a name without an extension. The platform
			// default charset is used.
			writer = new BufferedWriter( new FileWriter(new File(getFileName()+".asm")));
			writer.write(textCode);
		}
		finally
		{
			// A write or close failure reaches the caller.
			if ( writer != null)
			writer.close( );
		}
	}

}
