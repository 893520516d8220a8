/*
 * Addresses "logentries" with a LogEntryDtoListWrapper as data, which is a single object rather
 * than an array, so attachData uses its non-array marshalling.
 */
package at.sms.android.apps.mlc.net.api.request;

import at.sms.business.mlc.rs.dto.LogEntryDtoListWrapper;

/**
 * 
 * This class represents the LogEntryRequest
 * 
 */
public class LogEntryRequest extends ApiRequest<LogEntryDtoListWrapper>
 {

	@Override
	public String getEndpoint() {
		return "logentries";
	}
}
