// Stand-in for AMap's navigation SDK UI internals (not served here): a view that binds navigation states.
package com.amap.api.navi.custom;

import com.amap.api.col._3nsl.n8;

public interface j {
    void bind(n8 naviState);
}
