/*
 * A tournament item that keeps its type, winner count, sex and MP category as raw int codes. Typed
 * getters and setters convert these through each enum's create and getValue. Equality and hashing
 * use only itemID.
 */
package cn.com.caltano.caltano.model;

import java.io.Serializable;

public class TourItem implements Serializable {
	private static final long serialVersionUID = -3054274744281471632L;

	//item ID
	public long itemID;
	
	//item name
	public String itemName;
	
	//item type
	public int itemType;
	
	//赛事结束获胜队伍的数量
	public int winnerCountType;
	
	//项目性别 
	public int sexType;
	
	//大师分类
	public int masterPointType;
	
	//项目是否开放网上报名
	public boolean signUpOnLine;

	public TourItem() {
		super();
	}
	
	public TourItemTypes getItemType() {
		return TourItemTypes.create(this.itemType);
	}
	
	public void setItemType(TourItemTypes type) {
		this.itemType = type.getValue();
	}
	
	public WinnerCountTypes getWinnerCountType() {
		return WinnerCountTypes.create(this.winnerCountType);
	}
	
	public void setWinnerCountType(WinnerCountTypes countType) {
		this.winnerCountType = countType.getValue();
	}
	
	/**
	 * Returns null for a code outside 0..3, as SexTypes.create does.
	 */
	public SexTypes getSexType() {
		return SexTypes.create(this.sexType);
	}
	
	public void setSexType(SexTypes sexType) {
		this.sexType = sexType.getValue();
	}
	
	public MasterPointTypes getMasterPointType() {
		return MasterPointTypes.create(this.masterPointType);
	}
	
	public void setMasterPointType(MasterPointTypes mpType) {
		this.masterPointType = mpType.getValue();
	}
	
	@Override
	public String toString() {
		return itemName;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Exact class comparison, so an instance of a subclass never equals a TourItem.
		if (obj == null || obj.getClass() != TourItem.class) {
			return false;
		}
		
		TourItem item = (TourItem)obj;
		return this.itemID == item.itemID;
	}
	
	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XORing its two halves, as Long.hashCode does. For
		// example, id 5 hashes to 5, and id 1L<<32 hashes to 1.
		return (int) (itemID ^ (itemID >>> 32));
	}
}
