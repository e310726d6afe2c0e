package com.nkadjkaef.alekwlesg

/** The newest version, read from the config value version_message_info. */
class VersionInfo(
    val versionId: String? = null,
    val versionBody: String? = null,
    val downloadUrl: String? = null,
    val mustUpdate: Boolean? = null
)
