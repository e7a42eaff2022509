package cn.com.caltano.caltano.util.brc;

import android.widget.TextView;

/**
 * A result is "=" (made exactly), "+1".."+6" (overtricks) or "-1".."-13" (down), "" when not entered.
 */
public class ResultUtils {

    public static void setResultView(String result, TextView resultText) {
        resultText.setText(result == null ? "" : result);
    }

    /**
     * Tricks over the contract (0 for "=", negative when down), or null for no result.
     */
    static Integer parseResult(String result) {
        if (result == null) return null;
        String r = result.trim();
        if (r.equals("=")) return 0;
        if (!r.matches("[+-]\\d+")) return null;
        return r.startsWith("+") ? Integer.parseInt(r.substring(1)) : Integer.parseInt(r);
    }
}
