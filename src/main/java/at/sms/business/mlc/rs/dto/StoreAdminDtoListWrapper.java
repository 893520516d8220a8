/*
 * Wraps a list of StoreAdminDto so that JAXB can marshal it under one root element, since a bare
 * list cannot be a root, and adds a total count as an attribute of that root.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "StoreAdminDtoes", namespace = "")
@XmlType(name = "storeAdminDtoListWrapper", namespace = "")
public class StoreAdminDtoListWrapper implements Serializable
{

   private List<StoreAdminDto> _storeAdminDtoList;
   /**
    * The total is set separately and never computed from the list, so it can differ from the
    * list's size and is only as accurate as the caller makes it.
    */
   private int _totalLength;

   public StoreAdminDtoListWrapper()
   {
      // Empty implementation
   }

   /**
    * Being a required primitive int attribute, totalLength is always written and reads 0 when
    * unset.
    */
   @XmlAttribute(name = "totalLength", namespace = "", required = true)
   public int getTotalLength()
   {
      return _totalLength;
   }

   public void setTotalLength(int totalLength)
   {
      _totalLength = totalLength;
   }

   /**
    * Each entry is marshalled as a repeated StoreAdminDto element, carrying both its inherited
    * store elements and its admin elements.
    */
   @XmlElement(name = "StoreAdminDto", namespace = "")
   public List<StoreAdminDto> getStoreAdminDtoList()
   {
      return _storeAdminDtoList;
   }

   public void setStoreAdminDtoList(List<StoreAdminDto> storeAdminDtoList)
   {
      _storeAdminDtoList = storeAdminDtoList;
   }
}
