/*
 * Describes a product category for JAXB exchange: its own id, the owning customer id, an optional
 * parent id, a name and a modified stamp.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "productCategoryDto", namespace = "")
@XmlType(name = "productCategoryDto", namespace = "")
public class ProductCategoryDto implements Serializable{
	
	/**
	 * categoryId, customerId and modified are primitives, so they are always marshalled and stay 0
	 * when their elements are absent on input.
	 */
	private int _categoryId;
	private int _customerId;
	/**
	 * Only parentId is a wrapper type, so it alone can be null, in which case no parentId element
	 * is written.
	 */
	private Integer _parentId;
	private String _categoryName;
	private long _modified;
	@XmlElement(name = "customerId", namespace = "")
	public int getCustomerId() {
		return _customerId;
	}
	public void setCustomerId(int customerId) {
		_customerId = customerId;
	}
	@XmlElement(name = "categoryId", namespace = "")
	public int getCategoryId() {
		return _categoryId;
	}
	public void setCategoryId(int categoryId) {
		_categoryId = categoryId;
	}
	@XmlElement(name = "parentId", namespace = "")
	public Integer getParentId() {
		return _parentId;
	}
	public void setParentId(Integer parentId) {
		_parentId = parentId;
	}
	@XmlElement(name = "categoryName", namespace = "")
	public String getCategoryName() {
		return _categoryName;
	}
	public void setCategoryName(String categoryName) {
		_categoryName = categoryName;
	}
	@XmlElement(name = "modified", namespace = "")
	public long getModified() {
		return _modified;
	}
	public void setModified(long modified) {
		_modified = modified;
	}

}
