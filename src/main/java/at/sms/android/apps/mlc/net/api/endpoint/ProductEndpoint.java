/*
 * Reads product lists, single products and product categories from the server, and posts a points
 * request for a product. The list calls share one pattern: build a Parameter, attach it to a fresh
 * request, run a synchronous GET and parse the body as an array. The id-based calls instead set
 * the request id and parse a single object. Any ApiException from a request passes straight
 * through.
 */
package at.sms.android.apps.mlc.net.api.endpoint;

import at.sms.android.apps.mlc.net.api.request.Parameter;
import at.sms.android.apps.mlc.net.api.request.ProductCategoryRequest;
import at.sms.android.apps.mlc.net.api.request.ProductRequest;
import at.sms.android.apps.mlc.net.api.request.RequirePointsRequest;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.net.api.response.ApiResponse;
import at.sms.business.mlc.rs.dto.ProductCategoryDto;
import at.sms.business.mlc.rs.dto.ProductDto;

import java.util.List;

public class ProductEndpoint {

    /**
     * Returns all productDtos
     * 
     * @throws ApiException
     *             if error occurs
     */
    public static List<ProductDto> readProducts() throws ApiException {
        // Null means no category filter, so all products are requested.
        return readProducts(null);
    }

    /**
     * Returns all productDtos of the given category
     * 
     * @param categoryId
     * @throws ApiException
     *             if error occurs
     */
    public static List<ProductDto> readProducts(Integer categoryId) throws ApiException {

        // Read productDtos

        Parameter parameter = new Parameter();
        parameter.set("limit", "0");

        // A null or negative id adds no categoryId parameter, while 0 and up are sent. This means
        // -1 also returns the unfiltered list.
        if (categoryId != null && categoryId > -1) {
            parameter.set("categoryId", categoryId.toString());
        }

        ProductRequest request = new ProductRequest();
        request.setParameter(parameter);

        ApiResponse<ProductDto> resp = request.get();

        List<ProductDto> productDtos = resp.getResponseArray(ProductDto.class);

        return productDtos;

    }

    /**
     * Creates a points requirement on the server
     * 
     * @param productId
     *            product, which shall be bought
     * @throws ApiException
     *             if error occurs
     */
    public static void requestPoints(int productId) throws ApiException {

        RequirePointsRequest request = new RequirePointsRequest(productId);
        // The response is not read, so success means only that no ApiException was thrown.
        request.post();

    }

    /**
     * Returns a product by its productId
     * 
     * @param productId
     * @throws ApiException
     */
    public static ProductDto readProduct(int productId) throws ApiException {

        // Read productDto

        ProductRequest request = new ProductRequest();
        request.setId(productId);

        ApiResponse<ProductDto> resp = request.get();

        // No status check comes before parsing, so the result is whatever getResponseObject yields
        // for the body.
        ProductDto productDto = resp.getResponseObject(ProductDto.class);

        return productDto;

    }

    /**
     * Returns all productCategoryDtos
     * 
     * @throws ApiException
     *             if error occurs
     */
    public static List<ProductCategoryDto> readCategories() throws ApiException {

        // Read productCategoryDtos

        ProductCategoryRequest request = new ProductCategoryRequest();

        // Unlike the product list, this request sets no limit parameter.
        ApiResponse<ProductCategoryDto> resp = request.get();

        List<ProductCategoryDto> categoryDtos = resp.getResponseArray(ProductCategoryDto.class);

        return categoryDtos;

    }

}
