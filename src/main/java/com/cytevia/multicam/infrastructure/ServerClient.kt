/*
 * An immutable client entry holding an id, an address and a display name.
 */
package com.cytevia.multicam.infrastructure

data class ServerClient(val id: String,
                        val address: String,
                        val name: String)
