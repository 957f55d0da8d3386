package com.tv.xeeng;

import android.app.Activity;
import android.graphics.Point;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CommonUtils {
    private static final String[] GOLD_UNITS = {"", "K", "M", "B"};

    private static DecimalFormat format(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, new DecimalFormatSymbols(new Locale("vi", "VN")));
        format.setRoundingMode(RoundingMode.DOWN);
        return format;
    }

    /**
     * Full amount with Vietnamese grouping, e.g. 1234567 gives "1.234.567".
     */
    public static String formatCash(long cash) {
        return format("#,##0").format(cash);
    }

    /**
     * Signed amount: "+1.000", "-500", "0".
     */
    public static String formatRewardCash(long cash) {
        return (cash > 0 ? "+" : "") + formatCash(cash);
    }

    /**
     * Short amount with a unit, cut to one decimal: 1500 gives "1,5K", 2000000 gives "2M".
     */
    public static String formatGold(long gold) {
        int unit = goldUnit(gold);
        return format("#,##0.#").format(gold / Math.pow(1000, unit)) + GOLD_UNITS[unit];
    }

    /**
     * Rounds a bet down to what formatGold shows of it, e.g. 12345 to 12300 ("12,3K").
     */
    public static long roundNumber(long number) {
        int unit = goldUnit(number);
        long step = unit == 0 ? 1 : (long) Math.pow(1000, unit) / 10;
        return number / step * step;
    }

    private static int goldUnit(long gold) {
        int unit = 0;
        while (unit < GOLD_UNITS.length - 1 && Math.abs(gold) >= Math.pow(1000, unit + 1)) {
            unit++;
        }
        return unit;
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
