package cn.com.caltano.caltano.util.brc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.caltano.caltano.R;

/**
 * Shows contract strings (see ScoreUtils) and reads the adjusted-percentage form "NS%EW%".
 */
public class ContractUtils {

    /**
     * Text size in sp for size 1 (list rows), 2 (recap, edit dialog) and 3 (entry screens).
     */
    static float textSize(int size) {
        return 8 + 8 * size;
    }

    /**
     * Shows the suit's image ("C", "D", "H" or "S"); any other suit hides the image.
     */
    static void setSuitImage(ImageView image, String suit) {
        int index = "CDHS".indexOf(suit);
        if (suit.length() == 1 && index >= 0) {
            int[] images = {R.drawable.suit_c, R.drawable.suit_d, R.drawable.suit_h, R.drawable.suit_s};
            image.setImageResource(images[index]);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    public static void setContractView(String contract, TextView levelText, ImageView suitImage,
            TextView doubleText, int size) {
        int[] c = ScoreUtils.get().mContractMap.get(contract);
        String level;
        String suit = "";
        String dbl = "";
        if (c[0] == 1) {
            suit = ScoreUtils.sSuitCharArray[c[2]];
            // NT has no image: it is shown with the level, e.g. "3NT"
            level = c[2] == 4 ? c[1] + suit : "" + c[1];
            dbl = c[5] == 1 ? "xx" : (c[4] == 1 ? "x" : "");
        } else if ("allPass".equals(contract)) {
            level = levelText.getContext().getString(R.string.contract_all_pass);
        } else {
            level = contract == null ? "" : contract;
        }
        levelText.setText(level);
        levelText.setTextSize(textSize(size));
        setSuitImage(suitImage, suit);
        if (doubleText != null) {
            doubleText.setText(dbl);
            doubleText.setTextSize(textSize(size));
        }
    }

    /**
     * "60%40%" -> {60, 40}; any other contract -> {0, 0}.
     */
    public static int[] splitPercentage(String contract) {
        int[] result = new int[2];
        if (contract != null && contract.matches("\\d+%\\d+%")) {
            String[] parts = contract.split("%");
            result[0] = Integer.parseInt(parts[0]);
            result[1] = Integer.parseInt(parts[1]);
        }
        return result;
    }
}
