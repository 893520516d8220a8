/*
 * Holds the descriptive data of one multimedia item for JAXB exchange: an id, header, description,
 * MIME type, created and modified stamps, a status and a sort order. Each getter's @XmlElement
 * fixes the element name, and the matching setter is what unmarshalling uses to restore the value.
 * MultimediaAdminDto subclasses it, and ProductDto holds a list of these.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "multimediaDto", namespace = "")
@XmlType(name = "multimediaDto", namespace = "")
public class MultimediaDto implements Serializable {

	/**
	 * All fields are object types, so each can be null, and a null value is omitted when
	 * marshalling.
	 */
	private Integer _multimediaId;
	private String _header;
	private String _description;
	/**
	 * The MIME type string is stored as given, without any check.
	 */
	private String _mimeType;
	private Long _created;
	private Long _modified;
	private Integer _status;
	/**
	 * The sort order is carried as given; nothing in this class sorts by it or checks it.
	 */
	private Integer _sortOrder;
	
	
	@XmlElement(name = "multimediaId", namespace = "")
	public Integer getMultimediaId() {
		return _multimediaId;
	}
	public void setMultimediaId(Integer multimediaId) {
		_multimediaId = multimediaId;
	}
	@XmlElement(name = "header", namespace = "")
	public String getHeader() {
		return _header;
	}
	public void setHeader(String header) {
		_header = header;
	}
	@XmlElement(name = "description", namespace = "")
	public String getDescription() {
		return _description;
	}
	public void setDescription(String description) {
		_description = description;
	}
	@XmlElement(name = "mimeType", namespace = "")
	public String getMimeType() {
		return _mimeType;
	}
	public void setMimeType(String mimeType) {
		_mimeType = mimeType;
	}
	@XmlElement(name = "created", namespace = "")
	public Long getCreated() {
		return _created;
	}
	public void setCreated(Long created) {
		_created = created;
	}
	@XmlElement(name = "modified", namespace = "")
	public Long getModified() {
		return _modified;
	}
	public void setModified(Long modified) {
		_modified = modified;
	}
	@XmlElement(name = "status", namespace = "")
	public Integer getStatus() {
		return _status;
	}
	public void setStatus(Integer status) {
		_status = status;
	}
	@XmlElement(name = "sortOrder", namespace = "")
	public Integer getSortOrder() {
		return _sortOrder;
	}
	public void setSortOrder(Integer sortOrder) {
		_sortOrder = sortOrder;
	}
	
}
