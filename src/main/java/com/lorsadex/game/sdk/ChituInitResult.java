package com.lorsadex.game.sdk;

/**
 * Init result object a channel plugin may hand to ChituSDK.onInitResult; the SDK's own listener
 * takes the init result as code 1 through ChituSDK.onResult instead.
 */
public class ChituInitResult {
}
