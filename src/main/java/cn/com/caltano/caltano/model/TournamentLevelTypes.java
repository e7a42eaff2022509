/*
 * Six tournament levels, each coded by one letter from "a" to "f". newInstance maps a code back
 * through a static map filled once when the class loads. getAll lists the levels in fixed order.
 */
package cn.com.caltano.caltano.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public enum TournamentLevelTypes {
	National("a"),
	More_than_province("b"),
	Province("c"),
	Prefecture("d"),
	County("e"),
	Base_course("f");
	
	private static final String KEY_National="a";
	private static final String KEY_More_than_province="b";
	private static final String KEY_Province="c";
	private static final String KEY_Prefecture="d";
	private static final String KEY_County="e";
	private static final String KEY_Base_course="f";
	
	private String value;
	
	/**
	 * Keys repeat the constructor codes, so a new level needs both a constant and a map entry.
	 */
	private static Map<String, TournamentLevelTypes> LEVEL_MAP = new HashMap<String, TournamentLevelTypes>();
	
	static {
		// The static block runs after every constant has been created, so none of the values put
		// here is null.
		LEVEL_MAP.put(KEY_National, National);
		LEVEL_MAP.put(KEY_More_than_province, More_than_province);
		LEVEL_MAP.put(KEY_Province, Province);
		LEVEL_MAP.put(KEY_Prefecture, Prefecture);
		LEVEL_MAP.put(KEY_County, County);
		LEVEL_MAP.put(KEY_Base_course, Base_course);
	}
	
	private TournamentLevelTypes(String value) {
		this.value = value;
		
	}
	
	/**
	 * Trims before lookup, so " c " gives Province. An unknown code gives null, and a null
	 * argument throws NullPointerException at trim.
	 */
	public static TournamentLevelTypes newInstance(String value) {
		if (LEVEL_MAP.containsKey(value.trim())) {
			return LEVEL_MAP.get(value.trim());
		} else {
			return null;
		}
	}

	/**
	 * Builds a new list on each call, so a caller may change it freely.
	 */
	public static ArrayList<TournamentLevelTypes> getAll() {
		ArrayList<TournamentLevelTypes> levels = new ArrayList<TournamentLevelTypes>();
		levels.add(National);
		levels.add(More_than_province);
		levels.add(Province);
		levels.add(Prefecture);
		levels.add(County);
		levels.add(Base_course);
		
		return levels;
	}
}
