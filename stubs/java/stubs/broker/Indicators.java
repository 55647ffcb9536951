// Stand-in broker server (stubs/, not the broker's real server): the technical indicators of the K-line (31000/2 techname).
package stubs.broker;

import java.util.List;

/**
 * The usual formulas over bars {date, open, high, low, close, shares}, oldest first; a window
 * longer than the bars so far takes the bars there are. Values per bar, in the order the chart
 * draws them: MACD (MACD bar, DIF, DEA; 12, 26, 9), KDJ (K, D, J; 9, 3, 3), RSI (6, 12, 24), WR
 * (10, 6), BOLL (middle, upper, lower; 20, 2), DMA (DIF, AMA; 10, 50, 10), AROON (up, down; 25),
 * CCI (14), SAR (4, 0.02, 0.2). VOL and unknown names have none.
 */
final class Indicators {

    static double[][] compute(String name, List<double[]> bars) {
        int n = bars.size();
        double[][] v = new double[n][];
        double a = 0, b = 0, c = 0, d = 50, e = 50, af = 0.02, sar = 0, extreme = 0;
        boolean up = true;
        double[] rsiUp = new double[3], rsiDown = new double[3], dif = new double[n];
        for (int i = 0; i < n; i++) {
            double close = bars.get(i)[4];
            switch (name) {
            case "MACD":
                a = i == 0 ? close : a + (close - a) * 2 / 13;
                b = i == 0 ? close : b + (close - b) * 2 / 27;
                c = i == 0 ? a - b : c + (a - b - c) * 2 / 10;
                v[i] = new double[] { 2 * (a - b - c), a - b, c };
                break;
            case "KDJ":
                double hi = extreme(bars, i, 9, 2, true), lo = extreme(bars, i, 9, 3, false);
                d = (2 * d + (hi > lo ? (close - lo) * 100 / (hi - lo) : 50)) / 3;
                e = (2 * e + d) / 3;
                v[i] = new double[] { d, e, 3 * d - 2 * e };
                break;
            case "RSI":
                v[i] = new double[3];
                int[] periods = { 6, 12, 24 };
                for (int k = 0; k < 3; k++) {
                    double change = i == 0 ? 0 : close - bars.get(i - 1)[4];
                    rsiUp[k] += (Math.max(change, 0) - rsiUp[k]) / periods[k];
                    rsiDown[k] += (Math.max(-change, 0) - rsiDown[k]) / periods[k];
                    v[i][k] = rsiUp[k] + rsiDown[k] > 0 ? rsiUp[k] * 100 / (rsiUp[k] + rsiDown[k]) : 50;
                }
                break;
            case "WR":
                v[i] = new double[] { wr(bars, i, 10), wr(bars, i, 6) };
                break;
            case "BOLL":
                double mid = mean(bars, i, 20, 4), sd = 0;
                for (int k = Math.max(0, i - 19); k <= i; k++) {
                    sd += Math.pow(bars.get(k)[4] - mid, 2) / Math.min(20, i + 1);
                }
                v[i] = new double[] { mid, mid + 2 * Math.sqrt(sd), mid - 2 * Math.sqrt(sd) };
                break;
            case "DMA":
                dif[i] = mean(bars, i, 10, 4) - mean(bars, i, 50, 4);
                double ama = 0;
                for (int k = Math.max(0, i - 9); k <= i; k++) {
                    ama += dif[k] / Math.min(10, i + 1);
                }
                v[i] = new double[] { dif[i], ama };
                break;
            case "AROON":
                int sinceHigh = 0, sinceLow = 0, window = Math.min(25, i + 1);
                for (int k = 0; k < window; k++) {
                    sinceHigh = bars.get(i - k)[2] > bars.get(i - sinceHigh)[2] ? k : sinceHigh;
                    sinceLow = bars.get(i - k)[3] < bars.get(i - sinceLow)[3] ? k : sinceLow;
                }
                v[i] = new double[] { (25 - sinceHigh) * 4, (25 - sinceLow) * 4 };
                break;
            case "CCI":
                double[] typical = new double[n];
                for (int k = 0; k <= i; k++) {
                    typical[k] = (bars.get(k)[2] + bars.get(k)[3] + bars.get(k)[4]) / 3;
                }
                double ma = 0, md = 0;
                int m = Math.min(14, i + 1);
                for (int k = i - m + 1; k <= i; k++) {
                    ma += typical[k] / m;
                }
                for (int k = i - m + 1; k <= i; k++) {
                    md += Math.abs(typical[k] - ma) / m;
                }
                v[i] = new double[] { md > 0 ? (typical[i] - ma) / (0.015 * md) : 0 };
                break;
            case "SAR":
                double high = bars.get(i)[2], low = bars.get(i)[3];
                if (i == 0) {
                    sar = low;
                    extreme = high;
                } else {
                    sar += af * (extreme - sar);
                    if (up ? low < sar : high > sar) {
                        up = !up;
                        sar = extreme;
                        extreme = up ? high : low;
                        af = 0.02;
                    } else if (up ? high > extreme : low < extreme) {
                        extreme = up ? high : low;
                        af = Math.min(0.2, af + 0.02);
                    }
                }
                v[i] = new double[] { sar };
                break;
            default:
                return new double[0][];
            }
        }
        return v;
    }

    /** The highest (or lowest) of field over the last period bars up to i. */
    static double extreme(List<double[]> bars, int i, int period, int field, boolean highest) {
        double x = bars.get(i)[field];
        for (int k = Math.max(0, i - period + 1); k <= i; k++) {
            x = highest ? Math.max(x, bars.get(k)[field]) : Math.min(x, bars.get(k)[field]);
        }
        return x;
    }

    static double mean(List<double[]> bars, int i, int period, int field) {
        double sum = 0;
        int m = Math.min(period, i + 1);
        for (int k = i - m + 1; k <= i; k++) {
            sum += bars.get(k)[field];
        }
        return sum / m;
    }

    static double wr(List<double[]> bars, int i, int period) {
        double hi = extreme(bars, i, period, 2, true), lo = extreme(bars, i, period, 3, false);
        return hi > lo ? (hi - bars.get(i)[4]) * 100 / (hi - lo) : 0;
    }
}
