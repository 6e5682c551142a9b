/*
 * Keeps a two-way index between tile coordinates and palette numbers 0 to 15. hm gives each tile's
 * palette, and lst holds, for each palette, the list of tiles assigned to it. add keeps both in
 * step: when a tile is assigned again, it is taken out of its old palette's list and appended to
 * the new one. clear empties both but keeps the 16 lists, so the per-palette getters stay usable
 * afterwards.
 */
package belvaria.image;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PalettesTilesPCEMapper {

    private HashMap<Point, Integer> hm;
    private List<List<Point>> lst;

    /**
     * Palette numbers index lst, so only 0 to 15 are accepted; any other number makes lst.get
     * throw IndexOutOfBoundsException.
     */
    private final int MAX_PALETTE = 16;

    public PalettesTilesPCEMapper() {
        hm = new HashMap<Point, Integer>();
        lst = new ArrayList<List<Point>>();
        for (int i = 0; i < MAX_PALETTE; i++) {
            lst.add(new ArrayList<Point>());
        }
    }

    public int getPaletteNumberOfTiles(Point tileCoord) {
        // A tile that was never added yields null from the map, and unboxing it throws
        // NullPointerException.
        return hm.get(tileCoord);
    }

    public List<Point> getTilesOfSamePalette(Point tileCoord) {
        Integer i = hm.get(tileCoord);
        // Returns the stored list itself, so later add and clear calls change what the caller
        // holds.
        return lst.get(i);
    }

    public List<Point> getTilesOfPaletteNumber(int paletteNumber) {
        return lst.get(paletteNumber);
    }

    /**
     * Point keys match by their x and y values, so two Point objects with the same coordinates
     * count as one tile.
     */
    public void add(Point tileCoord, Integer paletteNumber) {
        Integer i = hm.get(tileCoord);
        if (i == null) {
            //La premiere fois qu'il est ajouté
            hm.put(tileCoord, paletteNumber);
            List<Point> lstPoint = lst.get(paletteNumber);
            lstPoint.add(tileCoord);
        } else {
            //C'est une mise a jour
            hm.put(tileCoord, paletteNumber);
            List<Point> lstOldPoint = lst.get(i);
            List<Point> lstPoint = lst.get(paletteNumber);
            // Removal goes by equals; reassigning a tile to its current palette removes it and
            // appends it again, so it never appears twice.
            lstOldPoint.remove(tileCoord);
            lstPoint.add(tileCoord);
        }
    }

    public void add(List<Point> tilesCoord, Integer paletteNumber) {
        // Each tile goes through the single-tile add, so reassignments move tiles out of their old
        // palette's list.
        for (int i = 0; i < tilesCoord.size(); i++) {
            Point pt = tilesCoord.get(i);
            add(pt, paletteNumber);
        }
    }

    public void clear() {
        hm.clear();
        for (int i = 0; i < MAX_PALETTE; i++) {
            List<Point> lpoint = lst.get(i);
            lpoint.clear();
        }
    }
}
