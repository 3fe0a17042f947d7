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
 * The gift list (giftgiftList: {gifts: [Gift], goldCount}), kept after the first load so that
 * gifts can be looked up by id; and the gift resource list.
 */
public class GiftController {
    private static GiftController mInstance;
    private final List<Gift> mGifts = new ArrayList<Gift>();
    // The signed-in user's gold (goldCount) as the gift list last told it.
    private int mGoldCount;

    public interface OnGiftListListener {
        void onGiftList(List<Gift> gifts);

        void onGiftListFails(String msg);
    }

    /**
     * The gift resource list: {resources, historyGiftRes}, the zips to fetch.
     */
    public interface OnGiftResListener {
        void onGiftGetSuccess(JSONObject obj);

        void onGiftGetFails(String content);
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
                mGoldCount = json.optInt("goldCount");
                listener.onGiftList(gifts);
            }
        }, false);
    }

    /**
     * Asks the server which gift resources to download (giftresourceList); giftIds are the ids
     * held here ("3,7", or ""). The listener is called on the main thread.
     */
    public void requestGiftResList(final OnGiftResListener listener, String giftIds) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("giftIds", giftIds);
        HttpUtil.getAsync(BasePresent.getUrl("giftresourceList"), hp, new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode != 0) {
                    listener.onGiftGetFails(msg);
                } else {
                    listener.onGiftGetSuccess(json);
                }
            }
        }, false);
    }

    public int getGoldCount() {
        return mGoldCount;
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
