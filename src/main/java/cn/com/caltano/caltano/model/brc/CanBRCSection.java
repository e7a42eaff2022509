/*
 * Holds one section's identifiers and names, plus four settings that are exposed as enum types but
 * stored as plain ints. Each getter turns the stored int back into its enum through that enum's
 * static lookup, and each setter keeps only the enum's getValue(). The class is Serializable, so
 * ErasedResultTask can pass it as an Intent extra. Gson reads and writes the public fields
 * directly, so the JSON file holds the ints, not enum names.
 */
package cn.com.caltano.caltano.model.brc;

import cn.com.caltano.caltano.model.BRCStateTypes;
import cn.com.caltano.caltano.model.ClientTypes;
import cn.com.caltano.caltano.model.PlayerStartPositionTypes;
import cn.com.caltano.caltano.model.SectionFormats;

import java.io.Serializable;

public class CanBRCSection implements Serializable {
	public String sectionID;
	public String itemID;
	public String itemName;
	public String sectionName;
	/**
	 * Stored as the enum's int code, not as the enum, so both Java serialization and Gson write a
	 * plain number.
	 */
	public int sectionFormat;
	public int clientType;
	public int brcStateType;
	public int playerStartPositionType;

	public String getItemID()
	{
		return itemID;
	}

	public void setItemID(String itemID)
	{
		this.itemID = itemID;
	}

	public String getSectionID() {
		return sectionID;
	}

	public void setSectionID(String sectionID) {
		this.sectionID = sectionID;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	/**
	 * The enum is rebuilt on every call from the stored int, so no enum instance is kept between
	 * calls.
	 */
	public SectionFormats getSectionFormat() {
		return SectionFormats.getSectionFormats(sectionFormat);
	}

	/**
	 * A null argument throws NullPointerException at getValue(), so a setting can never be cleared
	 * back to null this way.
	 */
	public void setSectionFormat(SectionFormats sectionFormat) {
		this.sectionFormat = sectionFormat.getValue();
	}

	public ClientTypes getClientType() {
		return ClientTypes.getClientType(clientType);
	}

	public void setClientType(ClientTypes clientType) {
		this.clientType = clientType.getValue();
	}

	public BRCStateTypes getBrcStateType() {
		return BRCStateTypes.getStateType(brcStateType);
	}

	public void setBrcStateType(BRCStateTypes brcStateType) {
		this.brcStateType = brcStateType.getValue();
	}

	public PlayerStartPositionTypes getPlayerStartPositionType()
	{
		return PlayerStartPositionTypes.getPlayerStartPositionTypes(playerStartPositionType);
	}

	public void setPlayerStartPositionType(PlayerStartPositionTypes playerStartPosition)
	{
		this.playerStartPositionType = playerStartPosition.getValue();
	}
}
