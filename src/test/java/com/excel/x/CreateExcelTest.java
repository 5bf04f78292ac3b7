/*
 * Checks the spreadsheet served over HTTP. Each test starts an embedded Jetty through
 * ExportExample.start, fetches /export and parses the body as an HSSF workbook. It then checks the
 * sheet named "Orders". serve keeps the started server in the shared field, so stop can shut it
 * down after every test, and each test calls serve exactly once.
 */
package com.excel.x;

import static org.junit.Assert.assertEquals;

import cn.net.goyo.common.result.ExcelSetAttribute;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.After;
import org.junit.Test;

public class CreateExcelTest {
	/**
	 * Set only by serve; stop dereferences it, so a test that never calls serve would fail in
	 * stop.
	 */
	private Server server;
	
	@After
	public void stop() throws Exception {
		server.stop();
	}
	
	private URL serve(ExcelSetAttribute setAttribute, int records) throws Exception {
		return serve(new ExportExample(setAttribute, records));
	}
	
	private URL serve(HttpServlet servlet) throws Exception {
		// Port 0 lets the system pick a free port, so the real port is read back from the first
		// connector.
		server = ExportExample.start(0, servlet);
		return new URL("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/export");
	}
	
	/**
	 * Reads the whole response body into a workbook, and returns the sheet whose name was set by
	 * ExportExample.settings(); POI returns null if no sheet has that name.
	 */
	private static HSSFSheet sheet(URLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			return new HSSFWorkbook(in).getSheet("Orders");
		}
	}
	
	@Test
	public void exportWritesTitleInfoHeaderAndRecords() throws Exception {
		ExcelSetAttribute setAttribute = ExportExample.settings();
		URLConnection connection = serve(setAttribute, 2).openConnection();
		HSSFSheet sheet = sheet(connection);
		assertEquals("attachment;filename=orders.xls", connection.getHeaderField("Content-disposition"));
		assertEquals("Order list", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("Date: 2026-12-01 ~ 2026-12-12", sheet.getRow(2).getCell(0).getStringCellValue());
		// The print time is stamped to the minute when settings() runs, so it is read back from
		// the same object, not rebuilt.
		assertEquals("Printed: " + setAttribute.getPrintTime(), sheet.getRow(2).getCell(3).getStringCellValue());
		String[] header = { "Name", "Date", "Quantity", "Amount", "Paid" };
		for (int i = 0; i < header.length; i++) {
			assertEquals(header[i], sheet.getRow(3).getCell(i).getStringCellValue());
		}
		List<ExportExample.Order> orders = ExportExample.orders(2);
		// getLastRowNum is zero-based: the title, row 1, the info row and the header fill rows 0
		// to 3, so two records end at row 5.
		assertEquals(5, sheet.getLastRowNum());
		for (int i = 0; i < orders.size(); i++) {
			ExportExample.Order order = orders.get(i);
			HSSFRow row = sheet.getRow(4 + i);
			assertEquals(order.getName(), row.getCell(0).getStringCellValue());
			// Dates are expected as text with seconds, numbers as numeric cells and the flag as a
			// boolean cell.
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(order.getDate()), row.getCell(1).getStringCellValue());
			// Delta 0 demands an exact match, which holds because these Integer and Long values
			// are exact as doubles.
			assertEquals(order.getQuantity().doubleValue(), row.getCell(2).getNumericCellValue(), 0);
			assertEquals(order.getAmount().doubleValue(), row.getCell(3).getNumericCellValue(), 0);
			assertEquals(order.getPaid(), row.getCell(4).getBooleanCellValue());
		}
	}
	
	@Test
	public void emptyStartDateLeavesOnlyDateLabel() throws Exception {
		ExcelSetAttribute setAttribute = ExportExample.settings();
		setAttribute.setStarDate("");
		HSSFSheet sheet = sheet(serve(setAttribute, 2).openConnection());
		assertEquals("Date: ", sheet.getRow(2).getCell(0).getStringCellValue());
	}
	
	@Test
	public void exportOfMoreThan4000CellsHoldsEveryRecord() throws Exception {
		// 900 records times 5 columns is 4500 cells; the last record, "Order 899", sits at row 3 +
		// 900 = 903.
		HSSFSheet sheet = sheet(serve(ExportExample.settings(), 900).openConnection());
		assertEquals(3 + 900, sheet.getLastRowNum());
		assertEquals("Order 899", sheet.getRow(903).getCell(0).getStringCellValue());
	}
	
	@Test
	public void exportsAtOnceEachWriteWholeWorkbook() throws Exception {
		final URL url = serve(ExportExample.settings(), 200);
		// Eight concurrent requests hit one servlet instance, and each must get all 200 records,
		// with the last at row 203.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<HSSFSheet>> sheets = new ArrayList<Future<HSSFSheet>>();
		for (int i = 0; i < 8; i++) {
			sheets.add(pool.submit(() -> sheet(url.openConnection())));
		}
		for (Future<HSSFSheet> sheet : sheets) {
			assertEquals("Order 199", sheet.get().getRow(203).getCell(0).getStringCellValue());
		}
		pool.shutdown();
	}
	
	@Test
	public void nullFieldsLeaveCellsEmpty() throws Exception {
		// Anonymous servlet, so the first order can have every field but the name null.
		HSSFSheet sheet = sheet(serve(new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest request, HttpServletResponse response) {
				CreateExcel.createExcel(ExportExample.settings(), new ExportExample.Header(), Arrays.asList(
						new ExportExample.Order("Order 0", null, null, null, null), ExportExample.orders(2).get(1)), request, response);
			}
		}).openConnection());
		assertEquals(5, sheet.getLastRowNum());
		for (int i = 1; i < 5; i++) {
			// getCell must return a cell here, since null would throw, and its text must be empty.
			assertEquals("", sheet.getRow(4).getCell(i).toString());
		}
		assertEquals("Order 1", sheet.getRow(5).getCell(0).getStringCellValue());
	}
	
	@Test
	public void failedExportAnswersServerError() throws Exception {
		ExcelSetAttribute setAttribute = ExportExample.settings();
		setAttribute.setCellWidth(null);
		// getResponseCode returns 500 without throwing, unlike getInputStream.
		HttpURLConnection connection = (HttpURLConnection) serve(setAttribute, 2).openConnection();
		assertEquals(500, connection.getResponseCode());
	}
}
