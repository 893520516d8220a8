/*
 * Uploads a batch of log entries in a single POST by copying the list into the array-based wrapper
 * that the request body expects.
 */
package at.sms.android.apps.mlc.net.api.endpoint;

import at.sms.android.apps.mlc.net.api.request.LogEntryRequest;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.business.mlc.rs.dto.LogEntryDto;
import at.sms.business.mlc.rs.dto.LogEntryDtoListWrapper;

import java.util.List;

public class LogEntryEndpoint {

    /**
     * Sends the given log entries to the server
     * 
     * @param logEntryDtos
     * @throws ApiException
     */
    public static void postLogEntries(List<LogEntryDto> logEntryDtos) throws ApiException {

        LogEntryRequest request = new LogEntryRequest();

        LogEntryDtoListWrapper logEntries = new LogEntryDtoListWrapper();

        // The list must not be null, since size() is read. An empty list posts an empty array, and
        // the order is kept index for index.
        LogEntryDto[] arrayLogEntryDto = new LogEntryDto[logEntryDtos.size()];
        for (int i = 0; i < logEntryDtos.size(); i++) {
            arrayLogEntryDto[i] = logEntryDtos.get(i);
        }

        logEntries.setLogEntryDto(arrayLogEntryDto);

        request.setData(logEntries);

        request.post();

    }

}
