// Stand-in for AMap's search SDK (it asks AMap's route server, which is not served here): one driving path: metres,
// seconds, tolls in yuan and its steps.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final float distance;
    private final long duration;
    private final float tolls;
    private final List<DriveStep> steps;

    public DrivePath(float distance, long duration, float tolls, List<DriveStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.tolls = tolls;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public float getTolls() {
        return tolls;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
