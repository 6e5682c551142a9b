/*
 * Checks the recent-files list kept in the user preferences, starting from an emptied node so the
 * counts are exact.
 */
package belvaria;

import static org.junit.Assert.*;

import org.junit.Test;

public class PrefsTest {

    @Test
    public void recentFilesKeepTheirOrderMoveAReloadToTheTopAndStopAtTen() throws Exception {
        TestSupport.clearPrefs();
        Prefs prefs = new Prefs();
        // Twelve loads into a list that holds ten: the newest, 11, comes first, while 0 and 1 drop
        // off and leave 2 last.
        for (int i = 0; i < 12; i++) {
            prefs.setFileLoaded("/img/" + i + ".png");
        }
        assertEquals(10, prefs.getNumberOfFilesLoaded());
        assertEquals("/img/11.png", prefs.getFileLoaded(0));
        assertEquals("/img/2.png", prefs.getFileLoaded(9));
        // Reloading 6, which sits at index 5 (11, 10, 9, 8, 7, 6), returns that old index and
        // moves 6 to the top. That shifts 7 to index 5 and leaves 5 at index 6.
        assertEquals(5, prefs.setFileLoaded("/img/6.png"));
        assertEquals("/img/6.png", prefs.getFileLoaded(0));
        assertEquals("/img/7.png", prefs.getFileLoaded(5));
        assertEquals("/img/5.png", prefs.getFileLoaded(6));
        // read back at the next start
        Prefs next = new Prefs();
        assertEquals(10, next.getNumberOfFilesLoaded());
        assertEquals("/img/6.png", next.getFileLoaded(0));
    }
}
