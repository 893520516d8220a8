/*
 * Runs product refreshes off the main thread. Each start request is queued as a message on one
 * background HandlerThread, so requests are handled one after another in arrival order. Without a
 * product id, the handler reloads a category's products from the server into the database and
 * broadcasts START, then END. It then reconciles each product's multimedia links, fetches its
 * teaser and sends one UPDATED per product. With a product id, it only retries that product's
 * images and broadcasts a MULTIMEDIA_UPDATED for each item. Every message ends with stopSelfResult
 * for its own start id.
 */
package at.sms.android.apps.mlc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dao.MultimediasDb;
import at.sms.android.apps.mlc.db.dao.Product2MultimediaDb;
import at.sms.android.apps.mlc.db.dao.ProductDb;
import at.sms.android.apps.mlc.db.dto.Multimedia;
import at.sms.android.apps.mlc.db.dto.Product;
import at.sms.android.apps.mlc.net.api.endpoint.MultimediaEndpoint;
import at.sms.android.apps.mlc.net.api.endpoint.ProductEndpoint;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.business.mlc.rs.dto.MultimediaDto;
import at.sms.business.mlc.rs.dto.ProductDto;

import java.util.List;

/**
 * Service to update products from server.
 * 
 */
public class ProductUpdateService extends Service {

    /**
     * Extra keys read from the start intent; a missing CATEGORY_ID or PRODUCT_ID reads as -1.
     */
    public static final String CATEGORY_ID = "categoryId";
    public static final String PRODUCT_ID = "productId";
    public static final String PRODUCTS = "stores";

    public static final String FINISH_INTENT = "finishIntent";
    public static final String INTENT_EXTRA_ON_FINISH_INTENT = "on_finish_intent";
    public static final String INTENT_EXTRA_PRODUCT_ID = "product_id";
    public static final String INTENT_EXTRA_MULTIMEDIA_ID = "multimedia_id";
    public static final String INTENT_EXTRA_SUCCESS = "success";

    /**
     * Actions are built from the app's broadcast prefix. For a category refresh the order is
     * START, then END or ERROR, then on success one UPDATED per product.
     */
    public static final String INTENT_PRODUCT_LIST_UPDATE_START = App.getBroadcastPrefix() + ".service.PRODUCT_LIST_UPDATE_START";
    public static final String INTENT_PRODUCT_LIST_UPDATED = App.getBroadcastPrefix() + ".service.PRODUCT_LIST_UPDATED";
    public static final String INTENT_PRODUCT_LIST_UPDATE_END = App.getBroadcastPrefix() + ".service.PRODUCT_LIST_UPDATE_END";
    public static final String INTENT_PRODUCT_LIST_UPDATE_ERROR = App.getBroadcastPrefix() + ".service.PRODUCT_LIST_UPDARE_ERROR";

    public static final String INTENT_PRODUCT_MULTIMEDIA_UPDATED = App.getBroadcastPrefix() + ".service.PRODUCT_MULTIMEDIA_UPDATED";

    /**
     * Created by the first onStartCommand and shared by every later start; null until then.
     */
    private ServiceHandler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Routes the legacy callback through onStartCommand so both entry points queue work the
        // same way.
        onStartCommand(intent, 0, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only one worker thread per service instance, and later starts reuse its looper, so
        // requests never run in parallel.
        if (handler == null) {
            HandlerThread thread = new HandlerThread("UpdateThread", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new ServiceHandler(thread.getLooper());
        }

        Message msg = handler.obtainMessage();
        // The start id travels with the message so the handler can stop the service for exactly
        // this request.
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
        // The system may restart the service after killing it and then passes a null intent, which
        // handleMessage treats as a start without extras.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Quitting the looper ends the worker thread and drops any messages still queued. If
            // no start ever created the handler, the resulting exception is caught and logged.
            handler.getLooper().quit();
        } catch (Exception ex) {
            App.error("error stopping thread", ex);
        }
    }

    private class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = App.getContext();
            // A restart after the system killed the service brings a null intent, which is taken
            // as a start without extras.
            Intent sIntent = msg.obj != null ? (Intent) msg.obj : new Intent();
            // A product id of -1 selects a category refresh; any other value selects an image
            // retry for that product only.
            int updateProductId = sIntent.getIntExtra(PRODUCT_ID, -1);
            int categoryId = sIntent.getIntExtra(CATEGORY_ID, -1);
            int startId = msg.arg1;

