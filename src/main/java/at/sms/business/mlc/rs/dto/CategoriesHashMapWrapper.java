/*
 * Pairs one string key with a list of strings in a JAXB bean, giving a key and its several values
 * one XML form.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "categories", namespace = "")
@XmlType(name = "categoriesHashMapWrapper", namespace = "")
public class CategoriesHashMapWrapper implements Serializable {

    private String _key;
    private List<String> _value;

    @XmlElement(name = "key", namespace = "")
    public String getKey() {
        return this._key;
    }

    public void setKey(String key) {
        this._key = key;
    }

    /**
     * Each string in the list is written as its own repeated value element, and a null list writes
     * none.
     */
    @XmlElement(name = "value", namespace = "")
    public List<String> getValue() {
        return this._value;
    }

    public void setValue(List<String> value) {
        this._value = value;
    }

}
