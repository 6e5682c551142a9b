package belvaria.pce;

import java.util.Arrays;

/*
    Pour les cartes PC-Engine :
    BAT    : Block Allocation Table       (dispositif d'allocation de cases)
    CHR    : Character data               (données caractères)
    SPT    : Sprite Table (small size)    (tableau de lutins petite dimension)
    SPT    : Sprite Table (large size)    (tableau de lutins grande dimension)
    SAT    : Sprite Attribute Table       (table des attributs de lutins)
    TILE   : Unité            
 */
/**
 * TILE => 8*8 pixels sur 4 plans de bits (16 couleurs), un octet contient une
 * ligne de 8 pixels d'un plan, 32 octets par tuile
 */
public class Tile {

    public static final byte NUMBER_OF_BITMAP = 4;
    public static final int TILE_SIZE = 32;

    /**
     * Planes 0 and 1 are interleaved in bytes 0-15 and planes 2 and 3 in bytes 16-31, two bytes
     * per row, so each plane pair has its own row offset of y*2.
     */
    public static final byte[] OFFSET_BITMAP = {0, 1, 16, 17};
    private byte[] tule = new byte[TILE_SIZE];
    int addr;

    // bits des 16 index de couleur, 4 valeurs par index (plan 0 à 3)
    static final byte[] mapping = {
        0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 0, 0, 0, 0, 1, 1, 0, 0, 1, 0, 1, 0, 1, 1, 1,
        0, 1, 0, 0, 1, 1, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1
    };

    public Tile(int addr, byte[] data) {
        this.addr = addr;
        // Stores the given array as it is, without copying, so later pixel changes show up in the
        // caller's array.
        this.tule = data;
    }

    public Tile(int addr) {
        this.addr = addr;
    }

    public Tile() {
    }

    /**
     * définit la couleur d'un pixel se trouvant dans la zone de la tile l'axe
     * rotation cyclique. Les coordonnées doivent être validées au préalable. La
     * rotation cyclique ne doit donc pas être interceptée par la méthode, +1
     * sur x=7 renvoie x=0 pas de plantage, mais le résultat ne sera pas
     * conforme à vos attentes ;) l'image est en format palette indirectement.
     *
     * @param x
     * @param y
     * @param colNum Index de la couleur (0-15 de la palette)
     */
    public void setColor(int x, int y, int colNum) {
        x = x & 7;
        y = y & 7;
        colNum = colNum & 0xf;
        // Pixel 0 is the most significant bit; with x=0 the bit is 0x80.
        byte bit = (byte)(1 << (7 - x));
        byte bitMask = (byte) (~bit);

        // efface le bit du pixel dans chaque plan puis le positionne selon l'index de couleur
        for (int i = 0; i < OFFSET_BITMAP.length; i++) {
            tule[OFFSET_BITMAP[i] + y * 2] &= bitMask;
            // Each table entry is 0 or 1, so each plane's bit is either set or left cleared.
            tule[OFFSET_BITMAP[i] + y * 2] |= bit * mapping[(4 * colNum) + i];
        }
    }

    public int getAddr() {
        return addr;
    }

    public void setAddr(int addr) {
        this.addr = addr;
    }

    public byte[] getTule() {
        return this.tule;
    }

    @Override
    public int hashCode() {
        // The hash covers only the pixel data, not the address.
        return Arrays.hashCode(this.tule);
    }
}
