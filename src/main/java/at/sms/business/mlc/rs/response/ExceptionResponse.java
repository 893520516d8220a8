/*
 * JAXB root element exceptionResponse carrying a single message string, for returning an error
 * text as XML.
 */
package at.sms.business.mlc.rs.response;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "exceptionResponse", namespace = "")
@XmlType(name = "exceptionResponse", namespace = "")
public class ExceptionResponse implements Serializable {
    /**
     * Left null, the responseMessage element is omitted when marshalled.
     */
    private String _responseMessage;

    @XmlElement(name = "responseMessage", namespace = "")
    public String getResponseMessage() {
        return _responseMessage;
    }

    public void setResponseMessage(String _responseMessage) {
        this._responseMessage = _responseMessage;
    }
}
