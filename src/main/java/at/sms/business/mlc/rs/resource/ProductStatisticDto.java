/*
 * JAXB-bound bean holding statistics for one product (view count, unique view count, order count)
 * plus its id and description, marshalled as the unqualified root element productStatisticDto.
 * Binding goes through the public getter and setter pairs, where each annotated getter fixes the
 * element name and the setters let unmarshalling fill the values.
 */
package at.sms.business.mlc.rs.resource;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "productStatisticDto", namespace = "")
@XmlType(name = "productStatisticDto", namespace = "")
public class ProductStatisticDto implements Serializable {
    /**
     * The counts are primitive ints, so an unset count defaults to 0 and is still written as an
     * element, never omitted.
     */
    private int _productId;
    private int _views;
    private int _uniqueViews;
    private int _orders;
    /**
     * Being a reference, a null description leaves the productDescription element out of the
     * marshalled XML.
     */
    private String _productDescription;

    @XmlElement(name = "productId", namespace = "")
    public int getProductId() {
        return _productId;
    }

    public void setProductId(int _productId) {
        this._productId = _productId;
    }

    @XmlElement(name = "views", namespace = "")
    public int getViews() {
        return _views;
    }

    public void setViews(int _views) {
        this._views = _views;
    }

    @XmlElement(name = "uniqueViews", namespace = "")
    public int getUniqueViews() {
        return _uniqueViews;
    }

    public void setUniqueViews(int _uniqueViews) {
        this._uniqueViews = _uniqueViews;
    }

    @XmlElement(name = "productDescription", namespace = "")
    public String getProductDescription() {
        return _productDescription;
    }

    public void setProductDescription(String _productDescription) {
        this._productDescription = _productDescription;
    }

    @XmlElement(name = "orders", namespace = "")
    public int getOrders() {
        return _orders;
    }

    public void setOrders(int _orders) {
        this._orders = _orders;
    }
}
