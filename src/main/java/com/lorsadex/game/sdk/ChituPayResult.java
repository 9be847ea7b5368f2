package com.lorsadex.game.sdk;

/**
 * Pay result object a channel plugin may hand to ChituSDK.onPayResult; the SDK's own listener
 * takes pay results as codes through ChituSDK.onResult instead.
 */
public class ChituPayResult {
}
