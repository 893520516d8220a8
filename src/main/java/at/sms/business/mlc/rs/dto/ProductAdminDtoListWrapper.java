/*
 * Wraps a list of ProductAdminDto under the ProductAdminDtoes root, with each item written as a
 * repeated ProductAdminDto element.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ProductAdminDtoes", namespace = "")
@XmlType(name = "productAdminDtoListWrapper", namespace = "")
public class ProductAdminDtoListWrapper implements Serializable {

	private List<ProductAdminDto> _productAdminDtoList;
	/**
	 * Written as the totalLength attribute on the root element and marked required. As a primitive
	 * int it defaults to 0, and it is set separately from the list size.
	 */
	private int _totalLength;
	
	@XmlAttribute(name = "totalLength", namespace = "", required = true)
	public int getTotalLength() {
		return _totalLength;
	}
	public void setTotalLength(int totalLength) {
		_totalLength = totalLength;
	}
	
	@XmlElement(name = "ProductAdminDto", namespace = "")
	public List<ProductAdminDto> getProductAdminDtoList() {
		return _productAdminDtoList;
	}
	public void setProductAdminDtoList(List<ProductAdminDto> productAdminDtoList) {
		_productAdminDtoList = productAdminDtoList;
	}
}
