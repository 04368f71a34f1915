// Stand-in for the keep-alive framework's profiles (not served here): the one profile the app uses; the
// foreground service type it needs is declared on FwService in the manifest.
package com.service.framework.core

enum class FwProfile {
    BASIC_AUDIO
}