            if (updateProductId == -1) {
                context.sendOrderedBroadcast(new Intent(INTENT_PRODUCT_LIST_UPDATE_START), null);

                try {
                    List<ProductDto> dtos = ProductEndpoint.readProducts(categoryId);
                    // Clearing happens only after readProducts returned, so an ApiException from
                    // the server call leaves the old category rows in place.
                    ProductDb.clearTable(categoryId);
                    // On a null or empty result the category stays empty, and only END is sent
                    // after START.
                    if (dtos != null && dtos.size() > 0) {
                        for (ProductDto dto : dtos) {
                            ProductDb.saveProduct(Product.fromDto(dto));
                        }

                        // we are now done updating the product list
                        Intent i = new Intent(INTENT_PRODUCT_LIST_UPDATE_END);
                        context.sendOrderedBroadcast(i, null);
                        // all products are now in the DB and ready to be used. Lets download all
                        // images
                        for (ProductDto dto : dtos) {
                            // UPDATED for a product is sent only after its images are reconciled,
                            // so a receiver finds the teaser's data or its failed flag already
                            // stored.
                            updateMultimedias(dto);
                            Intent intent = new Intent(INTENT_PRODUCT_LIST_UPDATED);
                            intent.putExtra(INTENT_EXTRA_PRODUCT_ID, dto.getProductId());
                            context.sendOrderedBroadcast(intent, null);
                        }
                    } else {
                        context.sendOrderedBroadcast(new Intent(INTENT_PRODUCT_LIST_UPDATE_END), null);
                    }
                } catch (ApiException aex) {
                    // Listeners waiting for END after START must also handle ERROR, which replaces
                    // it here.
                    Intent i = new Intent(INTENT_PRODUCT_LIST_UPDATE_ERROR);
                    context.sendOrderedBroadcast(i, null);
                }
            } else {
                // Image retry path: works on the multimedia items linked to the product as stored
                // in the database.
                List<Multimedia> multimedias = Product2MultimediaDb.getMultimedias(updateProductId);
                for (int i = 0; i < multimedias.size(); i++) {
                    Multimedia multimedia = multimedias.get(i);
                    // try again to download image here
                    if (multimedia.isDownloadFailed()) {
                        // Writing the cleared flag back lets other readers treat the item as
                        // pending again before it is retried below.
                        multimedia.setDownloadFailed(false);
                        MultimediasDb.updateMultimedia(multimedia);
                    }
                    // Items that already have data are dropped from the list, so the second loop
                    // downloads only missing ones. The i-- keeps the index on the element that
                    // slid into this slot. Example: for [A with data, B], A is removed at 0, i
                    // becomes -1, and the next step visits B at 0.
                    if (multimedia.getData() != null) {
                        multimedias.remove(i);
                        i--;
                    }
                    // Sent for every item, including those still missing data, so listeners can
                    // refresh before downloads begin.
                    Intent intent = new Intent(INTENT_PRODUCT_MULTIMEDIA_UPDATED);
                    intent.putExtra(PRODUCT_ID, updateProductId);
                    intent.putExtra(INTENT_EXTRA_MULTIMEDIA_ID, multimedia.getId());
                    context.sendOrderedBroadcast(intent, null);
                }

                for (Multimedia m : multimedias) {
                    // downloadMultimediaData sets either the data or the failed flag, and the
                    // result is stored either way.
                    downloadMultimediaData(m);
                    MultimediasDb.updateMultimedia(m);
                    Intent intent = new Intent(INTENT_PRODUCT_MULTIMEDIA_UPDATED);
                    intent.putExtra(PRODUCT_ID, updateProductId);
                    intent.putExtra(INTENT_EXTRA_MULTIMEDIA_ID, m.getId());
                    context.sendOrderedBroadcast(intent, null);
                }
            }

