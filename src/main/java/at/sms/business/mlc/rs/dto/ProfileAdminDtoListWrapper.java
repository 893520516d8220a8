/*
 * Wraps a list of ProfileAdminDto under the ProfileAdminDtoes root, writing each entry as a
 * repeated ProfileAdminDto element, in the same shape as the product admin wrapper.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ProfileAdminDtoes", namespace = "")
@XmlType(name = "profileAdminDtoListWrapper", namespace = "")
public class ProfileAdminDtoListWrapper implements Serializable {

	private List<ProfileAdminDto> _profileAdminDtoList;
	/**
	 * Emitted as the totalLength attribute on the root and marked required; it is independent of
	 * the list size and stays 0 unless set.
	 */
	private int _totalLength;
	
	@XmlAttribute(name = "totalLength", namespace = "", required = true)
	public int getTotalLength() {
		return _totalLength;
	}
	public void setTotalLength(int totalLength) {
		_totalLength = totalLength;
	}
	
	@XmlElement(name = "ProfileAdminDto", namespace = "")
	public List<ProfileAdminDto> getProfileAdminDtoList() {
		return _profileAdminDtoList;
	}
	public void setProfileAdminDtoList(List<ProfileAdminDto> profileAdminDtoList) {
		_profileAdminDtoList = profileAdminDtoList;
	}
	
	
}
