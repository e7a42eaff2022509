/*
 * Holds code and name string pairs, with a single shared list of 34 entries built lazily by
 * GetAllProvinces. Both constructors are private, so entries are only made by that method.
 * toString returns the name, so any widget that renders items by toString shows the name.
 */
package cn.com.caltano.caltano.util;

import java.util.ArrayList;

public class ZoneCode {

	/**
	 * Each code is the decimal string of the entry's list index, so
	 * GetAllProvinces().get(5).getCode() gives "5" and the last entry, at index 33, has code "33".
	 */
	private String code;
	private String name;
	public String getCode() {
		return code;
	}

	/**
	 * The setters change the cached shared entries, so an edit made by one caller is seen by every
	 * later caller of GetAllProvinces.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private ZoneCode(){}
	
	private ZoneCode(String code,String name){
		this.code=code;
		this.name=name;
	}
	public String toString(){
		return this.name;
	}
	/**
	 * Null until the first GetAllProvinces call. Because the field is public, assigning it from
	 * outside replaces what every later call returns.
	 */
	public static ArrayList<ZoneCode> sAllProvinces;
	
	

	public static ArrayList<ZoneCode> GetAllProvinces() {
		// Filled only on the first call. Later calls return the same list object, so adding or
		// removing items through the returned list affects every other caller.
		if (sAllProvinces == null) {
			sAllProvinces = new ArrayList<ZoneCode>();
			sAllProvinces.add(new ZoneCode("0","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("1","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("2","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("3","\u027d\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("4","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("5","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("6","\ufffd\u3f6d"));
			sAllProvinces.add(new ZoneCode("7","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("8","\ufffd\u3dab"));
			sAllProvinces.add(new ZoneCode("9","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("10","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("11","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("12","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("13","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("14","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("15","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("16","\u027d\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("17","\ufffd\ufffd\ufffd\u0279\ufffd"));
			sAllProvinces.add(new ZoneCode("18","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("19","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("20","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("21","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("22","\ufffd\u0134\ufffd"));
			sAllProvinces.add(new ZoneCode("23","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("24","\ufffd\u0ea3"));
			sAllProvinces.add(new ZoneCode("25","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("26","\ufffd\u00bd\ufffd"));
			sAllProvinces.add(new ZoneCode("27","\u0328\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("28","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("29","\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("30","\ufffd\u03fa\ufffd"));
			sAllProvinces.add(new ZoneCode("31","\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("32","\ufffd\ufffd\ufffd\ufffd"));
			sAllProvinces.add(new ZoneCode("33","\ufffd\u04f1\ufffd"));
		}

		return sAllProvinces;
	}

}
