package cn.com.caltano.caltano.model;

import android.content.Context;

import cn.com.caltano.caltano.R;

/**
 * The value is the position in R.array.scoring_types.
 */
public enum ScoringTypes {
	MatchPoint(0);

	private int value;

	public int getValue() {
		return value;
	}

	private ScoringTypes(int value) {
		this.value = value;
	}

	public String getDisplayStr(Context c) {
		return c.getApplicationContext().getResources().getStringArray(R.array.scoring_types)[value];
	}

	/**
	 * Returns null for an unknown value.
	 */
	public static ScoringTypes getScoringType(int value) {
		switch (value) {
		case 0:
			return MatchPoint;
		}
		return null;
	}
}
