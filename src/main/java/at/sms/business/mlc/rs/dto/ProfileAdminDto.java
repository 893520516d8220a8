/*
 * Extends ProfileDto with a customer id, an external id and a comment for JAXB exchange, and
 * replaces the academic degree accessors with its own.
 */
package at.sms.business.mlc.rs.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "profileAdminDto", namespace = "")
@XmlType(name = "profileAdminDto", namespace = "")
public class ProfileAdminDto extends ProfileDto {

	// attributes
	private Integer _customerId;
	private String _externalId;
	private String _academicDegree;
	private String _comment;

	@XmlElement(name = "customerId", namespace = "")
	public Integer getCustomerId() {
		return _customerId;
	}

	public void setCustomerId(Integer customerId) {
		_customerId = customerId;
	}

	@XmlElement(name = "externalId", namespace = "")
	public String getExternalId() {
		return _externalId;
	}

	public void setExternalId(String externalId) {
		_externalId = externalId;
	}

	@Override
	@XmlElement(name = "academicDegree", namespace = "")
	public String getAcademicDegree() {
		return _academicDegree;
	}

	@Override
	public void setAcademicDegree(String academicDegree) {
		_academicDegree = academicDegree;
	}

	@XmlElement(name = "comment", namespace = "")
	public String getComment() {
		return _comment;
	}

	public void setComment(String comment) {
		_comment = comment;
	}

}
