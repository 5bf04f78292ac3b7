/*
 * Serves a generated order list as a spreadsheet. On each GET the servlet builds the given number
 * of orders and passes them, with its fixed settings and a Header, to CreateExcel.createExcel.
 * start mounts any servlet at /export in an embedded Jetty. main runs this example on the port
 * from the first argument, or 8080. The tests reuse settings, orders and start.
 */
package com.excel.x;

import cn.net.goyo.common.result.ExcelSetAttribute;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Example: an embedded Jetty with one servlet at /export that answers with CreateExcel's workbook.
 */
public class ExportExample extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Set once in the constructor and shared by all requests; the orders are built anew on every
	 * request.
	 */
	private final ExcelSetAttribute setAttribute;
	private final int records;
	
	public ExportExample(ExcelSetAttribute setAttribute, int records) {
		this.setAttribute = setAttribute;
		this.records = records;
	}
	
	public static void main(String[] args) throws Exception {
		// A non-numeric argument makes parseInt throw NumberFormatException.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Server server = start(port, new ExportExample(settings(), 3));
		System.out.println("Fetch http://localhost:" + port + "/export");
		// Blocks the main thread until the server stops.
		server.join();
	}
	
	/**
	 * The server is already running when returned, so the caller must stop it; port 0 picks a free
	 * port.
	 */
	static Server start(int port, HttpServlet servlet) throws Exception {
		Server server = new Server(port);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(servlet), "/export");
		server.setHandler(context);
		server.start();
		return server;
	}
	
	static ExcelSetAttribute settings() {
		ExcelSetAttribute setAttribute = new ExcelSetAttribute();
		setAttribute.setFileName("orders.xls");
		setAttribute.setSheetName("Orders");
		setAttribute.setTitleName("Order list");
		setAttribute.setTitleSize((short) 16);
		setAttribute.setRowMerge(1);
		setAttribute.setRowHeight((short) 400);
		setAttribute.setCellWidth(5000);
		setAttribute.setDateStr("Date: ");
		setAttribute.setStarDate("2026-12-01");
		setAttribute.setEndDate("2026-12-12");
		setAttribute.setPrintTimeStr("Printed: ");
		// Stamped at call time to the minute, so two calls can give different values.
		setAttribute.setPrintTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		return setAttribute;
	}
	
	static List<Order> orders(int count) {
		List<Order> list = new ArrayList<Order>();
		for (int i = 0; i < count; i++) {
			// Order i gets quantity i, amount 1000·i, a date i hours after a fixed base, and paid
			// on even i. For example, i = 3 gives quantity 3, amount 3000 and paid false.
			list.add(new Order("Order " + i, new Date(1796000000000L + i * 3600000L), i, 1000L * i, i % 2 == 0));
		}
		return list;
	}
	
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) {
		CreateExcel.createExcel(setAttribute, new Header(), orders(records), request, response);
	}
	
	/**
	 * Column titles; the tests expect the header row to read Name, Date, Quantity, Amount, Paid.
	 */
	public static class Header {
		private String name = "Name";
		private String date = "Date";
		private String quantity = "Quantity";
		private String amount = "Amount";
		private String paid = "Paid";
		
		public String getName() { return name; }
		public String getDate() { return date; }
		public String getQuantity() { return quantity; }
		public String getAmount() { return amount; }
		public String getPaid() { return paid; }
	}
	
	/**
	 * Boxed fields let any value be null; the tests expect a null to leave its cell empty.
	 */
	public static class Order {
		private String name;
		private Date date;
		private Integer quantity;
		private Long amount;
		private Boolean paid;
		
		public Order(String name, Date date, Integer quantity, Long amount, Boolean paid) {
			this.name = name;
			this.date = date;
			this.quantity = quantity;
			this.amount = amount;
			this.paid = paid;
		}
		
		public String getName() { return name; }
		public Date getDate() { return date; }
		public Integer getQuantity() { return quantity; }
		public Long getAmount() { return amount; }
		public Boolean getPaid() { return paid; }
	}
}
