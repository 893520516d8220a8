/*
 * Describes a receiver target. It holds a name, a category, a comment, an integer code for how its
 * rules are combined, a list of RulesDto rules, a temporary receiver count, and created and
 * modified numbers. All of these are bound to XML by JAXB through annotated getters and setters.
 * Nothing here evaluates the rules or computes the receiver count; both are plain values set by
 * whoever builds the object.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "targetDto", namespace = "")
@XmlType(name = "targetDto", namespace = "")
public class TargetDto implements Serializable
{
   private Integer _targetId;
   private String _targetName;
   private Integer _category;
   private String _comment;
   /**
    * The conjunction type is an integer code whose values are not defined here; it is stored
    * beside the rule list but never checked against it.
    */
   private Integer _rulesConjunctionType;
   private List<RulesDto> _rulesDtoList;
   /**
    * This count is only stored and is not recalculated when the rule list changes.
    */
   private Integer _temporaryAmountReceivers;
   private Long _created;
   private Long _modified;

   /**
    * JAXB needs this public no-argument constructor to build the object before it applies the
    * setters.
    */
   public TargetDto()
   {
      // Empty implementation
   }

   @XmlElement(name = "targetId", namespace = "")
   public Integer getTargetId()
   {
      return _targetId;
   }

   public void setTargetId(Integer targetId)
   {
      _targetId = targetId;
   }
   @XmlElement(name = "targetName", namespace = "")
   public String getTargetName()
   {
      return _targetName;
   }

   public void setTargetName(String targetName)
   {
      _targetName = targetName;
   }
   @XmlElement(name = "rulesConjunctionType", namespace = "")
   public Integer getRulesConjunctionType()
   {
      return _rulesConjunctionType;
   }

   public void setRulesConjunctionType(Integer rulesConjunctionType)
   {
      _rulesConjunctionType = rulesConjunctionType;
   }

   @XmlElement(name = "category", namespace = "")
   public Integer getCategory()
   {
      return _category;
   }

   public void setCategory(Integer category)
   {
      _category = category;
   }
   /**
    * Each rule is marshalled as a repeated rulesDtoList element holding that RulesDto's ruleId,
    * attribute, operator and value. A null list is left out entirely.
    */
   @XmlElement(name = "rulesDtoList", namespace = "")
   public List<RulesDto> getRulesDtoList()
   {
      return _rulesDtoList;
   }

   public void setRulesDtoList(List<RulesDto> rulesDtoList)
   {
      _rulesDtoList = rulesDtoList;
   }

   @XmlElement(name = "temporaryAmountReceivers", namespace = "")
   public Integer getTemporaryAmountReceivers()
   {
      return _temporaryAmountReceivers;
   }

   public void setTemporaryAmountReceivers(Integer temporaryAmountReceivers)
   {
      _temporaryAmountReceivers = temporaryAmountReceivers;
   }
   @XmlElement(name = "created", namespace = "")
   public Long getCreated()
   {
      return _created;
   }

   public void setCreated(Long created)
   {
      _created = created;
   }
   @XmlElement(name = "modified", namespace = "")
   public Long getModified()
   {
      return _modified;
   }

   public void setModified(Long modified)
   {
      _modified = modified;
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
