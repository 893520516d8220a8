/*
 * Thin static wrappers around CardRequest that fetch a card by id, either as a parsed CardDto or
 * as raw barcode image bytes. The image call adds an image MIME type and a screen-density
 * parameter to the request. Each call builds a fresh request and runs it synchronously, and any
 * ApiException from the request passes through to the caller.
 */
package at.sms.android.apps.mlc.net.api.endpoint;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.net.HttpURLConnection;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.net.api.request.CardRequest;
import at.sms.android.apps.mlc.net.api.request.Parameter;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.net.api.response.ApiResponse;
import at.sms.business.mlc.rs.dto.CardDto;

public class CardEndpoint {

    /**
     * Returns card by Id
     * 
     * @param id
     * @throws ApiException
     */
    public static CardDto getCard(int id) throws ApiException {

        CardDto card = null;

        CardRequest request = new CardRequest(id);
        ApiResponse<CardDto> resp = request.get();

        // Only HTTP 200 parses a body. Any other status leaves card null, so callers get null
        // rather than an exception for a non-OK reply.
        switch (resp.getStatusCode()) {
            case HttpURLConnection.HTTP_OK: {
                card = resp.getResponseObject(CardDto.class);
            }
        }

        return card;

    }

    /**
     * Returns barcode image
     * 
     * @param id
     * @throws ApiException
     */
    public static byte[] getBarcodeImage(int id) throws ApiException {

        // Get density

        Resources resources = App.getContext().getResources();
        int densityDpi = resources.getDisplayMetrics().densityDpi;

        // Defaults to xh. Any densityDpi other than exactly high, medium or low, for example 320
        // or 480, keeps xh.
        Density density = Density.xh;

        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            density = Density.h;
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            density = Density.m;
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            density = Density.l;
        }

        // Barcode image request

        Parameter parameter = new Parameter();
        parameter.set("density", density.name());

        CardRequest request = new CardRequest(id);
        request.setParameter(parameter);
        request.setMimeType("image/*");

        ApiResponse<CardDto> resp = request.get();

        // The status code is not checked here, so the raw body bytes are returned whatever the
        // server answered.
        byte[] image = resp.getResponse();

        return image;

    }

    // Constant names are sent to the server as the density parameter
    private enum Density {
        xh, h, m, l;
    }

}
