// Stand-in for the transport ministry's location SDK (not served by any registry): a shipping note.
// The plugin sets and reads these fields by name.
package com.hdgq.locationlib.entity;

public class ShippingNoteInfo {
    public String shippingNoteNumber;
    public String serialNumber;
    public String startCountrySubdivisionCode;
    public String endCountrySubdivisionCode;
    public String startLongitude;
    public String startLatitude;
    public String endLongitude;
    public String endLatitude;
    public String startLocationText;
    public String endLocationText;
    // Filled in by the server's answer.
    public String vehicleNumber;
    public String driverName;
    public long interval;
}
