/*
 * Empty class with no fields or members, usable only as a type.
 */
package com.data.bean

class CompressFinishEvent
