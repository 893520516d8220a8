/*
 * Refreshes the store list off the main thread: each start request becomes a message on one
 * background HandlerThread and is handled in arrival order. A full refresh broadcasts START and
 * replaces the stored stores with the server list. It then makes sure each store's teaser is
 * stored with data and linked to the store, and broadcasts END, or ERROR on an ApiException. Each
 * message ends with stopSelfResult for its own start id, so the service stops once the latest
 * request is done.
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
import at.sms.android.apps.mlc.db.dao.Store2MultimediaDb;
import at.sms.android.apps.mlc.db.dao.StoreDb;
import at.sms.android.apps.mlc.db.dto.Multimedia;
import at.sms.android.apps.mlc.db.dto.Store;
import at.sms.android.apps.mlc.net.api.endpoint.MultimediaEndpoint;
import at.sms.android.apps.mlc.net.api.endpoint.StoreEndpoint;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.business.mlc.rs.dto.MultimediaDto;
import at.sms.business.mlc.rs.dto.StoreDto;

import java.util.List;

public class StoresUpdateService extends Service {

    public static final String STORE_ID = "storeId";
    public static final String STORES = "stores";

    public static final String FINISH_INTENT = "finishIntent";

    public static final String INTENT_STORE_LIST_UPDATE_START = App.getBroadcastPrefix() + ".service.STORE_LIST_UPDATE_START";
    public static final String INTENT_STORE_LIST_UPDATED = App.getBroadcastPrefix() + ".service.STORE_LIST_UPDATED";
    public static final String INTENT_STORE_LIST_UPDATE_END = App.getBroadcastPrefix() + ".service.STORE_LIST_UPDATE_END";
    public static final String INTENT_STORE_LIST_UPDATE_ERROR = App.getBroadcastPrefix() + ".service.STORE_LIST_UPDATE_ERROR";

    /**
     * Created by the first start and shared by all later ones.
     */
    private ServiceHandler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Legacy entry point, forwarded so it queues work exactly like onStartCommand.
        onStartCommand(intent, 0, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One worker per service instance, so requests never run in parallel.
        if (handler == null) {
            HandlerThread thread = new HandlerThread("UpdateThread", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();

            handler = new ServiceHandler(thread.getLooper());
        }

        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
        // The system may restart the service after killing it and then passes a null intent, which
        // handleMessage treats as a full refresh.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Ends the worker thread and drops queued requests. If no start ever created the
            // handler, the exception is caught and logged.
            handler.getLooper().quit();
        }
        catch (Exception ex) {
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
            // A missing STORE_ID yields -1, which means a full refresh, and so does the null intent
            // of a restart after the system killed the service. Any given store id just reports END
            // without doing any work.
            int updateStoreId = msg.obj != null ? ((Intent) msg.obj).getIntExtra(STORE_ID, -1) : -1;
            int startId = msg.arg1;

            if (updateStoreId == -1) {
                context.sendOrderedBroadcast(new Intent(INTENT_STORE_LIST_UPDATE_START), null);

                try {
                    List<StoreDto> dtos = StoreEndpoint.readStores();
                        // The table is cleared only when the server returned stores; a null or
                        // empty list keeps the old rows and still reports END.
                        if (dtos != null && dtos.size() > 0) {
                            StoreDb.clearTable();
                            // Every store is saved before any teaser is fetched.
                            for (StoreDto dto : dtos) {
                                StoreDb.saveStore(Store.fromDto(dto));
                            }
                            for (StoreDto dto : dtos) {
                                //add teaser images:
                                if(!MultimediasDb.isMultimediaPersistant(dto.getTeaserImageId())){
                                    MultimediaDto mDto = MultimediaEndpoint.getMultimedia(dto.getTeaserImageId());
                                    Multimedia m = Multimedia.fromDto(mDto);
                                    MultimediasDb.deleteMultimedia(m.getId());
                                    MultimediasDb.saveMultimedia(m);
                                    if(m.getData() == null){
                                        // An ApiException here or in the other branch ends the
                                        // loop. The remaining teasers are then missing, and ERROR
                                        // is sent.
                                        m.setData(MultimediaEndpoint.getMultimediaData(m.getId(), m.getMimeType()));
                                        MultimediasDb.updateMultimedia(m);
                                        // Deleting the link before saving it keeps a single
                                        // store-to-teaser row with sort order 1. The link is
                                        // written only when data had to be downloaded.
                                        Store2MultimediaDb.deleteStore2Multimedia(dto.getStoreId(), m.getId());
                                        Store2MultimediaDb.saveStore2Multimedia(dto.getStoreId(), m.getId(), 1);
                                    }
                                }else{
                                    // For a teaser already stored, only missing data is
                                    // downloaded, using the stored id and MIME type.
                                    Multimedia m = MultimediasDb.getMultimedia(dto.getTeaserImageId());
                                    if(m.getData() == null){
                                        m.setData(MultimediaEndpoint.getMultimediaData(m.getId(), m.getMimeType()));
                                        MultimediasDb.updateMultimedia(m);
                                        Store2MultimediaDb.deleteStore2Multimedia(dto.getStoreId(), m.getId());
                                        Store2MultimediaDb.saveStore2Multimedia(dto.getStoreId(), m.getId(), 1);
                                    }
                                }
                            }
                    }
                    Intent i = new Intent(INTENT_STORE_LIST_UPDATE_END);
                    context.sendOrderedBroadcast(i, null);
                }
                catch (ApiException aex) {
                    // ERROR replaces END, and any stores saved before the failure remain in the
                    // database.
                    Intent i = new Intent(INTENT_STORE_LIST_UPDATE_ERROR);
                    context.sendOrderedBroadcast(i, null);
                }
            }
            else {
                Intent i = new Intent(INTENT_STORE_LIST_UPDATE_END);
                context.sendOrderedBroadcast(i, null);
            }
            // Stops the service only if no newer start has arrived.
            StoresUpdateService.this.stopSelfResult(startId);
        }
    }
    
    
}
