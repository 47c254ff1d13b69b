/*
 * Package-private callback with no arguments, signalling that a player is prepared.
 */
package com.veltadex.podcast;

interface PlayerPreparedListener {

        void playerPrepared();
}
