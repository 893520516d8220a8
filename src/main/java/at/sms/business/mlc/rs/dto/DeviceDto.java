/*
 * Carries one device record as a Serializable JAXB bean for XML transfer: an ID, an OS string, an
 * IMEI, a push registration ID, a last-activity value and a profile ID.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "deviceDto", namespace = "")
@XmlType(name = "deviceDto", namespace = "")
public class DeviceDto implements Serializable {

    /**
     * All fields are boxed, so each may be null, and null properties are left out when marshalled
     * instead of being written as zero or empty.
     */
    private Integer _deviceId;
    private String _os;
    private String _imei;
    private String _pushRegistrationId;
    private Long _lastActive;
    private Integer _profileId;

    @XmlElement(name = "deviceId", namespace = "")
    public Integer getDeviceId() {
        return this._deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this._deviceId = deviceId;
    }

    @XmlElement(name = "os", namespace = "")
    public String getOs() {
        return this._os;
    }

    public void setOs(String os) {
        this._os = os;
    }

    @XmlElement(name = "imei", namespace = "")
    public String getImei() {
        return this._imei;
    }

    public void setImei(String imei) {
        this._imei = imei;
    }

    /**
     * Stored as given with no format check, so an empty string is kept and written as an empty
     * element, unlike null, which writes nothing.
     */
    @XmlElement(name = "pushRegistrationId", namespace = "")
    public String getPushRegistrationId() {
        return this._pushRegistrationId;
    }

    public void setPushRegistrationId(String pushRegistrationId) {
        this._pushRegistrationId = pushRegistrationId;
    }

    /**
     * This Long has no unit stated here and passes through unchanged, so whoever sets it and
     * whoever reads it must agree on its meaning.
     */
    @XmlElement(name = "lastActive", namespace = "")
    public Long getLastActive() {
        return this._lastActive;
    }

    public void setLastActive(Long lastActive) {
        this._lastActive = lastActive;
    }

    @XmlElement(name = "profileId", namespace = "")
    public Integer getProfileId() {
        return this._profileId;
    }

    public void setProfileId(Integer profileId) {
        this._profileId = profileId;
    }
}