            // stopSelfResult stops only when startId is the latest start, so a newer queued
            // request keeps the service alive.
            ProductUpdateService.this.stopSelfResult(startId);
        }

        /**
         * Reconciles a product's stored multimedia links with the server's list, then makes sure
         * the teaser has data. Returns false only when a teaser download failed. The local list is
         * a working set of matched and added items, used to find the teaser.
         */
        private boolean updateMultimedias(ProductDto productDto) throws ApiException {
            List<Multimedia> multimedias = Product2MultimediaDb.getMultimedias(productDto.getProductId());

            List<MultimediaDto> mDtos = productDto.getMultimediaDtos();
            Integer teaserId = productDto.getTeaserImageId();
            boolean gotTeaser = false;
            boolean success = true;

            // Without a server multimedia list the stored links stay untouched, and only the
            // teaser fallback below runs.
            if (mDtos != null) {
                // First pass: items the server no longer lists lose both their multimedia row and
                // their link to this product. Stepping i back after a removal keeps the next
                // element from being skipped.
                for (int i = 0; i < multimedias.size(); i++) {
                    Multimedia multimedia = multimedias.get(i);
                    boolean found = false;
                    for (MultimediaDto mDto : mDtos) {
                        if (mDto.getMultimediaId() == multimedia.getId()) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        MultimediasDb.deleteMultimedia(multimedia.getId());
                        Product2MultimediaDb.deleteProduct2Multimedia(productDto.getProductId(), multimedia.getId());
                        multimedias.remove(i);
                        i--;
                    }
                }

                // Second pass: for each server item already stored, the stored copy is replaced
                // when the server copy is newer or the old download failed. The matched DTO is
                // then removed, so only new items remain for the third pass.
                for (int i = 0; i < mDtos.size(); i++) {
                    MultimediaDto mDto = mDtos.get(i);
                    for (int j = 0; j < multimedias.size(); j++) {
                        Multimedia multimedia = multimedias.get(j);
                        if (mDto.getMultimediaId() == multimedia.getId()) {
                            // Missing timestamps count as 0. Example: stored null (0) against
                            // server 5 gives 5 > 0, so the item is rebuilt from the DTO.
                            long multimediaModified = multimedia.getModified() == null ? 0 : multimedia.getModified();
                            long dtoModified = mDto.getModified() == null ? 0 : mDto.getModified();

                            // A failed download is replaced below, so it is removed here too.
                            if (dtoModified >= multimediaModified || multimedia.isDownloadFailed()) {
                                multimedias.remove(j);
                            }
                            /* Also update Multimedia if an old download has failed */
                            if (dtoModified > multimediaModified || multimedia.isDownloadFailed()) {
                                // The rebuilt item overwrites the stored row and is put back at
                                // the same index. With equal timestamps and no failure, the item
                                // was removed above and is not put back. The teaser is then found
                                // through the database lookup after this block.
                                multimedia = Multimedia.fromDto(mDto);
                                multimedias.add(j, multimedia);
                                MultimediasDb.updateMultimedia(multimedia);
                            }

                            // This removes from the product DTO's own list in place; i-- and break
                            // move on to the next DTO.
                            mDtos.remove(i);
                            i--;
                            break;
                        }
                    }
                }

                // Third pass: server items not yet matched. An existing multimedia row is reused,
                // and only the product link is saved, with its sort order or 0 when missing.
                for (MultimediaDto mDto : mDtos) {
                    Multimedia multimedia = MultimediasDb.getMultimedia(mDto.getMultimediaId());
                    if (multimedia == null) {
                        multimedia = Multimedia.fromDto(mDto);
                        MultimediasDb.saveMultimedia(multimedia);
                    }
                    int sortOrder = mDto.getSortOrder() == null ? 0 : mDto.getSortOrder();
                    Product2MultimediaDb.saveProduct2Multimedia(productDto.getProductId(), multimedia.getId(), sortOrder);
                    multimedias.add(multimedia);
                }

                // A teaser id of null, 0 or below means there is no teaser.
                if (teaserId != null && teaserId > 0) {
                    for (Multimedia multimedia : multimedias) {
                        if (multimedia.getId() == teaserId) {
                            // Only the teaser is downloaded here; the product's other images are
                            // left for the per-product retry path.
                            if (multimedia.getData() == null) {
                                downloadMultimediaData(multimedia);
                                MultimediasDb.updateMultimedia(multimedia);

                                if (multimedia.isDownloadFailed()) {
                                    success = false;
                                }
                            }
                            gotTeaser = true;
                        }
                    }
                }
            }

            // Fallback when the teaser was not in the working list, for example with no server
            // multimedia list. It is looked up locally or its metadata is fetched, then its data
            // is downloaded.
            if (teaserId != null && teaserId > 0 && !gotTeaser) {
                try {
                    Multimedia multimedia = MultimediasDb.getMultimedia(teaserId);
                    if (multimedia == null) {
                        MultimediaDto mDto = MultimediaEndpoint.getMultimedia(teaserId);
                        multimedia = Multimedia.fromDto(mDto);
                        MultimediasDb.saveMultimedia(multimedia);
                    }
                    if (multimedia.getData() == null) {
                        downloadMultimediaData(multimedia);
                        MultimediasDb.updateMultimedia(multimedia);

                        if (multimedia.isDownloadFailed()) {
                            success = false;
                        }
                    }
                } catch (ApiException ex) {
                    // When the metadata call fails, a row holding only the id and the failed flag
                    // is stored; success stays true in this case.
                    Multimedia m = new Multimedia();
                    m.setId(teaserId);
                    m.setDownloadFailed(true);
                    MultimediasDb.saveMultimedia(m);
                    App.warn("failed to get teaser " + teaserId);
                }
            }

            return success;
        }

        /**
         * Items that already have data are skipped. Success clears the failed flag, and an
         * ApiException sets it and leaves data null. Only the object changes; callers store it.
         */
        private void downloadMultimediaData(Multimedia multimedia) {
            if (multimedia.getData() == null) {
                try {
                    byte[] image = MultimediaEndpoint.getMultimediaData(multimedia.getId(), multimedia.getMimeType());
                    multimedia.setData(image);
                    multimedia.setDownloadFailed(false);
                } catch (ApiException e) {
                    multimedia.setDownloadFailed(true);
                    App.warn("failed to download image");
                }
            }
        }
    }
}
