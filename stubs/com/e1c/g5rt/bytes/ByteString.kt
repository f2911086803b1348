// Stand-in for the platform runtime's immutable byte string.
package com.e1c.g5rt.bytes

class ByteString(private val bytes: ByteArray) {
    override fun toString() = bytes.contentToString()

    companion object {
        @JvmField
        val EMPTY = ByteString(ByteArray(0))
    }
}
