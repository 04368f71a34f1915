// Stand-in for AMap's navigation SDK UI internals (not served here): the parallel and elevated road flags
// (0 none, 1 on the main road, 2 on the side road).
package com.amap.api.navi.enums;

public class AMapNaviParallelRoadStatus {
    private int mParallelRoadStatusFlag;
    private int mElevatedRoadStatusFlag;

    public int getmParallelRoadStatusFlag() {
        return mParallelRoadStatusFlag;
    }

    public void setmParallelRoadStatusFlag(int flag) {
        mParallelRoadStatusFlag = flag;
    }

    public int getmElevatedRoadStatusFlag() {
        return mElevatedRoadStatusFlag;
    }

    public void setmElevatedRoadStatusFlag(int flag) {
        mElevatedRoadStatusFlag = flag;
    }
}
