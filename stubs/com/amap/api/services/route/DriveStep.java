// Stand-in for AMap's search SDK (it asks AMap's route server, which is not served here): one step of a driving path,
// with the manoeuvre at its end.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final String instruction;
    private final String road;
    private final float distance;
    private final float duration;
    private final String action;
    private final String assistantAction;
    private final List<LatLonPoint> polyline;

    public DriveStep(String instruction, String road, float distance, float duration, String action,
                     String assistantAction, List<LatLonPoint> polyline) {
        this.instruction = instruction;
        this.road = road;
        this.distance = distance;
        this.duration = duration;
        this.action = action;
        this.assistantAction = assistantAction;
        this.polyline = polyline;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getRoad() {
        return road;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public String getAction() {
        return action;
    }

    public String getAssistantAction() {
        return assistantAction;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
