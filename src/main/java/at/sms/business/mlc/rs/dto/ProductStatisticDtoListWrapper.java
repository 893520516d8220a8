/*
 * Wraps a list of ProductStatisticDto under the ProductStatisticDtoes root for JAXB output, with
 * each entry written as a repeated ProductStatisticDto element. The entry type is imported from
 * the resource package rather than this dto package.
 */
package at.sms.business.mlc.rs.dto;

import at.sms.business.mlc.rs.resource.ProductStatisticDto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ProductStatisticDtoes", namespace = "")
@XmlType(name = "productStatisticDtoListWrapper", namespace = "")
public class ProductStatisticDtoListWrapper implements Serializable {
	
	private List<ProductStatisticDto> _productStatisticDto;
	/**
	 * Marshalled as the totalLength attribute, which is marked required. The caller sets it, it is
	 * not derived from the list, and it defaults to 0.
	 */
	private int _totalLength;
	
	@XmlAttribute(name = "totalLength", namespace = "", required = true)
	public int getTotalLength() {
		return _totalLength;
	}
	public void setTotalLength(int totalLength) {
		_totalLength = totalLength;
	}
	
	@XmlElement(name = "ProductStatisticDto", namespace = "")
	public List<ProductStatisticDto> getProductStatisticDto() {
		return _productStatisticDto;
	}
	public void setProductStatisticDto(
			List<ProductStatisticDto> productStatisticDto) {
		_productStatisticDto = productStatisticDto;
	}

}
