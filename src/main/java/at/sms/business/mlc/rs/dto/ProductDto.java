/*
 * Transfers one product's data through JAXB. This covers ids for the product, its customer, teaser
 * image and category, plus texts, price, type, status and availability. It also holds created and
 * modified stamps, a publishing window and a list of MultimediaDto entries. Every property is a
 * getter with @XmlElement naming its element, plus a setter used by unmarshalling, and none of
 * them check or convert values. ProductAdminDto extends it with admin multimedia entries.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "productDto", namespace = "")
@XmlType(name = "productDto", namespace = "")
public class ProductDto implements Serializable {

	//attributes
	private Integer _productId;
	/**
	 * All fields use wrapper types, so any of them may be null, and null properties are left out
	 * of the marshalled XML.
	 */
	private Integer _customerId;
	/**
	 * This is a bare id; the class neither looks it up nor checks it against the multimedia list.
	 */
	private Integer _teaserImageId;
	private String _header;
	private String _descriptionShort;
	private String _description;
	/**
	 * The price travels as a Double and is marshalled in its decimal string form.
	 */
	private Double _price;
	private Integer _type;
	private Long _created;
	private Integer _status;
	/**
	 * publishedFrom and publishedUntil are independent Long values; nothing enforces that from
	 * precedes until, or that either is set.
	 */
	private Long _publishedFrom;
	private Long _publishedUntil;
	/**
	 * The setter keeps the given list reference, so changes made to that list afterwards are
	 * visible through getMultimediaDtos.
	 */
	private List<MultimediaDto> _multimediaDtos;
	private Long _modified;
	/**
	 * available is an Integer, not a boolean, and its values pass through unchecked.
	 */
	private Integer _available;
	/**
	 * categoryId is a bare Integer id, with no ProductCategoryDto object attached.
	 */
	private Integer _categoryId;

	@XmlElement(name = "productId", namespace = "")
	public Integer getProductId() {
		return _productId;
	}
	public void setProductId(Integer productId) {
		_productId = productId;
	}
	@XmlElement(name = "customerId", namespace = "")
	public Integer getCustomerId() {
		return _customerId;
	}
	public void setCustomerId(Integer customerId) {
		_customerId = customerId;
	}
	@XmlElement(name = "teaserImageId", namespace = "")
	public Integer getTeaserImageId() {
		return _teaserImageId;
	}
	public void setTeaserImageId(Integer teaserImageId) {
		_teaserImageId = teaserImageId;
	}
	@XmlElement(name = "header", namespace = "")
	public String getHeader() {
		return _header;
	}
	public void setHeader(String header) {
		_header = header;
	}
	@XmlElement(name = "descriptionShort", namespace = "")
	public String getDescriptionShort() {
		return _descriptionShort;
	}
	public void setDescriptionShort(String descriptionShort) {
		_descriptionShort = descriptionShort;
	}
	@XmlElement(name = "description", namespace = "")
	public String getDescription() {
		return _description;
	}
	public void setDescription(String description) {
		_description = description;
	}
	@XmlElement(name = "price", namespace = "")
	public Double getPrice() {
		return _price;
	}
	public void setPrice(Double price) {
		_price = price;
	}
	@XmlElement(name = "type", namespace = "")
	public Integer getType() {
		return _type;
	}
	public void setType(Integer type) {
		_type = type;
	}
	@XmlElement(name = "created", namespace = "")
	public Long getCreated() {
		return _created;
	}
	public void setCreated(Long created) {
		_created = created;
	}
	@XmlElement(name = "status", namespace = "")
	public Integer getStatus() {
		return _status;
	}
	public void setStatus(Integer status) {
		_status = status;
	}
	@XmlElement(name = "publishedFrom", namespace = "")
	public Long getPublishedFrom() {
		return _publishedFrom;
	}
	public void setPublishedFrom(Long publishedFrom) {
		_publishedFrom = publishedFrom;
	}
	@XmlElement(name = "publishedUntil", namespace = "")
	public Long getPublishedUntil() {
		return _publishedUntil;
	}
	public void setPublishedUntil(Long publishedUntil) {
		_publishedUntil = publishedUntil;
	}
	@XmlElement(name = "multimediaDtos", namespace = "")
	public List<MultimediaDto> getMultimediaDtos() {
		return _multimediaDtos;
	}
	public void setMultimediaDtos(List<MultimediaDto> multimediaDtos) {
		_multimediaDtos = multimediaDtos;
	}
	@XmlElement(name = "modified", namespace = "")
	public Long getModified() {
		return _modified;
	}
	public void setModified(Long modified) {
		_modified = modified;
	}
	@XmlElement(name = "available", namespace = "")
	public Integer getAvailable() {
		return _available;
	}
	public void setAvailable(Integer available) {
		_available = available;
	}
	@XmlElement(name = "categoryId", namespace = "")
	public Integer getCategoryId() {
		return _categoryId;
	}
	public void setCategoryId(Integer categoryId) {
		_categoryId = categoryId;
	}
	
}
