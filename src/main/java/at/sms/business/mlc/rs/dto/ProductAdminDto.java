/*
 * Extends ProductDto with a list of MultimediaAdminDto entries, marshalled as repeated
 * multimediaAdminDtos elements beside the inherited multimediaDtos list; the two lists are
 * independent fields, and either can be null.
 */
package at.sms.business.mlc.rs.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ProductAdminDto", namespace = "")
@XmlType(name = "productAdminDto", namespace = "")
public class ProductAdminDto extends ProductDto{

	private List<MultimediaAdminDto> _multimediaAdminDtos;

	@XmlElement(name = "multimediaAdminDtos", namespace = "")
	public List<MultimediaAdminDto> getMultimediaAdminDtos() {
		return _multimediaAdminDtos;
	}
	public void setMultimediaAdminDtos(List<MultimediaAdminDto> multimediaAdminDtos) {
		_multimediaAdminDtos = multimediaAdminDtos;
	}

}
