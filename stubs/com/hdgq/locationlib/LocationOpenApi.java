// Stand-in for the transport ministry's location SDK (needs the ministry's server): a small
// replacement of its server. After init and auth each shipping note has a state:
// start -> STARTED, pause STARTED -> PAUSED, restart PAUSED -> STARTED, stop STARTED or PAUSED ->
// STOPPED, send only when STARTED; a note may be started again once stopped. A step is answered
// with the notes given, or refused for all of them with one of these codes:
// 1001 not initialised, 1002 not authorised, 1003 missing credentials, 1004 no notes or a note
// without a number, 1005 an unknown note, 1006 a note in the wrong state.
package com.hdgq.locationlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationOpenApi {
    private static final String STARTED = "STARTED";
    private static final String PAUSED = "PAUSED";
    private static final String STOPPED = "STOPPED";
    // The time between sends the server asks of a started note.
    private static final long SEND_INTERVAL_MS = 60000;

    private static boolean initialized;
    private static boolean authorized;
    private static final Map<String, String> states = new HashMap<>();

    public static void init(Application application) {
        initialized = true;
    }

    public static void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                            String environment, OnResultListener listener) {
        if (!initialized) {
            listener.onFailure("1001", "SDK未初始化");
        } else if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecurity)
                || TextUtils.isEmpty(enterpriseSenderCode) || TextUtils.isEmpty(environment)) {
            listener.onFailure("1003", "认证信息不完整");
        } else {
            authorized = true;
            listener.onSuccess(new ArrayList<>());
        }
    }

    public static void start(Activity activity, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] notes, OnResultListener listener) {
        answer(step(vehicleNumber, driverName, notes, new ArrayList<>(), STARTED, null, STOPPED), notes, listener);
    }

    public static void send(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] notes, OnSendResultListener listener) {
        List<ShippingNoteInfo> refused = new ArrayList<>();
        String[] refusal = step(vehicleNumber, driverName, notes, refused, STARTED, STARTED);
        if (refusal == null) {
            listener.onSuccess(Arrays.asList(notes));
        } else {
            listener.onFailure(refusal[0], refusal[1], refused);
        }
    }

    public static void pause(Activity activity, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] notes, OnResultListener listener) {
        answer(step(vehicleNumber, driverName, notes, new ArrayList<>(), PAUSED, STARTED), notes, listener);
    }

    public static void restart(Activity activity, String vehicleNumber, String driverName, String remark,
                               ShippingNoteInfo[] notes, OnResultListener listener) {
        answer(step(vehicleNumber, driverName, notes, new ArrayList<>(), STARTED, PAUSED), notes, listener);
    }

    public static void stop(Activity activity, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] notes, OnResultListener listener) {
        answer(step(vehicleNumber, driverName, notes, new ArrayList<>(), STOPPED, STARTED, PAUSED), notes, listener);
    }

    private static void answer(String[] refusal, ShippingNoteInfo[] notes, OnResultListener listener) {
        if (refusal == null) {
            listener.onSuccess(Arrays.asList(notes));
        } else {
            listener.onFailure(refusal[0], refusal[1]);
        }
    }

    // Moves every note from one of the states in from (null: never started) to the state to and
    // fills in the answer, or returns {code, message} and the refused notes, changing nothing.
    private static String[] step(String vehicleNumber, String driverName, ShippingNoteInfo[] notes,
                                 List<ShippingNoteInfo> refused, String to, String... from) {
        if (!initialized) {
            return new String[]{"1001", "SDK未初始化"};
        }
        if (!authorized) {
            return new String[]{"1002", "SDK未认证"};
        }
        if (notes.length == 0) {
            return new String[]{"1004", "运单为空"};
        }
        String[] refusal = null;
        for (ShippingNoteInfo note : notes) {
            String state = states.get(note.shippingNoteNumber);
            if (TextUtils.isEmpty(note.shippingNoteNumber)) {
                refusal = new String[]{"1004", "运单号为空"};
            } else if (Arrays.asList(from).contains(state)) {
                continue;
            } else if (state == null) {
                refusal = new String[]{"1005", "运单不存在: " + note.shippingNoteNumber};
            } else {
                refusal = new String[]{"1006", "运单" + note.shippingNoteNumber + "当前状态为" + state + "，不能执行此操作"};
            }
            refused.add(note);
        }
        if (refusal != null) {
            return refusal;
        }
        for (ShippingNoteInfo note : notes) {
            states.put(note.shippingNoteNumber, to);
            note.vehicleNumber = vehicleNumber;
            note.driverName = driverName;
            note.interval = SEND_INTERVAL_MS;
        }
        return null;
    }
}
