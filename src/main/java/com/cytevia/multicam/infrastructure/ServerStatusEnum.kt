/*
 * The states a server can report, from off to encoding, plus unknown.
 */
package com.cytevia.multicam.infrastructure

enum class ServerStatusEnum {
    Off,
    Ready,
    Recording,
    Encoding,
    Unknown
}
