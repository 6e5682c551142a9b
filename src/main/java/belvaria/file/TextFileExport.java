package belvaria.file;

import java.io.IOException;

/**
 * Interface for generate a text file
 */
public interface TextFileExport {

	/**
	 * return default first comment String "'"
	 */
	public static String DEFAULT_FIRST_COMMENT_STRING = "'";

	/**
	 * return default end line string ""
	 */
	public static String DEFAULT_END_LINE_STRING = "";

	/**
	 * return default tab String "\t"
	 */
	public static String DEFAULT_TAB_STRING = "\t";

	/** set the filename **/
	void setFileName(String fname);

	/** get the fileName **/
	String getFileName();

	/** set the default end line string
	 * by default it is DEFAULT_END_LINE_STRING
	 */
	public void setEndLineString(String car);

	/** return the set end line String **/
	public String getEndLineString();

	/** set the string to use as first comment character
	 * by default it is DEFAULT_FIRST_COMMENT_STRING
	 */
	public void setCommentFirstString(String car);

	/** return the actual comment first string **/
	public String getCommentFirstString();

	/** set the string to use for tab **/
	public void setTabString(String car);

	/** return the string used for tab **/
	public String getTabString();

	/**
	 * return the comment string
	 */
	public String getHeaderString();

	/**
	 * return the code string of the text file
	 */
	public String getCodeString();

	/** generate the file export
	 *
	 * @throws IOException when the file cannot be written
	 */
	public void save() throws IOException;

}
