package com.nkadjkaef.alekwlesg

/** data of a getUpdate reply: the configured value (for version_message_info a VersionInfo JSON); status 1 is active. */
class ConfigInfo(val configValue: String? = null, val status: Int = 0)
