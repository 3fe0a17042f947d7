package com.priviren.model.msg;

import com.base.utils.LogWriter;
import com.priviren.websocket.MessageDistribute;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The rooms (due-chat ids) this app has joined on the message channel. A room stays joined until
 * onDestroy, and is joined again whenever the channel reconnects.
 */
public class MessageDispatcher {
    private static final String TAG = "MessageDispatcher";

    private static volatile MessageDispatcher mInstance;

    private final Set<String> mRooms = new LinkedHashSet<>();

    public static MessageDispatcher getInstance() {
        if (mInstance == null) {
            synchronized (MessageDispatcher.class) {
                if (mInstance == null) {
                    mInstance = new MessageDispatcher();
                }
            }
        }
        return mInstance;
    }

    private MessageDispatcher() {
    }

    public void joinRoom(String roomId) {
        synchronized (mRooms) {
            mRooms.add(roomId);
        }
        sendRoomFrame("join_room", roomId);
    }

    public void onDestroy(String roomId) {
        boolean joined;
        synchronized (mRooms) {
            joined = mRooms.remove(roomId);
        }
        if (joined) {
            sendRoomFrame("leave_room", roomId);
        }
    }

    /**
     * Called when the channel opens: joins every room again.
     */
    public void rejoinRooms() {
        String[] rooms;
        synchronized (mRooms) {
            rooms = mRooms.toArray(new String[0]);
        }
        for (String roomId : rooms) {
            sendRoomFrame("join_room", roomId);
        }
    }

    private void sendRoomFrame(String action, String roomId) {
        try {
            JSONObject frame = new JSONObject();
            frame.put("action", action);
            frame.put("roomId", roomId);
            // When the channel is down the room is joined on the next open.
            MessageDistribute.getInstance().send(frame);
        } catch (JSONException e) {
            LogWriter.e(TAG, e.toString());
        }
    }
}
