// Stand-in for AMap's navigation SDK UI internals (not served here): the listener the navigation views send clicks to.
package com.amap.api.navi.custom;

public interface o {
    // Parallel road button
    void g();

    // Elevated road button
    void b();

    // Overview button: o() first, then e() in overview mode and j() otherwise
    void o();

    void e();

    void j();

    // Traffic switch
    void m();

    // Refresh button
    void n();

    // Zoom in and zoom out
    void i();

    void f();
}
