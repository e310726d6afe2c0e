package com.nkadjkaef.alekwlesg

/** Body of the config service's getUpdate. */
class UpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
