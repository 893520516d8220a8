/*
 * Addresses the "devices" endpoint, with DeviceDto as the attached data type.
 */
package at.sms.android.apps.mlc.net.api.request;

import at.sms.business.mlc.rs.dto.DeviceDto;

public class DeviceRequest extends ApiRequest<DeviceDto> {

	@Override
	public String getEndpoint() {
		return "devices";
	}
	
}
