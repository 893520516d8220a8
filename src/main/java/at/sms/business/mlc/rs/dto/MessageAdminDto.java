/*
 * Carries one message record between the REST layer and XML through JAXB. Each private field is
 * exposed by a getter whose @XmlElement fixes the element name, and by a plain setter that the
 * unmarshaller calls to restore the value. Nothing is validated or derived, so any mix of values,
 * nulls included, passes through unchanged. Object-typed fields that are null produce no element
 * on output. The two boolean flags are always written and default to false.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "messageAdminDto", namespace = "")
@XmlType(name = "messageAdminDto", namespace = "")
public class MessageAdminDto implements Serializable {

	/**
	 * Wrapper types rather than primitives let an absent element stay null after unmarshalling
	 * instead of turning into 0.
	 */
	private Integer _messageId;
	private String _content;
	private Integer _type;
	private Integer _feedId;
	private Long _sendDatetime;
	private Long _created;
	private Integer _sendStatus;
	private Integer _customerId;
	/**
	 * forAll and now are primitive booleans, so they can never be null; a document without these
	 * elements unmarshals them as false.
	 */
	private boolean _forAll;
	private boolean _now;
	/**
	 * Both receiver lists hold Integer ids exactly as given; the setters store the caller's list
	 * reference, so later changes to that list show through the getters.
	 */
	private List<Integer> _targetReceivers;
	private List<Integer> _profileReceivers;
	/**
	 * The estimated and actual receiver counts are separate fields, and nothing here keeps them in
	 * step with each other or with the receiver lists.
	 */
	private Integer _estimatedAmountOfReceivers;
	private Integer _sourceType;
	private Integer _actualAmountOfReceivers;
	
	@XmlElement(name = "messageId", namespace = "")
	public Integer getMessageId() {
		return _messageId;
	}
	public void setMessageId(Integer messageId) {
		_messageId = messageId;
	}
	@XmlElement(name = "content", namespace = "")
	public String getContent() {
		return _content;
	}
	public void setContent(String content) {
		_content = content;
	}
	@XmlElement(name = "type", namespace = "")
	public Integer getType() {
		return _type;
	}
	public void setType(Integer type) {
		_type = type;
	}
	@XmlElement(name = "feedId", namespace = "")
	public Integer getFeedId() {
		return _feedId;
	}
	public void setFeedId(Integer feedId) {
		_feedId = feedId;
	}
	@XmlElement(name = "sendDatetime", namespace = "")
	public Long getSendDatetime() {
		return _sendDatetime;
	}
	public void setSendDatetime(Long sendDatetime) {
		_sendDatetime = sendDatetime;
	}
	@XmlElement(name = "created", namespace = "")
	public Long getCreated() {
		return _created;
	}
	public void setCreated(Long created) {
		_created = created;
	}
	@XmlElement(name = "sendStatus", namespace = "")
	public Integer getSendStatus() {
		return _sendStatus;
	}
	public void setSendStatus(Integer sendStatus) {
		_sendStatus = sendStatus;
	}
	@XmlElement(name = "customerId", namespace = "")
	public Integer getCustomerId() {
		return _customerId;
	}
	public void setCustomerId(Integer customerId) {
		_customerId = customerId;
	}
	@XmlElement(name = "targetReceivers", namespace = "")
	public List<Integer> getTargetReceivers() {
		return _targetReceivers;
	}
	public void setTargetReceivers(List<Integer> targetReceivers) {
		_targetReceivers = targetReceivers;
	}
	@XmlElement(name = "profileReceivers", namespace = "")
	public List<Integer> getProfileReceivers() {
		return _profileReceivers;
	}
	public void setProfileReceivers(List<Integer> profileReceivers) {
		_profileReceivers = profileReceivers;
	}
	/**
	 * The getter is named getForAll instead of isForAll, which JAXB still pairs with setForAll as
	 * the forAll property.
	 */
	@XmlElement(name = "forAll", namespace = "")
	public boolean getForAll() {
		return _forAll;
	}
	public void setForAll(boolean forAll) {
		_forAll = forAll;
	}
	@XmlElement(name = "now", namespace = "")
	public boolean getNow() {
		return _now;
	}
	public void setNow(boolean now) {
		this._now = now;
	}
	@XmlElement(name = "estimatedAmountOfReceivers", namespace = "")
	public Integer getEstimatedAmountOfReceivers() {
		return _estimatedAmountOfReceivers;
	}
	public void setEstimatedAmountOfReceivers(Integer estimatedAmountOfReceivers) {
		_estimatedAmountOfReceivers = estimatedAmountOfReceivers;
	}
	@XmlElement(name = "sourceType", namespace = "")
	public Integer getSourceType() {
		return _sourceType;
	}
	public void setSourceType(Integer sourceType) {
		this._sourceType = sourceType;
	}
	@XmlElement(name = "actualAmountOfReceivers", namespace = "")
	public Integer getActualAmountOfReceivers() {
		return _actualAmountOfReceivers;
	}
	public void setActualAmountOfReceivers(Integer actualAmountOfReceivers) {
		this._actualAmountOfReceivers = actualAmountOfReceivers;
	}
}
