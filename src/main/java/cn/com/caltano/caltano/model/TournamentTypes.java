/*
 * Five tournament types, each coded by one letter from "a" to "e". newInstance maps a code back
 * through a static map. Two fixed lists are provided: all five types for CCBA, and three for a
 * union or club.
 */
package cn.com.caltano.caltano.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public enum TournamentTypes {
	// (1)CCBA系列赛事
	// (2)世(亚)锦赛
	// (3)登记赛
	// (4)登记赛--日积月累赛
	// (5)函赛
	
	CCBA("a"),
	National("b"),
	Registered("c"),
	Registered_Dialy("d"),
	Correspondence("e");
	
	private static final String KEY_CCBA="a";
	private static final String KEY_National="b";
	private static final String KEY_Registered="c";
	private static final String KEY_Registered_Dialy="d";
	private static final String KEY_Correspondence="e";

	private String value;
	
	private static Map<String, TournamentTypes> TYPE_MAP = new HashMap<String, TournamentTypes>();
	
	
	static {
		// Entries are inserted in a different order from the declarations, but HashMap lookups do
		// not depend on insertion order.
		TYPE_MAP.put(KEY_CCBA, CCBA);
		TYPE_MAP.put(KEY_National, National);
		TYPE_MAP.put(KEY_Registered_Dialy, Registered_Dialy);
		TYPE_MAP.put(KEY_Registered, Registered);
		TYPE_MAP.put(KEY_Correspondence, Correspondence);
	}
	
	private TournamentTypes(String value) {
		this.value = value.trim();
	}
	
	/**
	 * Trims before lookup, so "d " gives Registered_Dialy. An unknown code gives null, and a null
	 * argument throws NullPointerException.
	 */
	public static TournamentTypes newInstance(String value) {
		if (TYPE_MAP.containsKey(value.trim())) {
			return TYPE_MAP.get(value.trim());
		} else {
			return null;
		}
	}
	
	/**
	 * A new list on each call, holding all five types in declaration order.
	 */
	public static ArrayList<TournamentTypes> getTypesForCCBA() {
		ArrayList<TournamentTypes> types = new ArrayList<TournamentTypes>();
		types.add(CCBA);
		types.add(National);
		types.add(Registered);
		types.add(Registered_Dialy);
		types.add(Correspondence);
		
		return types;
	}
	
	/**
	 * Leaves out CCBA and National, keeping only the last three types in declaration order.
	 */
	public static ArrayList<TournamentTypes> getTypesForUnionOrClub() {
		ArrayList<TournamentTypes> types = new ArrayList<TournamentTypes>();
		types.add(Registered);
		types.add(Registered_Dialy);
		types.add(Correspondence);
		
		return types;
	}
}
