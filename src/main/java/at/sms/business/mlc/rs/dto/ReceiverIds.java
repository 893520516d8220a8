/*
 * Wraps a list of integer receiver ids so that JAXB can send it as a single root element.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "receiverIds", namespace = "")
@XmlType(name = "receiverIds", namespace = "")
public class ReceiverIds implements Serializable
{

    /**
     * No constructor is declared, so the compiler-supplied public no-argument constructor is the
     * one JAXB uses.
     */
    private List<Integer> _receiverIdList;

    @XmlElement(name = "ReceiverIds", namespace = "")
    public List<Integer> getReceiverIdList()
    {
        return _receiverIdList;
    }

    public void setReceiverIdList(List<Integer> receiverIdList)
    {
        _receiverIdList = receiverIdList;
    }
}
