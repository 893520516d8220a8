/*
 * Extends MultimediaDto with a customer id and a free-text comment, so JAXB marshals the inherited
 * properties plus these two under the multimediaAdminDto root element.
 */
package at.sms.business.mlc.rs.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "multimediaAdminDto", namespace = "")
@XmlType(name = "multimediaAdminDto", namespace = "")
public class MultimediaAdminDto extends MultimediaDto {

	/**
	 * A null customer id or comment leaves its element out of the output.
	 */
	private Integer _customerId;
	private String _comment;

	@XmlElement(name = "customerId", namespace = "")
	public Integer getCustomerId() {
		return _customerId;
	}
	public void setCustomerId(Integer customerId) {
		_customerId = customerId;
	}
	@XmlElement(name = "comment", namespace = "")
	public String getComment() {
		return _comment;
	}
	public void setComment(String comment) {
		_comment = comment;
	}

}
