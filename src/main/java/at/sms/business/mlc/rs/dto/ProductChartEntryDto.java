/*
 * Holds one row of per-date product figures, a date label plus view, unique-view and order counts,
 * bound to XML through JAXB.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "productChartEntryDto", namespace = "")
@XmlType(name = "productChartEntryDto", namespace = "")
public class ProductChartEntryDto implements Serializable{
	
	/**
	 * The date is kept as a String, so its format is whatever the producer writes; nothing here
	 * parses it.
	 */
	private String _date;
	/**
	 * The counts are Integer objects, so a missing value stays null rather than becoming 0.
	 */
	private Integer _views;
	private Integer _uniqueViews;
	private Integer _orders;
	
	@XmlElement(name = "date", namespace = "")
	public String getDate() {
		return _date;
	}
	public void setDate(String date) {
		_date = date;
	}
	@XmlElement(name = "views", namespace = "")
	public Integer getViews() {
		return _views;
	}
	public void setViews(Integer views) {
		_views = views;
	}
	@XmlElement(name = "uniqueViews", namespace = "")
	public Integer getUniqueViews() {
		return _uniqueViews;
	}
	public void setUniqueViews(Integer uniqueViews) {
		_uniqueViews = uniqueViews;
	}
	@XmlElement(name = "orders", namespace = "")
	public Integer getOrders() {
		return _orders;
	}
	public void setOrders(Integer orders) {
		_orders = orders;
	}
	
	

}
