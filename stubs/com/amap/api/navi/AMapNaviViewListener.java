// Stand-in for AMap's navigation SDK (native engine, not served here): the navigation view's listener.
package com.amap.api.navi;

/**
 * AMapNaviView here stores this listener but never calls it, unlike the SDK's view.
 */
public interface AMapNaviViewListener {
    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int naviMode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean isLock);

    void onNaviViewLoaded();

    void onMapTypeChanged(int mapType);

    void onNaviViewShowMode(int naviMode);

    void onViewTypeChanged(AmapPageType type);

    void onNaviRouteHighlightChange(long event, int index);

    void onStrategyChanged(int strategy);

    void onBroadcastModeChanged(int mode);

    void onControlMusicVolumeModeChanged(int mode);

    void onDayAndNightModeChanged(int mode);

    void onEagleChanged(boolean isEnable);

    void onListenToVoiceDuringCallChanged(boolean isEnable);

    void onScaleAutoChanged(boolean isEnable);

    void onStopSpeaking();

    void onAMapNaviViewExit();
}
