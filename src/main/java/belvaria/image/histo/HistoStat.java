package belvaria.image.histo;

/**
 * Holds the most and least displayed colours as set by the caller; both are null until set.
 */
public class HistoStat {

    private HistoColor numbmax;
    private HistoColor numbmin;

    public HistoColor getColorMostDisplay() {
        return numbmax;
    }

    public HistoColor getColorLessDisplay() {
        return numbmin;
    }

    public void setColorMostDisplay(HistoColor md) {
        numbmax = md;
    }

    public void setColorLessDisplay(HistoColor ld) {
        numbmin = ld;
    }
}
