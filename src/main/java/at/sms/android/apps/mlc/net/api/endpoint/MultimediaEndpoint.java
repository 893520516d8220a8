/*
 * Fetches multimedia descriptors and their binary content by id. For content, it sizes the request
 * to the screen using a width taken from a resource and scaled by display density. A density
 * bucket name serves as the fallback, and the caller's MIME type is passed through to the request.
 */
package at.sms.android.apps.mlc.net.api.endpoint;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.request.MultimediaRequest;
import at.sms.android.apps.mlc.net.api.request.Parameter;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.net.api.response.ApiResponse;
import at.sms.business.mlc.rs.dto.MultimediaDto;

public class MultimediaEndpoint {

    /**
     * Returns multimedia descriptor by id
     * 
     * @param multimediaId
     * @throws ApiException
     */
    public static MultimediaDto getMultimedia(int multimediaId) throws ApiException {

        // Send request

        MultimediaRequest request = new MultimediaRequest();
        request.setId(multimediaId);

        ApiResponse<MultimediaDto> resp = request.get();

        MultimediaDto multimediaDto = resp.getResponseObject(MultimediaDto.class);

        return multimediaDto;

    }

    /**
     * Returns multimedia data by id
     * 
     * @param multimediaId
     * @param mimeType
     * @throws ApiException
     */
    public static byte[] getMultimediaData(int multimediaId, String mimeType) throws ApiException {

        // Get density

        Resources resources = App.getContext().getResources();
        int width = resources.getInteger(R.integer.multimedia_width);
        // Converts the resource value to pixels: for example, 300 at density 2.0 becomes 600. The
        // cast truncates any fraction.
        width = (int) (width * resources.getDisplayMetrics().density);

        int densityDpi = resources.getDisplayMetrics().densityDpi;

        // Any densityDpi other than exactly high, medium or low keeps xh.
        Density density = Density.xh;

        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            density = Density.h;
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            density = Density.m;
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            density = Density.l;
        }

        // Send request

        Parameter parameter = new Parameter();
        // The two parameters are exclusive: density is sent only when the scaled width is zero or
        // less.
        if (width > 0) {
            parameter.set("width", Integer.toString(width));
        } else {
            parameter.set("density", density.name());
        }

        MultimediaRequest request = new MultimediaRequest();
        request.setMimeType(mimeType);
        request.setParameter(parameter);
        request.setId(multimediaId);

        ApiResponse<MultimediaDto> resp = request.get();

        // The status code is not checked, so the raw response bytes are returned as received.
        byte[] image = resp.getResponse();

        return image;

    }

    // Constant names are sent to the server as the density parameter
    private enum Density {
        xh, h, m, l;
    }

}
