package cn.com.caltano.caltano.util.brc;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A lead card is suit + rank, e.g. "SA", "HT", "C2"; "" when none. Suit and rank may be entered
 * in either order, so "S" (suit only) and "A" (rank only) occur while it is being entered.
 */
public class LeadUtils {

    private static final String SUITS = "SHDC";
    private static final String RANKS = "AKQJT98765432";

    private static String partOf(String leadCard, String chars) {
        if (leadCard != null) {
            for (char ch : leadCard.toCharArray()) {
                if (chars.indexOf(ch) >= 0) return String.valueOf(ch);
            }
        }
        return "";
    }

    public static String setLeadSuit(String leadCard, String suit) {
        return suit + partOf(leadCard, RANKS);
    }

    public static String setLeadNumber(String leadCard, String number) {
        return partOf(leadCard, SUITS) + number;
    }

    /**
     * True while the card still lacks its suit or its rank.
     */
    public static boolean canAutoNext(String leadCard) {
        return partOf(leadCard, SUITS).length() == 0 || partOf(leadCard, RANKS).length() == 0;
    }

    public static void setLeadView(String leadCard, ImageView suitImage, TextView numberText, int size) {
        ContractUtils.setSuitImage(suitImage, partOf(leadCard, SUITS));
        String rank = partOf(leadCard, RANKS);
        numberText.setText(rank.equals("T") ? "10" : rank);
        numberText.setTextSize(ContractUtils.textSize(size));
    }
}
