/*
 * Holds references to two HistoColor entries, the most and the least displayed color, through
 * plain accessors; nothing here computes or checks them.
 */
package belvaria.image.histo;

public class HistoStat {

    private HistoColor colorMostDisplay;
    private HistoColor colorLessDisplay;

    public HistoColor getColorMostDisplay() {
        return colorMostDisplay;
    }

    public HistoColor getColorLessDisplay() {
        return colorLessDisplay;
    }

    public void setColorMostDisplay(HistoColor md) {
        colorMostDisplay = md;
    }

    public void setColorLessDisplay(HistoColor ld) {
        colorLessDisplay = ld;
    }
}
