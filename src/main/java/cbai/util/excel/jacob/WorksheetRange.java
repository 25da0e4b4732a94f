/*
 * Binds a rectangular Range on a worksheet, addressed as "topLeft:bottomRight", and copies that
 * range's formats onto another range through the clipboard.
 */
package cbai.util.excel.jacob;

import com.jacob.com.Dispatch;

public class WorksheetRange extends BaseJacob{

	/**
	 * Excel选择性粘贴类型：仅粘贴格式
	 */
	private static final int XL_PASTE_TYPE_FORMATS = -4122;
	private WorksheetJacob ownerSheet;
	private String tlPosition;
	private String brPosition;
	private String range;
	
	public WorksheetRange(WorksheetJacob ownerSheet, String tlPosition, String brPosition) {
		// The Range Dispatch is fetched once, here in the constructor.
		super(Dispatch.invoke(ownerSheet.getDispatch(), "Range", Dispatch.Get, new Object[] { tlPosition +":"+brPosition }, new int[1]).toDispatch());
		this.ownerSheet = ownerSheet;
		this.tlPosition = tlPosition;
		this.brPosition = brPosition;
		this.range = tlPosition +":"+brPosition;
	}

	public String getTlPosition() {
		return tlPosition;
	}

	/**
	 * This setter and the others below change only the stored fields, never the Range already
	 * bound.
	 */
	public void setTlPosition(String tlPosition) {
		this.tlPosition = tlPosition;
	}

	public WorksheetJacob getOwnerSheet() {
		return ownerSheet;
	}

	public void setOwnerSheet(WorksheetJacob ownerSheet) {
		this.ownerSheet = ownerSheet;
	}

	public String getBrPosition() {
		return brPosition;
	}

	public void setBrPosition(String brPosition) {
		this.brPosition = brPosition;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}
	
	/**
	 * 拷贝从this范围内容，粘贴指定Range，目前只实现格式粘贴
	 */
	public void copyFormatTo(WorksheetRange toRange) {
		Dispatch.call(dispatch, "Copy");
		// Copy puts this range on the clipboard; PasteSpecial then applies only its formats to the
		// target, leaving the target's values unchanged.
		Dispatch.call(toRange.getDispatch(), "PasteSpecial", XL_PASTE_TYPE_FORMATS);
	}
}
