/*
 * Callback interface with no arguments; playerPrepared is called when the prepared event occurs.
 */
package com.belnotia.mobile.audio;

interface PlayerPreparedListener {
    void playerPrepared();
}
