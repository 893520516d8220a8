/*
 * Extends the store description with admin data: a list of multimedia admin entries, a customer id
 * and a free-text comment. It inherits Serializable and every bound property from StoreDto. As a
 * result, a marshalled storeAdminDto contains the inherited store elements together with these
 * three.
 */
package at.sms.business.mlc.rs.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "storeAdminDto", namespace = "")
@XmlType(name = "storeAdminDto", namespace = "")
public class StoreAdminDto extends StoreDto
{

   /**
    * This list sits beside the inherited multimediaDto list. The two are separate properties, and
    * nothing here keeps them in step.
    */
   private List<MultimediaAdminDto> _multimediaAdminDtos;
   private Integer _customerId;
   private String _comment;

   @XmlElement(name = "multimediaAdminDtos", namespace = "")
   public List<MultimediaAdminDto> getMultimediaAdminDtos()
   {
      return _multimediaAdminDtos;
   }

   public void setMultimediaAdminDtos(List<MultimediaAdminDto> multimediaAdminDtos)
   {
      _multimediaAdminDtos = multimediaAdminDtos;
   }

   @XmlElement(name = "customerId", namespace = "")
   public Integer getCustomerId()
   {
      return _customerId;
   }

   public void setCustomerId(Integer customerId)
   {
      _customerId = customerId;
   }

   @XmlElement(name = "comment", namespace = "")
   public String getComment()
   {
      return _comment;
   }

   public void setComment(String comment)
   {
      _comment = comment;
   }
}
