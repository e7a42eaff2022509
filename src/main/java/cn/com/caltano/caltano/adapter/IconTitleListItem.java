/*
 * Immutable holder for one list row: a code choosing its kind, drawable and string resource ids,
 * and an optional extra object such as a User.
 */
package cn.com.caltano.caltano.adapter;

public class IconTitleListItem {
	private IconTitleListItemCodes mCode;
	private int mIcon;
	private int mTitle;
	private Object mExtendObj;
	
	public int getIcon() {
		return mIcon;
	}
	public int getTitle() {
		return mTitle;
	}
	public IconTitleListItemCodes getCode() {
		return mCode;
	}
	public Object getExtendObj() {
		return mExtendObj;
	}
	public IconTitleListItem(IconTitleListItemCodes code, int icon, int title, Object extendObj) {
		mCode = code;
		mIcon = icon;
		mTitle = title;
		mExtendObj = extendObj;
	}	
}
