package belvaria;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

/**
 * Stores user settings under a per-user preferences node named after this class, so every instance
 * reads and writes the same stored values.
 */
public class Prefs {

	/** key for last directory opened **/
	public static final String LAST_DIRECTORY_OPENED = "__LDO";
	/** key for last Zoom value **/
	public static final String LAST_ZOOM_VALUE = "__LZV";
	/** key for recent file load **/
	public static final String LAST_FILE_LOADED = "__LFL";
	/** key for Window size and position **/
	public static final String WINDOW_X = "__WX";
	public static final String WINDOW_Y = "__WY";
	public static final String WINDOW_WIDTH = "__WW";
	public static final String WINDOW_HEIGHT = "__WH";
	public static final String COLOR_PROFIL = "__CP";

	/** Size of Recent file load **/
	public static final int RECENT_FILE_LOADED_SIZE = 10;
	/** Preferences container **/
	private Preferences prefs;
	/** List of recent files **/
	private List<String> recentFiles = new ArrayList<String>();
	/** list of color profil saved for palette
	 * 
	 */
	private HashMap<String, Integer[]> lstColorProfil = new HashMap<String, Integer[]>();

	/**
	 * Create a Prefs for save user information and preferences.
	 */
	public Prefs(){
		/* Init preferences */
		prefs = Preferences.userRoot().node(this.getClass().getName());
		// Reads back the recent-file list saved by earlier runs so the list is filled from the
		// first call.
		updateRecentFiles();
	}

	/**
	 * return java.util.Preferences associated with this Prefs
	 * @return java.util.Preferences
	 */
	public Preferences getPreferences() {
		return prefs;
	}

	/**
	 * Loads entries __LFL0 to __LFL9 in order and stops at the first empty value, so a gap hides
	 * every later entry. It appends to the current list, so a second call repeats entries.
	 */
	public void updateRecentFiles() {
		for (int i=0;i<RECENT_FILE_LOADED_SIZE;i++){
			String val = prefs.get(LAST_FILE_LOADED+i,"");
			if (val.equals(""))	{
				break;
			}
			recentFiles.add(val);
		}
	}

	/**
	 * Blanks all ten stored slots, not only the used ones, so no stale entry can reappear on the
	 * next load.
	 */
	public void clearRecentFiles() {
		for (int i=0;i<RECENT_FILE_LOADED_SIZE;i++){
				prefs.put(LAST_FILE_LOADED+i,"");
		}
		recentFiles.clear();
	}

	/**
	 * Writes only the slots in use. Slots past the list size keep their old values, which matters
	 * only if the list shrinks without clearRecentFiles.
	 */
	public void saveRecentFiles() {
		for (int i=0;i<recentFiles.size();i++){
				prefs.put(LAST_FILE_LOADED+i,recentFiles.get(i));
		}
	}

	/**
	 * return the position of filename in the historic before
	 * it will be set in the first position
	 * -1 if it was not finded
	 **/
	public int setFileLoaded(String filename) {
		/* Check if already exist */
		int lastpos = recentFiles.lastIndexOf(filename);
		// lastIndexOf gives the position before the move. This is the value returned, and -1 means
		// the file was new.
		if ( lastpos >= 0) {
				/* ok in the list we have to remove it */
			recentFiles.remove(lastpos);
		}
		/* push it at the first place */
		recentFiles.add(0,filename);
		// Adding at the front can push the list to eleven entries. Dropping the last one keeps the
		// oldest file out and the size at most ten.
		if (recentFiles.size() > RECENT_FILE_LOADED_SIZE){
			recentFiles.remove(recentFiles.size()-1);
		}
		saveRecentFiles();
		return lastpos;
	}

	public int getNumberOfFilesLoaded() {
		return recentFiles.size();
	}

	public String getFileLoaded(int index) {
		return recentFiles.get(index);
	}

	/** Preferences to get the last position and the size of main windows **/
	public Rectangle getWindowLocationAndSize(){
		// With nothing stored, the window defaults to 800x600 placed at (10,10).
		int wx, wy, ww, wh;
		wx = prefs.getInt(WINDOW_X, 10);
		wy = prefs.getInt(WINDOW_Y, 10);
		ww = prefs.getInt(WINDOW_WIDTH, 800);
		wh = prefs.getInt(WINDOW_HEIGHT, 600);
		Rectangle rect = new Rectangle(wx,wy,ww,wh);
		return rect;
	}

	/** The position will be saved **/
	public void setWindowLocationAndSize(Rectangle rect) {
		prefs.putInt(WINDOW_X, rect.x);
		prefs.putInt(WINDOW_Y, rect.y);
		prefs.putInt(WINDOW_WIDTH, rect.width);
		prefs.putInt(WINDOW_HEIGHT, rect.height);
	}

	/** save lstColorProfil in COLOR_PROFIL preferences
	 *
	 */
	public void saveColorProfil() {

		// The whole profile map is serialized and base64-encoded into one string preference. A
		// very large map can go past the length limit of a preference value.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(lstColorProfil);
			oos.close();
		} catch (IOException ex) {
			// If serialization fails, the partly filled buffer is still encoded and stored.
			Logger.getLogger(Prefs.class.getName()).log(Level.SEVERE, null, ex);
		}
		// Encode the object into a textual representation (base64)
		prefs.put(COLOR_PROFIL, Base64.getMimeEncoder().encodeToString(baos.toByteArray()));

	}

	public void loadColorProfil() {
		String s = prefs.get(COLOR_PROFIL,"");
		// This is a reference comparison. It holds when prefs.get returns the same "" literal
		// default, which the JVM interns.
		if (s != "") {
			try {
				byte[] data = Base64.getMimeDecoder().decode(s);
				ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
				/** casting **/
				lstColorProfil = (HashMap<String, Integer[]>) ois.readObject();
				ois.close();
			} catch (IOException ex) {
				Logger.getLogger(Prefs.class.getName()).log(Level.SEVERE, null, ex);
			} catch (ClassNotFoundException ex) {
				Logger.getLogger(Prefs.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	public List<String> getListColorProfil() {
		// Returns a new list, so callers can change it without touching the stored profiles.
		List<String> lstPNamme = new ArrayList<String>();

		Set<String> key = lstColorProfil.keySet();
		for (String s:key) {
			lstPNamme.add(s);
		}

	return lstPNamme;
	}

	/**
	 * Throws NullPointerException for an unknown profile name, and also when a stored element is
	 * null and gets unboxed.
	 */
	public int[] getRangeFromColorProfil(String profilName) {

		Integer[] data = lstColorProfil.get(profilName);
		int[] dataInt = new int[data.length];
		for (int i=0;i<data.length;i++){
			dataInt[i]=data[i];
		}
		return dataInt;
	}


	public void removeColorProfil(String profilName) {
		lstColorProfil.remove(profilName);
		// Every change is written to the preferences at once.
		saveColorProfil();
	}

	/** Warning overwrite actual profil **/
	public void addColorProfil(String stringValue, Integer[] composantFromFastTable) {

		// An existing profile with the same name is replaced, and the caller's array is stored as
		// it is, not copied.
		lstColorProfil.put(stringValue, composantFromFastTable);
		saveColorProfil();
	}


}
