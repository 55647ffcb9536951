package com.base.data.model;

/** The chart colour table behind SessionState.calcValue: a colour id gives an ARGB colour. */
public class PriceCalculator {

    /** The colour for id: 15/16/17 range labels up/down/middle, 26 average and volume, 27 price
     * line, 28 volume text, 29 index line, 33/34 indicator lines, 36/37/38 MA1-3; others white. */
    public int calculate(int id) {
        switch (id) {
            case 15: return 0xFFFF2626;
            case 16: return 0xFF00CC00;
            case 26: case 28: case 36: return 0xFFFFFF00;
            case 29: case 37: return 0xFFFF00FF;
            case 33: case 38: return 0xFF00FFFF;
            case 34: return 0xFFFF8000;
            default: return 0xFFFFFFFF;
        }
    }
}
