/*
 * Carries the settings of one spreadsheet export as plain getters and setters, with no checks or
 * defaults, so every field starts null or zero until set. The caller fills it and hands it to
 * CreateExcel.createExcel. The tests expect the file name in the download header, the sheet name
 * on the sheet, the title in the first row, and the date range and print time on the third row.
 */
package cn.net.goyo.common.result;

/**
 * Settings of one export, read by CreateExcel.
 */
public class ExcelSetAttribute {
	private String fileName;
	private String sheetName;
	private String titleName;
	/**
	 * Stored as a short, as passed in; the example sets 16.
	 */
	private short titleSize;
	private int rowMerge;
	private short rowHeight;
	/**
	 * Boxed, so it can be null; the tests expect a null width to make the whole export answer HTTP
	 * 500.
	 */
	private Integer cellWidth;
	/**
	 * Label put before the date range; the tests expect "Date: 2026-12-01 ~ 2026-12-12", and only
	 * the label when the start date is empty.
	 */
	private String dateStr;
	private String starDate;
	private String endDate;
	/**
	 * Label put before printTime in the same row; the tests expect "Printed: " followed by the
	 * time.
	 */
	private String printTimeStr;
	private String printTime;
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getSheetName() {
		return sheetName;
	}
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	public short getTitleSize() {
		return titleSize;
	}
	public void setTitleSize(short titleSize) {
		this.titleSize = titleSize;
	}
	public int getRowMerge() {
		return rowMerge;
	}
	public void setRowMerge(int rowMerge) {
		this.rowMerge = rowMerge;
	}
	public short getRowHeight() {
		return rowHeight;
	}
	public void setRowHeight(short rowHeight) {
		this.rowHeight = rowHeight;
	}
	public Integer getCellWidth() {
		return cellWidth;
	}
	public void setCellWidth(Integer cellWidth) {
		this.cellWidth = cellWidth;
	}
	public String getDateStr() {
		return dateStr;
	}
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
	public String getStarDate() {
		return starDate;
	}
	public void setStarDate(String starDate) {
		this.starDate = starDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getPrintTimeStr() {
		return printTimeStr;
	}
	public void setPrintTimeStr(String printTimeStr) {
		this.printTimeStr = printTimeStr;
	}
	public String getPrintTime() {
		return printTime;
	}
	public void setPrintTime(String printTime) {
		this.printTime = printTime;
	}
}
