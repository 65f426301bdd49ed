/*
 * Pair of callbacks for an ad received or not received.
 */
package com.socdm.d.adgeneration;

import java.util.EventListener;

/**
 * ADG内部で広告受信成功・失敗を管理するためのリスナー
 *
 *
 */
interface AdEventListener extends EventListener {

    void isAd();

    void noAd();
}
