/*
 * Reads the store list and single stores from the server, parsing the response bodies into
 * StoreDto objects through ApiResponse.
 */
package at.sms.android.apps.mlc.net.api.endpoint;

import at.sms.android.apps.mlc.net.api.request.Parameter;
import at.sms.android.apps.mlc.net.api.request.StoreRequest;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.net.api.response.ApiResponse;
import at.sms.business.mlc.rs.dto.StoreDto;

import java.util.List;

public class StoreEndpoint {

    /**
     * Returns all storeDtos
     * 
     * @throws ApiException
     */
    public static List<StoreDto> readStores() throws ApiException {

        // Read storeDtos

        Parameter parameter = new Parameter();
        // limit goes out as the string 0. No status check follows, so the list is whatever
        // getResponseArray parses from the body.
        parameter.set("limit", "0");

        StoreRequest request = new StoreRequest();
        request.setParameter(parameter);

        ApiResponse<StoreDto> resp = request.get();

        List<StoreDto> storeDtos = resp.getResponseArray(StoreDto.class);

        return storeDtos;

    }

    /**
     * Returns a store by its storeId
     * 
     * @param storeId
     * @throws ApiException
     */
    public static StoreDto readStore(int storeId) throws ApiException {

        // Read storeDto

        StoreRequest request = new StoreRequest();
        request.setId(storeId);

        ApiResponse<StoreDto> resp = request.get();

        // Unlike readStores, the single-store read attaches no limit parameter. The body is parsed
        // as one object without a status check.
        StoreDto storeDto = resp.getResponseObject(StoreDto.class);

        return storeDto;

    }

}
