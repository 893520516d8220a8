/*
 * Wraps a list of MessageAdminDto under the MessageAdminDtoes root for JAXB, with each entry
 * written as a repeated messageAdminDtoes element. A totalLength count travels alongside and is
 * set separately from the list, so the two may differ.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "MessageAdminDtoes", namespace = "")
@XmlType(name = "messageAdminDtoListWrapper", namespace = "")
public class MessageAdminDtoListWrapper implements Serializable {

	private List<MessageAdminDto> _messageAdminDtoes;
	/**
	 * Unlike the other list wrappers, totalLength is written here as a child element rather than
	 * an attribute; as a primitive it defaults to 0.
	 */
	private int _totalLength;
	
	@XmlElement(name = "messageAdminDtoes", namespace = "")
	public List<MessageAdminDto> getMessageAdminDtoes() {
		return _messageAdminDtoes;
	}
	
	public void setMessageAdminDtoes(List<MessageAdminDto> messageAdminDtoes) {
		_messageAdminDtoes = messageAdminDtoes;
	}
	
	@XmlElement(name = "totalLength", namespace = "")
	public int getTotalLength() {
		return _totalLength;
	}
	
	public void setTotalLength(int totalLength) {
		_totalLength = totalLength;
	}
}
