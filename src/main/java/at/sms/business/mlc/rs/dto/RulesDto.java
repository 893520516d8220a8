/*
 * Describes one targeting rule as four integers (rule id, attribute, operator and value) bound to
 * XML by JAXB. The attribute and operator codes are not interpreted here; TargetDto carries a list
 * of these rules.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "rulesDto", namespace = "")
@XmlType(name = "rulesDto", namespace = "")
public class RulesDto implements Serializable
{

   /**
    * All four fields are boxed, so an element missing from the XML unmarshals as null rather than
    * 0.
    */
   private Integer _ruleId;
   private Integer _attribute;
   private Integer _operator;
   private Integer _value;

   /**
    * This no-argument constructor lets JAXB create an instance before it applies the setters.
    */
   public RulesDto()
   {
      // Empty implementation
   }

   @XmlElement(name = "ruleId", namespace = "")
   public Integer getRuleId()
   {
      return _ruleId;
   }

   public void setRuleId(Integer ruleId)
   {
      _ruleId = ruleId;
   }
   @XmlElement(name = "attribute", namespace = "")
   public Integer getAttribute()
   {
      return _attribute;
   }

   public void setAttribute(Integer attribute)
   {
      _attribute = attribute;
   }
   @XmlElement(name = "operator", namespace = "")
   public Integer getOperator()
   {
      return _operator;
   }

   public void setOperator(Integer operator)
   {
      _operator = operator;
   }
   /**
    * The value is an integer as well, so any rule value has to be expressed as a number.
    */
   @XmlElement(name = "value", namespace = "")
   public Integer getValue()
   {
      return _value;
   }

   public void setValue(Integer value)
   {
      _value = value;
   }
}
