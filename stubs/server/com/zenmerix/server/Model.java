package com.zenmerix.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the backend server stand-in keeps in memory. Field names are the JSON keys the app reads,
 * so a record is sent as it is; transient fields stay on the server. Money is in fen, times in
 * Unix seconds, distances in metres, coordinates GCJ-02.
 */
final class Model {

    private Model() {
    }

    static final class User {
        int uid;
        String mobile;
        String token;
        /** 0 not authenticated, 10 deposit required, 20 may ride, 30 under review. */
        int status;
        String wechatId = "";
        String wechatName = "";
        transient String userName;
        transient String idNumber;
        transient long balance;
        /** The deposit held. */
        transient long deposit;
        transient int refundStatus;
        transient String pushId;
        transient String xiaomiPush;
        transient String deviceToken;
        transient String bankName;
        transient String cardNumber;
    }

    static final class Bike {
        int id;
        String frameID;
        String headID;
        double lat;
        double lng;
        int surplusJou;
        /** 20 available, 30 reserved, 10 in use, 40 maintenance, 80 available outside the region. */
        int status;
        int discountType;
        int discountValue;
        /** A lock that never answers: its unlock times out. */
        boolean lockOffline;
        /** A lock that answers it can't open (a test sets it through StandInServer.jamLock): its unlock fails. */
        transient boolean lockJammed;
    }

    /** An order, sent as it is as a journey. */
    static final class Order {
        int id;
        int userId;
        int bicycleId;
        String frameID;
        /** 0 reserved, 10 riding, 15 temporarily locked, 20 awaiting payment, 30 paid, 40 cancelled. */
        int status;
        long created;
        long unlockTime;
        long endTime;
        double latStart;
        double lngStart;
        double latEnd;
        double lngEnd;
        int journey;
        int surplusJou;
        long timeMoney;
        long disMoney;
        long regionMoney;
        long money;
        String couponId = "";
        long couponMoney;
        long payMoney;
        String payType = "";
        long payTime;
        int discountType;
        int discountValue;
        /** What the lock is doing: "unlock", "lock" (temporary) or "reopen" (end of a temporary lock). */
        transient String pending;
        transient long readyAt;
        transient boolean timedOut;
        transient boolean failed;
        transient boolean cancelled;
        transient long tempLockStart;
        transient long tempLockTotal;
        transient String baiduEntity;
        transient String uploadRatio;
    }

    static final class Payment {
        String order_id;
        String relate_type;
        String relate_id;
        String title;
        String detail;
        String channel_type;
        long money;
        /** 1 created, 2 paid, 3 refunded, 4 refund applied. */
        int status;
        long created;
        long finishTime;
        transient int uid;
        /** Set only by a test through StandInServer.markPaid: what the payment provider reports. */
        transient boolean providerPaid;
    }

    static final class Coupon {
        int id;
        long money;
        /** "10" registration gift, "20" reimbursement. */
        String source;
        long endTime;
        /** 0 unused, 1 used. */
        int status;
        transient int uid;
    }

    static final class Feedback {
        int id;
        String classify;
        String content;
        /** 10 processing, 20 handled. */
        int status;
        long created;
        String reply;
        long dispose;
        transient int uid;
        transient double lat;
        transient double lng;
    }

    /** A trace point of the emulated trace service. */
    static final class Point {
        final double lat;
        final double lng;
        final long time;

        Point(double lat, double lng, long time) {
            this.lat = lat;
            this.lng = lng;
            this.time = time;
        }
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    /** A polygon "a,b;a,b;…" as {lat, lng} pairs; lngFirst for the "lng,lat" order of the docks. */
    static List<double[]> polygon(String points, boolean lngFirst) {
        List<double[]> polygon = new ArrayList<>();
        for (String pair : points.split(";")) {
            String[] ab = pair.split(",");
            double a = Double.parseDouble(ab[0].trim());
            double b = Double.parseDouble(ab[1].trim());
            polygon.add(lngFirst ? new double[]{b, a} : new double[]{a, b});
        }
        return polygon;
    }

    /** Whether the point lies inside the polygon (ray casting). */
    static boolean contains(List<double[]> polygon, double lat, double lng) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double[] a = polygon.get(i);
            double[] b = polygon.get(j);
            if ((a[0] > lat) != (b[0] > lat) && lng < (b[1] - a[1]) * (lat - a[0]) / (b[0] - a[0]) + a[1]) {
                inside = !inside;
            }
        }
        return inside;
    }
}
