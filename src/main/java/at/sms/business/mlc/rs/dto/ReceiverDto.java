/*
 * Describes one message receiver by first and last name, user name, push registration id and
 * telephone number. It is a JAXB bean with five string properties, each bound through an annotated
 * getter and a plain setter. All elements sit in the empty namespace, and null values are left out
 * of the marshalled XML.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "receiverDto", namespace = "")
@XmlType(name = "receiverDto", namespace = "")
public class ReceiverDto implements Serializable
{
    private String _firstName;
    private String _lastName;
    private String _userName;
    private String _pushRegistrationId;
    private String _telephoneNumber;

    /**
     * JAXB instantiates the class through this no-argument constructor before it calls the setters
     * during unmarshalling.
     */
    @SuppressWarnings("unused")
    public ReceiverDto()
    {
        // Empty implementation
    }

    @XmlElement(name = "firstName", namespace = "")
    public String getFirstName()
    {
        return _firstName;
    }

    public void setFirstName(String firstName)
    {
        _firstName = firstName;
    }

    @XmlElement(name = "lastName", namespace = "")
    public String getLastName()
    {
        return _lastName;
    }

    public void setLastName(String lastName)
    {
        _lastName = lastName;
    }

    @XmlElement(name = "userName", namespace = "")
    public String getUserName()
    {
        return _userName;
    }

    public void setUserName(String userName)
    {
        _userName = userName;
    }
    /**
     * The registration id is an opaque string stored and returned unchanged; this class neither
     * parses it nor checks it.
     */
    @XmlElement(name = "pushRegistrationId", namespace = "")
    public String getPushRegistrationId()
    {
        return _pushRegistrationId;
    }

    public void setPushRegistrationId(String pushRegistrationId)
    {
        _pushRegistrationId = pushRegistrationId;
    }

    /**
     * The number is kept as text, so leading zeros and a leading plus sign survive the round trip.
     */
    @XmlElement(name = "telephoneNumber", namespace = "")
    public String getTelephoneNumber()
    {
        return _telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber)
    {
        _telephoneNumber = telephoneNumber;
    }
}
