package com.priviren.fragment.live.logic;

import com.base.http.HttpParam;
import com.base.http.HttpUtil;
import com.base.http.JSONResponse;
import com.google.gson.Gson;
import com.priviren.logic.UserMgr;
import com.priviren.logic.present.BasePresent;
import com.priviren.model.Gift;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift list (giftgiftList: {gifts: [Gift]}), kept after the first load so that gifts can be
 * looked up by id.
 */
public class GiftController {
    private static GiftController mInstance;
    private final List<Gift> mGifts = new ArrayList<Gift>();

    public interface OnGiftListListener {
        void onGiftList(List<Gift> gifts);

        void onGiftListFails(String msg);
    }

    public static synchronized GiftController getInstance() {
        if (mInstance == null) {
            mInstance = new GiftController();
        }
        return mInstance;
    }

    /**
     * Loads the gift list from the server and keeps it; the listener is called on the main thread.
     */
    public void requestGiftList(final OnGiftListListener listener) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        HttpUtil.getAsync(BasePresent.getUrl("giftgiftList"), hp, new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode != 0) {
                    listener.onGiftListFails(msg);
                    return;
                }
                List<Gift> gifts = new ArrayList<Gift>();
                JSONArray array = json.optJSONArray("gifts");
                Gson gson = new Gson();
                for (int i = 0; array != null && i < array.length(); i++) {
                    gifts.add(gson.fromJson(array.optJSONObject(i).toString(), Gift.class));
                }
                synchronized (mGifts) {
                    mGifts.clear();
                    mGifts.addAll(gifts);
                }
                listener.onGiftList(gifts);
            }
        }, false);
    }

    /**
     * The gift with this id from the last loaded list, or null.
     */
    public Gift getGiftById(int id) {
        synchronized (mGifts) {
            for (Gift gift : mGifts) {
                if (gift.id == id) {
                    return gift;
                }
            }
        }
        return null;
    }
}
