/*
 * Builds a legacy .xls workbook from a header object and a list of row objects, then streams it to
 * the HTTP response as an attachment. The header object's declared fields set the column count,
 * and each field's getter supplies that column's header text. Each list element's declared fields,
 * read through their getters, fill one data row. From top to bottom the sheet holds a merged title
 * block, an info row, the header row and then the data rows. The style helpers read the shared
 * static workbook, so they only work after createExcel has assigned it.
 */
package com.excel.x;

import cn.net.goyo.common.result.ExcelSetAttribute;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Servlet subclass used only through its static methods; workbook, sheet, row and cell live in
 * static fields, so createExcel is synchronized and exports run one at a time.
 */
public class CreateExcel extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * A new workbook is assigned on every export, and each style helper builds its styles and
	 * fonts inside it.
	 */
	private static HSSFWorkbook hssfWorkbook;
	private static HSSFSheet hssfSheet;
	private static HSSFRow hssfRow;
	private static HSSFCell hssfCell;
	
	@SuppressWarnings("deprecation")
	public static synchronized void createExcel(ExcelSetAttribute setAttribute,Object object,List list,HttpServletRequest request,HttpServletResponse response){
		try {
			response.setContentType("application/vnd.ms-excel");
			response.setHeader("Cache-Control", "no-cache");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);
			
			String fName = setAttribute.getFileName();
			// Reading the UTF-8 bytes back as ISO-8859-1 maps each byte to one char, so the
			// container writes the raw UTF-8 bytes into the header; a character taking three UTF-8
			// bytes becomes three chars here.
			byte[] fileNameBytes = fName.getBytes("UTF-8");
			String formatFileName = new String(fileNameBytes, "ISO-8859-1");
			
			response.setContentType("application/ms-excel");
			response.setHeader("Content-disposition", "attachment;filename="+formatFileName);
			hssfWorkbook = new HSSFWorkbook();
			hssfSheet = hssfWorkbook.createSheet(setAttribute.getSheetName());
			HSSFCellStyle dataStyle = setDataStyle();
			
			//设置标题行
			Class objectClass = object.getClass();
			// The header object needs at least two declared fields, because the print-time cell
			// sits at column fields.length-2. getDeclaredFields skips inherited fields, and the
			// JDK does not fix its order.
			Field fields[] = objectClass.getDeclaredFields();
			
			//合并标题行的行
			hssfSheet.addMergedRegion(new CellRangeAddress(0,setAttribute.getRowMerge(),0,(fields.length-1)));
			hssfRow = hssfSheet.createRow(0);
			HSSFCell titleCell = hssfRow.createCell(0);
			titleCell.setCellValue(setAttribute.getTitleName());
			titleCell.setCellStyle(setTitle(setAttribute.getTitleSize()));

			//设置标题行下面的信息行 -加一行
			hssfRow = hssfSheet.createRow(setAttribute.getRowMerge()+1);
			hssfRow.setHeight(setAttribute.getRowHeight());
			// The info row sits just below the title block, at row 3 when rowMerge is 2.
			HSSFCell dateCell = hssfRow.createCell(0);
			//合并时间范围和日期的行
			hssfSheet.addMergedRegion(new CellRangeAddress((setAttribute.getRowMerge()+1),(setAttribute.getRowMerge()+1),0,1));
			// Only the start date is tested, so a set start with a null end still prints the
			// range, with the end shown as null.
			if(setAttribute.getStarDate() != null && !setAttribute.getStarDate().equals("")){
				dateCell.setCellValue(setAttribute.getDateStr()+setAttribute.getStarDate()+" ~ "+setAttribute.getEndDate());
			}else{
				dateCell.setCellValue(setAttribute.getDateStr());
			}
			dateCell.setCellStyle(setDateStyle());
			//设置打印时间 在信息行的最后两列
			HSSFCell printTimeCell = hssfRow.createCell((fields.length-2));
			//合并打印时间行
			hssfSheet.addMergedRegion(new CellRangeAddress((setAttribute.getRowMerge()+1),(setAttribute.getRowMerge()+1),(fields.length-2),(fields.length-1)));
			printTimeCell.setCellValue(setAttribute.getPrintTimeStr()+setAttribute.getPrintTime());
			printTimeCell.setCellStyle(setPrintTimeStyle());
			
			//设置列的头部  -加2行
			hssfRow = hssfSheet.createRow((setAttribute.getRowMerge()+2));
			for(int i=0;i<fields.length;i++){
				// POI measures column width in 1/256 of a character, and shortValue truncates any
				// width above 32767.
				hssfSheet.setColumnWidth(i, setAttribute.getCellWidth().shortValue());
				hssfRow.setHeight(setAttribute.getRowHeight());
				hssfCell = hssfRow.createCell(i);
				// Each header getter must return a String or null; any other type throws
				// ClassCastException, which the catch block wraps.
				hssfCell.setCellValue((String)getFieldValueByName(fields[i].getName(), object));
				hssfCell.setCellStyle(dataStyle);
			}
			
			// The counter starts at the header row and is incremented before each createRow, so
			// the first data row is rowMerge+3.
			int rows = (setAttribute.getRowMerge()+2);
			//设置数据
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			    Object set = iterator.next();
		        rows++;
				hssfRow = hssfSheet.createRow(rows);
				Class setClass = set.getClass();
				// Columns come from each element's own fields, not the header's, so cells line up
				// with the headers only when both classes declare matching fields in the same
				// order.
				Field fs[] = setClass.getDeclaredFields();
				for(int j=0;j<fs.length;j++){
					hssfRow.setHeight(setAttribute.getRowHeight());
					hssfCell = hssfRow.createCell(j);
					// Only non-null String, Date, Integer, Long and Boolean fields get a value; null
					// fields and cells of other types keep only the style.
					if(fs[j].getType().toString().equals("class java.lang.String")){
						hssfCell.setCellValue((String)getFieldValueByName(fs[j].getName(), set));
					}else if(fs[j].getType().toString().equals("class java.util.Date") && getFieldValueByName(fs[j].getName(), set) != null){
						// The getter is invoked once for the null test and again for the value.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String str = format.format(getFieldValueByName(fs[j].getName(), set));
						hssfCell.setCellValue(str);
					}else if(fs[j].getType().toString().equals("class java.lang.Integer") && getFieldValueByName(fs[j].getName(), set) != null){
						hssfCell.setCellValue((Integer)getFieldValueByName(fs[j].getName(), set));
					}else if(fs[j].getType().toString().equals("class java.lang.Long") && getFieldValueByName(fs[j].getName(), set) != null){
						// Long values are stored as doubles, so magnitudes above 2^53 lose
						// precision.
						hssfCell.setCellValue((Long)getFieldValueByName(fs[j].getName(), set));
					}else if(fs[j].getType().toString().equals("class java.lang.Boolean") && getFieldValueByName(fs[j].getName(), set) != null){
						hssfCell.setCellValue((Boolean)getFieldValueByName(fs[j].getName(), set));
					}
					hssfCell.setCellStyle(dataStyle);
				}
			}
			OutputStream output = response.getOutputStream();
			BufferedOutputStream bufferedOutPut = new BufferedOutputStream(output);
			bufferedOutPut.flush();
			hssfWorkbook.write(bufferedOutPut);
			// Closing the buffered stream also closes the response output stream.
			bufferedOutPut.close();
		} catch (Exception e) {
			System.out.println("\ufffd\ufffd\ufffd\ufffdExcel\ufffd\ucce3\ufffd\ufffd");
			// Any failure, including a missing getter, surfaces to the caller as a
			// RuntimeException, even if headers were already set.
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Resolves the getter by capitalising the first letter and adding "get", so field "name" calls
	 * getName(). getMethod finds only public no-argument methods, so "is" getters and non-public
	 * getters throw NoSuchMethodException.
	 */
	protected static Object getFieldValueByName(String fieldName, Object o) throws Exception,SecurityException {	       
        Object value = null;	        
        String firstLetter = fieldName.substring(0, 1).toUpperCase();
        String getter = "get" + firstLetter + fieldName.substring(1);  
        Method method = o.getClass().getMethod(getter); 	        
        value = method.invoke(o);	        
        return value;	
	}
	
	/**
	 * Returns a fresh centred style with a bold black font at the given point size; it is used
	 * only for the title cell.
	 */
	protected static HSSFCellStyle setTitle(short size){
		HSSFCellStyle styleTitle = hssfWorkbook.createCellStyle();
        styleTitle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER); //垂直
        styleTitle.setAlignment(HSSFCellStyle.ALIGN_CENTER);    //水平
        HSSFFont font = hssfWorkbook.createFont();
        font.setColor(HSSFColor.BLACK.index); //黑色
        font.setFontHeightInPoints(size);//字体大小  
        font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);   
        styleTitle.setFont(font);
		return styleTitle;
	}
	
	/**
	 * Left-aligned, vertically centred style for the date-range cell.
	 */
	protected static HSSFCellStyle setDateStyle(){
		HSSFCellStyle styleTitle = hssfWorkbook.createCellStyle();
        styleTitle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER); //垂直
        styleTitle.setAlignment(HSSFCellStyle.ALIGN_LEFT);    //水平
		return styleTitle;
	}
	
	/**
	 * Right-aligned style for the print-time cell, which pushes the text to the last column.
	 */
	protected static HSSFCellStyle setPrintTimeStyle(){
		HSSFCellStyle styleTitle = hssfWorkbook.createCellStyle();
        styleTitle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER); //垂直
        styleTitle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);    //水平
		return styleTitle;
	}
	
	/**
	 * createExcel builds this bordered, centred style once per export and shares it between header
	 * and data cells, rather than creating a new style for each cell.
	 */
	protected static HSSFCellStyle setDataStyle(){
		HSSFCellStyle styleData = hssfWorkbook.createCellStyle();
        styleData.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER); //垂直
        styleData.setAlignment(HSSFCellStyle.ALIGN_CENTER); //水平
        styleData.setAlignment(HSSFCellStyle.ALIGN_CENTER); //水平
        styleData.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		styleData.setBorderLeft(HSSFCellStyle.BORDER_THIN);
        styleData.setBorderTop(HSSFCellStyle.BORDER_THIN);
        styleData.setBorderRight(HSSFCellStyle.BORDER_THIN);
		return styleData;
	}
	
}
